/*
 * Tests the car confirm screen, reached through CarRentalSearchActivityTest's helpers. chooseCar
 * logs Kari in, searches Bergen with return two days after pick-up, takes the first car, and waits
 * for her payment details. One test books the car and follows the receipt back to the trip list,
 * where a car trip with the new order number must appear. The other clears the payment details and
 * checks that the booking is stopped with a message and the server's orders stay the same.
 */
package no.dorlelia.activity.newcarrental;

import static no.dorlelia.activity.newcarrental.CarRentalSearchActivityTest.parcelled;
import static no.dorlelia.activity.newcarrental.CarRentalSearchActivityTest.pickDates;
import static no.dorlelia.activity.newcarrental.CarRentalSearchActivityTest.rows;
import static no.dorlelia.activity.newcarrental.CarRentalSearchActivityTest.searchCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import no.dorlelia.DorleLia;
import no.dorlelia.AppTest;
import no.dorlelia.R;
import no.dorlelia.activity.AllTripsActivity;
import no.dorlelia.model.Trip;
import no.dorlelia.model.dto.CarRentalDto;

public class NewCarRentalConfirmActivityTest extends AppTest {

    /** Kari's search in Bergen, the first car chosen; the confirm screen once her forms of payment have come. */
    private NewCarRentalConfirmActivity chooseCar() throws InterruptedException {
        logIn("kari", "fjord2024");
        CarRentalSearchActivity search = searchCity("Berg", "Bergen");
        RecyclerView cars = pickDates(search, 2);
        rows(cars).get(0).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        NewCarRentalConfirmActivity confirm = Robolectric.buildActivity(NewCarRentalConfirmActivity.class, parcelled(next)).setup().get();
        waitUntil(() -> DorleLia.USER.getPaymentDetails() != null);
        return confirm;
    }

    @Test
    public void bookingEndsInARentalOnTheTripList() throws Exception {
        NewCarRentalConfirmActivity confirm = chooseCar();
        // The total matches the first Bergen car's price from the search, but is written with the
        // number before the currency.
        assertEquals("1350 NOK", ((TextView) confirm.findViewById(R.id.total_price)).getText().toString());
        // The chosen fare keeps its total through the parcel
        CarRentalDto chosen = confirm.getIntent().getParcelableExtra(NewCarRentalConfirmActivity.EXTRA_CAR_RENTAL);
        assertEquals(1350, chosen.getCarFare().getTotalValue());
        // The last of the three steps is the current one
        ViewGroup steps = confirm.findViewById(R.id.step_header);
        assertTrue(steps.getChildAt(2).isSelected());
        // Order numbers are saved before booking so the new one can be picked out afterwards.
        List<Integer> before = server.orderNumbers("kari");

        confirm.findViewById(R.id.new_carrental_book_button).performClick();
        waitUntil(() -> shownMessage() != null);
        assertEquals(confirm.getString(R.string.book_car_confirm_text), shownMessage());
        List<Integer> after = server.orderNumbers("kari");
        assertEquals(before.size() + 1, after.size());
        // The last entry of the server's list is taken as the new order's number.
        int booked = after.get(after.size() - 1);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling runs the neutral button's posted work, so the trip list Intent is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent tripList = shadowOf(confirm).getNextStartedActivity();
        assertEquals(AllTripsActivity.class.getName(), tripList.getComponent().getClassName());
        AllTripsActivity list = Robolectric.buildActivity(AllTripsActivity.class, tripList).setup().get();
        ListView trips = list.findViewById(R.id.tripList);
        List<Trip> cars = new ArrayList<>();
        // The list loads after setup. Each check scans every row, and the wait ends once a car
        // trip with the booked order number is found.
        waitUntil(() -> {
            for (int i = 0; i < trips.getAdapter().getCount(); i++) {
                Trip trip = (Trip) trips.getAdapter().getItem(i);
                if (trip.getOrderNumber() == booked && trip.isCar()) {
                    cars.add(trip);
                }
            }
            return !cars.isEmpty();
        });
    }

    @Test
    public void aBookingWithoutAFormOfPaymentIsStopped() throws Exception {
        NewCarRentalConfirmActivity confirm = chooseCar();
        // No method of payment chosen
        DorleLia.USER.setPaymentDetails(null);
        List<Integer> before = server.orderNumbers("kari");
        confirm.findViewById(R.id.new_carrental_book_button).performClick();
        waitUntil(() -> shownMessage() != null);
        assertEquals(confirm.getString(R.string.dialog_message_no_payment), shownMessage());
        // The order numbers are unchanged, so nothing was booked.
        assertEquals(before, server.orderNumbers("kari"));
    }
}
