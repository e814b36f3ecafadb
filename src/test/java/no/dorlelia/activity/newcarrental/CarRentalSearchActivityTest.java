/*
 * Tests the car rental search and supplies helpers that other car and trip tests import.
 * searchCity goes from the trip list through the city picker, pickDates drives the date and time
 * dialogs, rows lays out a RecyclerView so every adapter position has a view, and parcelled copies
 * an Intent through a Parcel before a screen is built from it. The tests cover listed cars, prices
 * and rules, a city name with spaces, a pick-up day beyond the held month's length, and a car
 * added to a booked trip carrying its PNR and order number.
 */
package no.dorlelia.activity.newcarrental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import no.dorlelia.AppTest;
import no.dorlelia.R;
import no.dorlelia.activity.AllTripsActivity;
import no.dorlelia.activity.FareDetailsActivity;
import no.dorlelia.model.AddOnPrefill;
import no.dorlelia.model.api.general.ADestination;
import no.dorlelia.model.dto.CarRentalDto;
import no.dorlelia.model.dto.FareDetailsDto;

public class CarRentalSearchActivityTest extends AppTest {

    /** The trip list's "new car" button, then the city typed and picked; returns the search screen. */
    static CarRentalSearchActivity searchCity(String typed, String city) throws InterruptedException {
        // The search starts from the trip list's car button, so the city picker receives the
        // Intent the app builds itself.
        AllTripsActivity list = Robolectric.buildActivity(AllTripsActivity.class).setup().get();
        list.findViewById(R.id.btn_car).performClick();
        Intent select = shadowOf(list).getNextStartedActivity();
        SelectCarRentalCityActivity cities = Robolectric.buildActivity(SelectCarRentalCityActivity.class, select).setup().get();
        ((EditText) cities.findViewById(R.id.location_inputfield)).setText(typed);
        RecyclerView found = cities.findViewById(R.id.recycler_view);
        // The spinner turning GONE marks the end of the lookup. The adapter is checked next, so an
        // empty result fails with the typed text in the message.
        waitUntil(() -> cities.findViewById(R.id.edittextspinner).getVisibility() == View.GONE);
        assertNotNull("nothing found for " + typed, found.getAdapter());
        // Rows are matched by the ADestination in their tag rather than by the text shown.
        row(found, v -> v.getTag() instanceof ADestination && ((ADestination) v.getTag()).getDestName().equals(city)).performClick();
        return Robolectric.buildActivity(CarRentalSearchActivity.class, parcelled(shadowOf(cities).getNextStartedActivity())).setup().get();
    }

    /** Picks pick-up (tomorrow at the picker's 08:00) and return (days later at its 15:00) and waits for the cars. */
    static RecyclerView pickDates(CarRentalSearchActivity search, int days) throws InterruptedException {
        search.findViewById(R.id.select_carrental_from_date).performClick();
        // Two accepts are needed: one for the date dialog, one for the time dialog that opens
        // after the date is accepted.
        accept(ShadowDialog.getLatestDialog());
        accept(ShadowDialog.getLatestDialog());
        search.findViewById(R.id.select_carrental_to_date).performClick();
        // The return day is set explicitly. With days = 2 it is now plus 3 days, two days after
        // the pick-up day, and getMonthOfYear's 1-based month is turned into the picker's 0-based
        // one.
        DateTime end = DateTime.now().plusDays(1 + days);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(end.getYear(), end.getMonthOfYear() - 1, end.getDayOfMonth());
        accept(ShadowDialog.getLatestDialog());
        accept(ShadowDialog.getLatestDialog());
        RecyclerView cars = search.findViewById(R.id.carrental_list);
        // Either an adapter of found cars or the visible empty-list text ends the wait, so a
        // search with no cars does not wait forever.
        waitUntil(() -> cars.getAdapter() != null || search.findViewById(R.id.empty_list_text_car).getVisibility() == View.VISIBLE);
        return cars;
    }

    private static void accept(Dialog dialog) {
        // Only date and time pickers are clicked. Any other dialog fails this assertion instead of
        // being dismissed by mistake.
        assertTrue(dialog instanceof DatePickerDialog || dialog instanceof TimePickerDialog);
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, such as opening the next dialog, before
        // the caller reads getLatestDialog again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The laid-out row of the list that the condition picks. */
    static View row(RecyclerView list, Predicate<View> which) {
        for (View v : rows(list)) {
            if (which.test(v)) {
                return v;
            }
        }
        // A missing row fails the test instead of returning null.
        throw new AssertionError("no such row");
    }

    public static List<View> rows(RecyclerView list) {
        // RecyclerView creates views only for positions that are laid out, so the list gets an
        // exact 1080 by 20000 size, tall enough for each row of these short lists to get a view
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The Intent as the started screen gets it: through a Parcel, as the system passes it. */
    public static Intent parcelled(Intent intent) {
        // The Intent is written to a Parcel, rewound to position 0 and read back as a new Intent,
        // so Parcelable extras are rebuilt through their CREATORs as they would be between
        // screens. The parcel is recycled afterwards.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void searchShowsTheCitysCarsWithPricesAndRules() throws Exception {
        logIn("kari", "fjord2024");
        CarRentalSearchActivity search = searchCity("Berg", "Bergen");
        // Tomorrow 08:00 to two days later 15:00: three started days
        RecyclerView cars = pickDates(search, 2);
        List<String> shown = new ArrayList<>();
        for (View row : rows(cars)) {
            shown.add(text(row, R.id.title_text_view) + " | " + text(row, R.id.price_text_view) + " | " + text(row, R.id.pickup_address));
        }
        // Bergen lists four cars: the first costs NOK 1350 for the three days, the last NOK 3450.
        assertEquals(4, shown.size());
        assertTrue(shown.toString(), shown.get(0).endsWith("| NOK 1350 | Flyplassvegen 555, 5258 Blomsterdalen"));
        assertTrue(shown.toString(), shown.get(3).contains("| NOK 3450 |"));

        rows(cars).get(0).findViewById(R.id.info_image_view).performClick();
        // The rules screen is started later, so the test waits until an Intent has been recorded.
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent rules = shadowOf(search).getNextStartedActivity();
        assertEquals(FareDetailsActivity.class.getName(), rules.getComponent().getClassName());
        List<String> titles = new ArrayList<>();
        for (FareDetailsDto section : rules.<FareDetailsDto>getParcelableArrayListExtra(FareDetailsActivity.EXTRA_DETAILS)) {
            titles.add(section.getSectionTitle() + ": " + section.getValues().get(0).getValue());
        }
        // 3 days at 450 NOK each gives the 1350 shown on the first row.
        assertTrue(titles.toString(), titles.contains("Pris: 3 døgn à 450 NOK"));
        assertTrue(titles.toString(), titles.contains("Vilkår: Fri kjørelengde."));
        // Building FareDetailsActivity from the parcelled Intent checks that the sections survive
        // parcelling and that the screen can set itself up with them.
        Robolectric.buildActivity(FareDetailsActivity.class, parcelled(rules)).setup();
    }

    @Test
    public void aCityWithASpaceInItsNameIsFound() throws Exception {
        logIn("kari", "fjord2024");
        // "Mo i Ra" is typed with its spaces, and the full "Mo i Rana" must still be offered.
        CarRentalSearchActivity search = searchCity("Mo i Ra", "Mo i Rana");
        RecyclerView cars = pickDates(search, 1);
        assertEquals("Ole Tobias Olsens gate 2, 8622 Mo i Rana", text(rows(cars).get(0), R.id.pickup_address));
    }

    @Test
    public void aPickUpDayPastTheHeldMonthsLastDayIsTaken() throws Exception {
        logIn("kari", "fjord2024");
        CarRentalDto held = new CarRentalDto();
        // Next year, so the held dates are in the future whenever the test runs.
        int year = DateTime.now().getYear() + 1;
        // Held on 10 February, a month of fewer than 30 days
        held.preFill(new AddOnPrefill("BGO", null, new DateTime(year, 2, 10, 9, 0), new DateTime(year, 4, 2, 16, 0), null));
        Intent intent = new Intent(app, CarRentalSearchActivity.class).putExtra("EXTRA_CAR_RENTAL", held);
        CarRentalSearchActivity search = Robolectric.buildActivity(CarRentalSearchActivity.class, parcelled(intent)).setup().get();
        // In DatePickerDialog, month 2 is March. Picking 30 March while the held pick-up day is in
        // February, which has no 30th, must still be taken and shown as 30.03.
        search.findViewById(R.id.select_carrental_from_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, 2, 30);
        accept(ShadowDialog.getLatestDialog());
        assertTrue(text(search.findViewById(R.id.select_carrental_from_date), R.id.date_text).startsWith("30.03." + year));
    }

    @Test
    public void aCarAddedToABookedTripKeepsItsOrderNumberToTheLastStep() throws Exception {
        logIn("kari", "fjord2024");
        CarRentalDto addOn = new CarRentalDto();
        // Nine days ahead at 09:00, returned two days later at 16:00. The last AddOnPrefill
        // argument is the booked trip's PNR.
        DateTime from = DateTime.now().plusDays(9).withTime(9, 0, 0, 0);
        addOn.preFill(new AddOnPrefill("BGO", null, from, from.plusDays(2).withHourOfDay(16), "NVK4QX"));
        addOn.setOrderNo(4001);
        Intent intent = new Intent(app, CarRentalSearchActivity.class).putExtra("EXTRA_CAR_RENTAL", addOn);
        CarRentalSearchActivity search = Robolectric.buildActivity(CarRentalSearchActivity.class, parcelled(intent)).setup().get();
        RecyclerView cars = search.findViewById(R.id.carrental_list);
        waitUntil(() -> cars.getAdapter() != null);
        // The second car is chosen, showing the order data does not depend on picking the first
        // row.
        rows(cars).get(1).performClick();
        Intent confirm = shadowOf(search).getNextStartedActivity();
        // The values are read from a parcelled copy, so the PNR and order number are shown to
        // survive the trip to the next screen.
        CarRentalDto chosen = parcelled(confirm).getParcelableExtra(NewCarRentalConfirmActivity.EXTRA_CAR_RENTAL);
        assertEquals("NVK4QX", chosen.getGdsPNR());
        assertEquals(Integer.valueOf(4001), chosen.getOrderNo());
        // Confirming an added car is the last of two steps
        NewCarRentalConfirmActivity edit = Robolectric.buildActivity(NewCarRentalConfirmActivity.class, parcelled(confirm)).setup().get();
        // Child 1 of the step header is the second step, whereas a new booking's confirm screen
        // has child 2 selected.
        assertTrue(((ViewGroup) edit.findViewById(R.id.step_header)).getChildAt(1).isSelected());
    }
}
