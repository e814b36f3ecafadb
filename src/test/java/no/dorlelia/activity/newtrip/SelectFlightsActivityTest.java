/*
 * Drives the new-trip flow under Robolectric: the departure-date screen, the return-date screen,
 * the flight list and the fare screen, against the server fixture inherited from AppTest. Each
 * screen is reached by reading the intent the previous screen started and building that activity
 * from it, so every click must have started exactly the expected class before the next step. Days
 * are picked by synthetic touches at computed positions on the month view. The flight list is read
 * back as text rows, which the assertions compare with fixed timetable and price strings.
 */
package no.dorlelia.activity.newtrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import no.dorlelia.AppTest;
import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.AllTripsActivity;
import no.dorlelia.activity.DestinationActivity;
import no.dorlelia.gui.MonthView;

public class SelectFlightsActivityTest extends AppTest {

    /**
     * Fails unless the last started intent names the given class, then builds and fully sets up
     * that activity from the same intent so its extras reach the next screen.
     */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Goes to the next month and taps its 10th day, as a finger on the calendar would. */
    private static LocalDate tapTenthOfNextMonth(Activity screen) {
        MonthView monthView = screen.findViewById(R.id.monthview);
        // The 1st of next month gives the weekday the grid starts on; Calendar.add rolls the year
        // too, so a December run lands on January of the next year.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, 1);
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Each date screen has its own rightClickHandler, which moves the shown month on by one;
        // it is called with a null view.
        if (screen instanceof SelectFromDateActivity) {
            ((SelectFromDateActivity) screen).rightClickHandler(null);
        } else {
            ((SelectReturnDateActivity) screen).rightClickHandler(null);
        }
        // (weekday of the 1st - first day of week + 7) % 7 is the column of the 1st, and the 10th
        // is 9 cells later. Example: the 1st is a Wednesday (4) and weeks start Monday (2), so the
        // column is 2 and the cell is 11.
        int cell = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7 + 9;
        // Column is cell % 7, aimed at its centre; for cell 11 that is column 4, so x = 4.5/7 of
        // the width.
        float x = (cell % 7 + 0.5f) * monthView.getWidth() / 7f;
        // The height is taken as eight equal rows with two rows above the days; cell 11 is day row
        // 1, so y = 3.5/8 of the height.
        float y = (2 + cell / 7 + 0.5f) * monthView.getHeight() / 8f;
        long now = SystemClock.uptimeMillis();
        // A DOWN then an UP at the same point and time form one tap.
        monthView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        monthView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Calendar months count from 0 and LocalDate months from 1, hence the +1.
        return LocalDate.of(first.get(Calendar.YEAR), first.get(Calendar.MONTH) + 1, 10);
    }

    /** The flight rows as the list shows them: "departure -> arrival carrier ... price". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // With no convertView, each row is inflated and bound afresh, so the list need not be
            // laid out on screen.
            View row = adapter.getView(i, null, list);
            TextView departure = row.findViewById(R.id.from_datetime);
            // Only flight rows have a departure time view; any other row is a section header and
            // adds its title, so headers keep their own index in the result.
            if (departure != null) {
                rows.add(departure.getText() + " " + ((TextView) row.findViewById(R.id.to_datetime)).getText() + " "
                        + ((TextView) row.findViewById(R.id.trip_carrier_info)).getText() + " "
                        + ((TextView) row.findViewById(R.id.trip_total_text_sum)).getText());
            } else {
                rows.add(String.valueOf(((TextView) row.findViewById(R.id.header_title)).getText()));
            }
        }
        return rows;
    }

    private SelectFromDateActivity fromDate() {
        // Must follow logIn, because the screen shows the current user's destination.
        return Robolectric.buildActivity(SelectFromDateActivity.class, new Intent(app, SelectFromDateActivity.class)).setup().get();
    }

    /** Waits for the flight rows with their prices and returns them. */
    private static List<String> shownFlights(SelectFlightsActivity flights) throws InterruptedException {
        ListView list = flights.findViewById(android.R.id.list);
        // Prices arrive after the timetable, so the wait needs both: some row already priced, and
        // every flight row, recognised by the ", " after its date, ending in NOK.
        waitUntil(() -> list.getAdapter() != null && rows(list).stream().anyMatch(r -> r.endsWith("NOK"))
                && rows(list).stream().filter(r -> r.contains(", ")).allMatch(r -> r.endsWith("NOK")));
        return rows(list);
    }

    /** Taps the flight row at the adapter position. */
    private static void tapFlight(SelectFlightsActivity flights, int position) {
        ListView list = flights.findViewById(android.R.id.list);
        // Position counts header rows too, so 0 is the first header. The row's listener is bound
        // by the adapter in getView, so clicking a freshly built row reaches it.
        list.getAdapter().getView(position, null, list).findViewById(R.id.possible_flight_item_layout).performClick();
    }

    @Test
    public void searchThroughTheDestinationPickerShowsTheMatchingFlights() throws Exception {
        logIn("agent", "reise123");
        SelectFromDateActivity fromDate = fromDate();
        // The picker's intent is kept, because its result has to be delivered back as the answer
        // to that same request.
        fromDate.findViewById(R.id.to_destination_layout).performClick();
        Intent pick = shadowOf(fromDate).getNextStartedActivity();
        DestinationActivity destinations = Robolectric.buildActivity(DestinationActivity.class, pick).setup().get();
        ((EditText) destinations.findViewById(R.id.destinations_inputfield)).setText("Trondheim");
        ListView found = destinations.findViewById(android.R.id.list);
        // Results are filtered in the background; the name must match exactly one destination.
        waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        shadowOf(found).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(destinations).getResultCode());
        // Robolectric does not send results back by itself, so the picker's result intent is
        // handed to the departure screen here.
        shadowOf(fromDate).receiveResult(pick, Activity.RESULT_OK, shadowOf(destinations).getResultIntent());
        LocalDate day = tapTenthOfNextMonth(fromDate);
        fromDate.findViewById(R.id.continue_button).performClick();

        SelectReturnDateActivity returnDate = next(fromDate, SelectReturnDateActivity.class);
        // Abort on the return-date screen drops the return leg, so the search is one way.
        returnDate.findViewById(R.id.abort_button).performClick();

        SelectFlightsActivity flights = next(returnDate, SelectFlightsActivity.class);
        // Flight rows begin with the picked day as "dd.MM, ", e.g. "10.07, " for the 10th of July.
        String on = String.format("%02d.%02d, ", day.getDayOfMonth(), day.getMonthValue());
        // Expected: the departure header, then two flights, each showing times, carrier, travel
        // time and lowest price.
        assertEquals(List.of(flights.getString(R.string.newflight_departure),
                on + "07:15 " + on + "08:10 Fjordfly" + flights.getString(R.string.newflight_traveltime) + "  55m From: 949 NOK",
                on + "16:15 " + on + "17:10 Fjordfly" + flights.getString(R.string.newflight_traveltime) + "  55m From: 1149 NOK"),
                shownFlights(flights));
    }

    @Test
    public void oneWayBookingEndsInANewTrip() throws Exception {
        logIn("agent", "reise123");
        // Counted now so the end can check that exactly one order was added on the server.
        List<Integer> before = server.orderNumbers("agent");
        SelectFromDateActivity fromDate = fromDate();
        tapTenthOfNextMonth(fromDate);
        fromDate.findViewById(R.id.continue_button).performClick();
        SelectReturnDateActivity returnDate = next(fromDate, SelectReturnDateActivity.class);
        returnDate.findViewById(R.id.abort_button).performClick();
        SelectFlightsActivity flights = next(returnDate, SelectFlightsActivity.class);
        // The departure header and three flights, so position 2 is the second flight.
        assertEquals(4, shownFlights(flights).size());
        tapFlight(flights, 2);
        flights.findViewById(R.id.continue_button).performClick();

        SelectFareActivity fare = next(flights, SelectFareActivity.class);
        LinearLayout fareList = fare.findViewById(R.id.fare_list);
        // Fares load after the screen opens; two choices are expected.
        waitUntil(() -> fareList.getChildCount() == 2);
        // NV611 09:30, the cheapest fare first; the agent's LAC pays by invoice, so no card fee
        assertEquals("NOK 799", ((TextView) fareList.getChildAt(0).findViewById(R.id.fare_price)).getText().toString());
        fareList.getChildAt(0).performClick();
        // The total is read only once the fee section shows, so it reflects the selected fare.
        waitUntil(() -> fare.findViewById(R.id.card_fee_layout).getVisibility() == View.VISIBLE);
        assertEquals("NOK 799", ((TextView) fare.findViewById(R.id.total_price)).getText().toString());
        fare.findViewById(R.id.select_fare_book_button).performClick();
        waitUntil(() -> shownMessage() != null);
        assertEquals(fare.getString(R.string.select_fare_activity_booked), shownMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> shadowOf(fare).peekNextStartedActivity() != null);
        assertEquals(AllTripsActivity.class.getName(), shadowOf(fare).getNextStartedActivity().getComponent().getClassName());
        // Exactly one new order number on the server for this user.
        assertEquals(before.size() + 1, server.orderNumbers("agent").size());
    }

    @Test
    public void returnSearchShowsBothWaysAndPricesTheTwoFlightsTogether() throws Exception {
        logIn("agent", "reise123");
        SelectFromDateActivity fromDate = fromDate();
        // Continue is pressed without tapping a day, so the departure keeps whatever date the
        // screen starts with; only the return day is picked.
        fromDate.findViewById(R.id.continue_button).performClick();
        SelectReturnDateActivity returnDate = next(fromDate, SelectReturnDateActivity.class);
        LocalDate back = tapTenthOfNextMonth(returnDate);
        returnDate.findViewById(R.id.continue_button).performClick();

        SelectFlightsActivity flights = next(returnDate, SelectFlightsActivity.class);
        List<String> shown = shownFlights(flights);
        String on = String.format("%02d.%02d, ", back.getDayOfMonth(), back.getMonthValue());
        // Eight rows: departure header, three outward flights, the return header at 4 and three
        // return flights at 5 to 7.
        assertEquals(8, shown.size());
        assertEquals(flights.getString(R.string.newflight_return), shown.get(4));
        assertTrue(shown.get(5), shown.get(5).startsWith(on + "08:00 " + on + "08:55 Fjordfly"));
        assertTrue(shown.get(7), shown.get(7).startsWith(on + "17:30 "));
        tapFlight(flights, 1);
        tapFlight(flights, 2);
        flights.findViewById(R.id.continue_button).performClick();

        SelectFareActivity fare = next(flights, SelectFareActivity.class);
        LinearLayout fareList = fare.findViewById(R.id.fare_list);
        waitUntil(() -> fareList.getChildCount() == 2);
        // The outward route, FJ601 out and FJ602 back: 899 + 899 restricted, 2490 + 2490 flexible
        assertEquals("OSL - BGO", ((TextView) fareList.getChildAt(0).findViewById(R.id.fare_route)).getText().toString());
        // The two sums from the comment above: 899 + 899 = 1798 and 2490 + 2490 = 4980.
        assertEquals("NOK 1798", ((TextView) fareList.getChildAt(0).findViewById(R.id.fare_price)).getText().toString());
        assertEquals("NOK 4980", ((TextView) fareList.getChildAt(1).findViewById(R.id.fare_price)).getText().toString());
    }

    @Test
    public void withoutADestinationTheSearchDoesNotGoOn() throws Exception {
        logIn("agent", "reise123");
        // With no destination stored, the arrival field on the departure screen stays empty.
        DorleLia.USER.getUser().setDestination(null);
        SelectFromDateActivity fromDate = fromDate();
        assertEquals("", ((TextView) fromDate.findViewById(R.id.to_destination_layout).findViewById(R.id.direction_airport_name)).getText().toString());
        fromDate.findViewById(R.id.continue_button).performClick();
        // Continue only shows a toast; no further screen is started.
        assertEquals(fromDate.getString(R.string.newflight_not_selected_return), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fromDate).getNextStartedActivity());
    }
}
