/*
 * Exercises the trip detail screen. Most cases log a user in, open a trip from AllTripsActivity
 * through AllTripsActivityTest's helpers, and read the rows of the trip's ListView back as short
 * strings. The add-car and add-flight buttons are followed through the next screens, each built
 * from the Intent the previous screen's shadow recorded. The tests check that a booked car joins
 * the trip's existing order, that a cancelled flight search returns to the trip by its PNR, and
 * that a trip carrying an arrangement hands over to a web page both when opened and again from the
 * reloaded list.
 */
package no.dorlelia.activity;

import static no.dorlelia.activity.newcarrental.CarRentalSearchActivityTest.parcelled;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.dorlelia.AppTest;
import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.newcarrental.CarRentalSearchActivity;
import no.dorlelia.activity.newcarrental.CarRentalSearchActivityTest;
import no.dorlelia.activity.newcarrental.NewCarRentalConfirmActivity;
import no.dorlelia.activity.newtrip.SelectFlightsActivity;
import no.dorlelia.activity.newtrip.SelectFromDateActivity;
import no.dorlelia.activity.newtrip.SelectReturnDateActivity;

public class SelectedTripActivityTest extends AppTest {

    /**
     * Builds the screen from the given Intent and waits until its list has an adapter, because the
     * rows are only filled in after setup.
     */
    private static SelectedTripActivity openTrip(Intent intent) throws InterruptedException {
        SelectedTripActivity trip = Robolectric.buildActivity(SelectedTripActivity.class, intent).setup().get();
        ListView list = trip.findViewById(R.id.selected_trip_list);
        waitUntil(() -> list.getAdapter() != null);
        return trip;
    }

    /** Each row as shown: a day header's date, or a segment's type and title. */
    private static List<String> rows(SelectedTripActivity trip) {
        ListView list = trip.findViewById(R.id.selected_trip_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Calling getView with no recycled view inflates each row afresh, so rows can be read
            // without laying out the ListView.
            View row = list.getAdapter().getView(i, null, list);
            TextView date = row.findViewById(R.id.section_date);
            // Only day headers contain a section_date view. Any other row becomes its type and
            // title joined by a colon, for example "Flight: FJ601  OSL - BGO".
            rows.add(date != null ? "day" : ((TextView) row.findViewById(R.id.segment_type)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.segment_title)).getText());
        }
        return rows;
    }

    @Test
    public void aTripOpenedFromTheListShowsItsSegmentsInOrder() throws Exception {
        logIn("kari", "fjord2024");
        AllTripsActivity list = AllTripsActivityTest.openList(AllTripsActivityTest.afterLogIn(app));
        // Row 0 of Kari's list is the trip with flights, a hotel and a car.
        AllTripsActivityTest.row(list, 0).findViewById(R.id.trip_list_cell).performClick();

        SelectedTripActivity trip = openTrip(shadowOf(list).getNextStartedActivity());
        // By day; within a day flights, hotels, cars, trains (Itinerary.compareTo)
        assertEquals(Arrays.asList("day", "Flight: FJ601  OSL - BGO", "Hotel: Fjordhotell Bryggen", "Rental car: Hertz, Kompakt",
                "day", "Flight: FJ604  BGO - OSL"), rows(trip));
        // The stored trip changed, so the list reloads on return
        assertEquals(Activity.RESULT_OK, shadowOf(trip).getResultCode());
    }

    /** Kari's rail trip NVK7RT, Oslo to Bergen on day 20, opened from her trip list. */
    private SelectedTripActivity openRailTrip() throws InterruptedException {
        logIn("kari", "fjord2024");
        AllTripsActivity list = AllTripsActivityTest.openList(AllTripsActivityTest.afterLogIn(app));
        AllTripsActivityTest.row(list, 1).findViewById(R.id.trip_list_cell).performClick();
        return openTrip(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aCarAddedToTheOpenTripIsBookedIntoItsOrderAndShownThere() throws Exception {
        SelectedTripActivity trip = openRailTrip();
        // Kari's order numbers are saved before booking, so the end of the test can show that no
        // new order appeared.
        List<Integer> orders = server.orderNumbers("kari");

        // The search has the trip's place and times, so the cars come at once
        trip.findViewById(R.id.selected_trip_add_car).performClick();
        // The Intent goes through a Parcel first, as it would between screens, so any extra that
        // does not survive parcelling fails here.
        CarRentalSearchActivity search = Robolectric.buildActivity(CarRentalSearchActivity.class,
                parcelled(shadowOf(trip).getNextStartedActivity())).setup().get();
        RecyclerView cars = search.findViewById(R.id.carrental_list);
        waitUntil(() -> cars.getAdapter() != null);
        CarRentalSearchActivityTest.rows(cars).get(0).performClick();
        NewCarRentalConfirmActivity confirm = Robolectric.buildActivity(NewCarRentalConfirmActivity.class,
                parcelled(shadowOf(search).getNextStartedActivity())).setup().get();
        // The book button is pressed only once DorleLia.USER has payment details.
        waitUntil(() -> DorleLia.USER.getPaymentDetails() != null);
        confirm.findViewById(R.id.new_carrental_book_button).performClick();
        // The receipt, not the progress dialog
        waitUntil(() -> shownMessage() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs the work the neutral button's click posted, so the confirm
        // screen has started its next Intent before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();

        // Back on the trip by its PNR, from the server: the same order now holds the car
        assertEquals(Arrays.asList("day", "Rental car: Hertz, Mini", "Train: Vy"),
                rows(openTrip(shadowOf(confirm).getNextStartedActivity())));
        // The order numbers are unchanged, so the car went into the trip's existing order rather
        // than a new one.
        assertEquals(orders, server.orderNumbers("kari"));
    }

    @Test
    public void aFlightSearchStartedFromTheTripGoesBackToItWhenCancelled() throws Exception {
        SelectedTripActivity trip = openRailTrip();
        trip.findViewById(R.id.selected_trip_add_flight).performClick();
        // The trip's route and days are chosen already
        SelectFromDateActivity fromDate = Robolectric.buildActivity(SelectFromDateActivity.class,
                parcelled(shadowOf(trip).getNextStartedActivity())).setup().get();
        // Each continue click starts the next screen. The from-date, return-date and flight
        // screens are chained through their recorded Intents without choosing anything new.
        fromDate.findViewById(R.id.continue_button).performClick();
        SelectReturnDateActivity returnDate = Robolectric.buildActivity(SelectReturnDateActivity.class,
                shadowOf(fromDate).getNextStartedActivity()).setup().get();
        returnDate.findViewById(R.id.continue_button).performClick();
        SelectFlightsActivity flights = Robolectric.buildActivity(SelectFlightsActivity.class,
                shadowOf(returnDate).getNextStartedActivity()).setup().get();

        // Abort starts SelectedTripActivity again, carrying the trip's PNR NVK7RT under the
        // selected_trip_bundle_id extra.
        flights.findViewById(R.id.abort_button).performClick();
        Intent back = shadowOf(flights).getNextStartedActivity();
        assertEquals(SelectedTripActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("NVK7RT", back.getStringExtra(app.getString(R.string.selected_trip_bundle_id)));
    }

    @Test
    public void aTripWithAnArrangementOpensItsWebPageThenAndFromTheList() throws Exception {
        // The agent's first trip carries an arrangement, so opening it should lead to a web page.
        logIn("agent", "reise123");
        AllTripsActivity list = AllTripsActivityTest.openList(AllTripsActivityTest.afterLogIn(app));
        AllTripsActivityTest.row(list, 0).findViewById(R.id.trip_list_cell).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        String url = "https://www.booking.example/arrangement/fagdag-trondheim";

        // The arrangement comes with the trip's details: the trip view hands over to the web page
        SelectedTripActivity trip = Robolectric.buildActivity(SelectedTripActivity.class, opened).setup().get();
        // The trip screen finishes itself once it has handed over, and the test waits for that
        // before reading the WebViewActivity Intent it started.
        waitUntil(trip::isFinishing);
        Intent web = shadowOf(trip).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra(app.getString(R.string.web_activity_bundle_id)));

        // The list reloads on return and keeps the arrangement, so the next tap opens the page itself
        ListView trips = list.findViewById(R.id.tripList);
        // The current adapter is kept so the wait below can tell that the list has reloaded:
        // reloading shows up as a new adapter object.
        Object before = trips.getAdapter();
        // The trip screen's result code is delivered back to the list against the Intent that
        // opened the trip.
        shadowOf(list).receiveResult(opened, shadowOf(trip).getResultCode(), null);
        waitUntil(() -> trips.getAdapter() != before);
        // The same row now opens WebViewActivity straight from the list, without going through the
        // trip screen.
        AllTripsActivityTest.row(list, 0).findViewById(R.id.trip_list_cell).performClick();
        web = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra(app.getString(R.string.web_activity_bundle_id)));
    }
}
