/*
 * Robolectric tests of the flight-change screen. changeFlightIntent reaches it the way a user
 * does: it logs in, opens the first trip from the list, waits for the trip's rows to include a
 * Flight, clicks that row and returns the intent SelectedTripActivity started. Each test builds
 * ChangeFlightActivity from that intent, then checks moving between days and the per-day cache,
 * that an answer for a day already left is dropped, booking a change (also after the server has
 * expired sessions), and how today and tomorrow are named in the header.
 */
package no.dorlelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import no.dorlelia.AppTest;
import no.dorlelia.R;
import no.dorlelia.model.Flight;
import no.dorlelia.model.PossibleFlight;

public class ChangeFlightActivityTest extends AppTest {

    /** Kari opens her first trip (order 4001) from the trip list and taps its first flight, FJ601 on day 9. */
    private Intent changeFlightIntent() throws Exception {
        logIn("kari", "fjord2024");
        // Built without the log-in extra. openFirstTrip waits until its adapter has rows before it
        // clicks one.
        AllTripsActivity trips = Robolectric.buildActivity(AllTripsActivity.class).setup().get();
        SelectedTripActivity trip = Robolectric.buildActivity(SelectedTripActivity.class, openFirstTrip(trips)).setup().get();
        ListView rows = trip.findViewById(R.id.selected_trip_list);
        // The trip's rows are not all Flight objects, so the index of the first Flight is searched
        // for; it stays -1 until the rows have arrived.
        waitUntil(() -> firstFlight(rows) >= 0);
        int i = firstFlight(rows);
        // In the server's data, order 4001's first flight has number 601 and departs nine days
        // after the server's today, which the date assertions below rely on.
        assertEquals("601", ((Flight) rows.getAdapter().getItem(i)).getFlightNumber());
        // Goes through the ListView's item-click path, with the row's own view, its position and
        // its position as id.
        rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        Intent intent = shadowOf(trip).getNextStartedActivity();
        assertEquals(ChangeFlightActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent openFirstTrip(AllTripsActivity trips) throws Exception {
        ListView list = trips.findViewById(R.id.tripList);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.trip_list_cell).performClick();
        return shadowOf(trips).getNextStartedActivity();
    }

    private static int firstFlight(ListView rows) {
        ListAdapter adapter = rows.getAdapter();
        // The null check sits in the loop condition, so a list with no adapter yet also gives -1.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Flight) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Waits only for at least one row, not for a particular day. After a change of day, callers
     * wait for the new answer themselves.
     */
    private static ListView flights(ChangeFlightActivity change) throws Exception {
        ListView list = change.findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static String day(TextView header) {
        return header.getText().toString();
    }

    private static View nextDay(ChangeFlightActivity change) {
        // The next-day control is found as the third child of the view that holds imageView1, the
        // previous-day control, so a change in that layout's child order breaks this lookup.
        return ((ViewGroup) change.findViewById(R.id.imageView1).getParent()).getChildAt(2);
    }

    private static String dayText(LocalDate day) {
        // The header's date format: two-digit day, month and year separated by dots.
        return day.format(DateTimeFormatter.ofPattern("dd.MM.yy"));
    }

    /** Picks the first flight of the day and says yes to the change. */
    private static void bookFirstFlight(ChangeFlightActivity change, ListView list) throws Exception {
        // Selects row 0 by clicking its view. continue_button then asks for confirmation in an
        // AlertDialog, its positive button sends the booking, and the wait ends once the activity
        // starts its next screen.
        list.getAdapter().getView(0, null, list).performClick();
        change.findViewById(R.id.continue_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(change).peekNextStartedActivity() != null);
    }

    private static void assertBackOnTheTripList(ChangeFlightActivity change) {
        // Consumes the started intent, so a caller that still needs it must peek at it before
        // calling this.
        Intent next = shadowOf(change).getNextStartedActivity();
        assertEquals(AllTripsActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be set, so going back to the trip list drops the screens
        // above it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void alternativesForADayAndTheNextDayWithFareDetails() throws Exception {
        ChangeFlightActivity change = Robolectric.buildActivity(ChangeFlightActivity.class, changeFlightIntent()).setup().get();
        TextView header = change.findViewById(R.id.current_day_text);
        ListView list = flights(change);
        // The screen opens on the flight's own day, nine days after the server's today, and lists
        // three alternatives, the first leaving at 07:00.
        assertEquals(dayText(server.today().plusDays(9)), day(header));
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("07:00", ((TextView) row.findViewById(R.id.from_datetime)).getText().toString());
        // searchId marks the search that produced a row, so a different id later shows a new
        // request was made, and the same id shows a cached answer.
        String firstSearch = ((PossibleFlight) list.getAdapter().getItem(0)).searchId;

        row.findViewById(R.id.info_icon).performClick();
        Intent fare = shadowOf(change).getNextStartedActivity();
        FareDetailsActivity details = Robolectric.buildActivity(FareDetailsActivity.class, fare).setup().get();
        assertTrue(((ViewGroup) details.findViewById(R.id.container)).getChildCount() > 0);

        // The header moves to day 10 at once; the list fills only when that day's answer comes,
        // hence the wait.
        nextDay(change).performClick();
        assertEquals(dayText(server.today().plusDays(10)), day(header));
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertNotEquals(firstSearch, ((PossibleFlight) list.getAdapter().getItem(0)).searchId);

        // The day already fetched comes back from the cache at once, with no new request
        change.findViewById(R.id.imageView1).performClick();
        assertEquals(dayText(server.today().plusDays(9)), day(header));
        assertEquals(firstSearch, ((PossibleFlight) list.getAdapter().getItem(0)).searchId);
    }

    @Test
    public void anAnswerForADayLeftBehindDoesNotFillTheList() throws Exception {
        ChangeFlightActivity change = Robolectric.buildActivity(ChangeFlightActivity.class, changeFlightIntent()).setup().get();
        ListView list = flights(change);
        // Days 10 and 11 asked for at once; the list only ever shows day 11's flights
        nextDay(change).performClick();
        nextDay(change).performClick();
        // The test expects each searchId to end with an underscore followed by the day in yyyyMMdd
        // form, which is how it tells day 11's answers from day 10's.
        String day11 = "_" + server.today().plusDays(11).format(DateTimeFormatter.BASIC_ISO_DATE);
        long end = System.currentTimeMillis() + 15000;
        // Runs the main looper one task at a time and checks after each one that the list is
        // either empty or shows day 11, so any moment showing day 10 fails the test. The loop
        // gives up after 15 seconds.
        for (String first = ""; !first.endsWith(day11); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
            first = list.getAdapter().getCount() == 0 ? "" : ((PossibleFlight) list.getAdapter().getItem(0)).searchId;
            assertTrue(first, first.isEmpty() || first.endsWith(day11));
        }
        // Once day 11 is shown, a pause and a full idle give a late answer for day 10 the chance
        // to arrive, and the last assertion checks that it did not replace the list.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((PossibleFlight) list.getAdapter().getItem(0)).searchId.endsWith(day11));
    }

    @Test
    public void aChangeBookedShowsOnTheTripList() throws Exception {
        ChangeFlightActivity change = Robolectric.buildActivity(ChangeFlightActivity.class, changeFlightIntent()).setup().get();
        flights(change);
        // After the flight's own day has loaded, the previous-day control moves to day 8, so the
        // booked flight is a day earlier than the current one.
        change.findViewById(R.id.imageView1).performClick();
        ListView list = flights(change);
        bookFirstFlight(change, list);
        // Peeked before assertBackOnTheTripList consumes it, so the trip list can be built from
        // that same intent.
        Intent next = shadowOf(change).peekNextStartedActivity();
        assertBackOnTheTripList(change);

        // The trip now starts with the flight a day earlier
        AllTripsActivity trips = Robolectric.buildActivity(AllTripsActivity.class, next).setup().get();
        ListView tripList = trips.findViewById(R.id.tripList);
        // Day 8's day of month as two digits, the form the row's start-date field shows. The wait
        // ends once the first trip's start date has moved to that day.
        String day8 = String.format("%02d", server.today().plusDays(8).getDayOfMonth());
        waitUntil(() -> tripList.getAdapter() != null && tripList.getAdapter().getCount() > 0 && day8.equals(
                ((TextView) tripList.getAdapter().getView(0, null, tripList).findViewById(R.id.trip_start_date)).getText().toString()));
    }

    @Test
    public void theChangeIsBookedAfterANewLogInWhenTheSessionHasExpired() throws Exception {
        ChangeFlightActivity change = Robolectric.buildActivity(ChangeFlightActivity.class, changeFlightIntent()).setup().get();
        ListView list = flights(change);
        // Makes the server reject the current session, so the booking goes through only if the
        // screen logs in again first.
        server.expireSessions();
        bookFirstFlight(change, list);
        assertBackOnTheTripList(change);
    }

    @Test
    public void todayAndTomorrowAreNamedInBothHalvesOfTheDay() throws Exception {
        Intent intent = changeFlightIntent();
        // A departure tomorrow in the other half of the day than now
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow at 19:00 when it is now before noon, otherwise tomorrow at 07:00, so the
        // departure falls in the other half of the day from now. For example, at 10:00 now it
        // becomes tomorrow at 19:00, more than 24 hours away, yet it must still be named tomorrow.
        tomorrow.set(Calendar.HOUR_OF_DAY, tomorrow.get(Calendar.HOUR_OF_DAY) < 12 ? 19 : 7);
        // Replaces the start date the intent carried with that time in milliseconds.
        intent.putExtra("changeflightstartdate", tomorrow.getTimeInMillis());
        ChangeFlightActivity change = Robolectric.buildActivity(ChangeFlightActivity.class, intent).setup().get();
        TextView header = change.findViewById(R.id.current_day_text);
        assertEquals(change.getString(R.string.change_flight_tomorrow), day(header));
        assertEquals(View.VISIBLE, change.findViewById(R.id.imageView1).getVisibility());

        // Going back one day reaches today, and the previous-day control is then hidden, so no day
        // before today can be chosen.
        change.findViewById(R.id.imageView1).performClick();
        assertEquals(change.getString(R.string.change_flight_today), day(header));
        assertEquals(View.GONE, change.findViewById(R.id.imageView1).getVisibility());
    }
}
