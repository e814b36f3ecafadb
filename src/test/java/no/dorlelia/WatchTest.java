/*
 * Drives the watch app against trips the phone published: before each test a local booking server
 * starts, WatchTestPhone logs kari in and publishes her trips, and the activity starts made so far
 * are drained. Helpers build MainActivity, wait for its grid to fill, show and tap pages, and
 * collect the activities that taps started. A test then rebuilds the next activity from the very
 * intent the watch sent, chaining the watch's screens and the phone's without a real device.
 */
package no.dorlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.wearable.view.GridViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import no.dorlelia.activity.CallPermissionActivity;
import no.dorlelia.activity.SelectedTripActivity;
import no.dorlelia.model.Flight;
import no.dorlelia.model.Itinerary;
import no.dorlelia.service.DataRefresher;
import no.dorlelia.stub.BookingServer;

/**
 * The watch app fed by the phone: kari's trips published by the phone's DataRefresher through the
 * in-process data layer, browsed on the watch, and the watch's messages handled by the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class WatchTest {

    /**
     * Started fresh before every test and stopped after it.
     */
    private BookingServer server;

    @Before
    public void publishKarisTrips() throws Exception {
        server = BookingServer.start();
        new WatchTestPhone(server).logInAndPublishTrips("kari", "fjord2024");
        // Drains starts made while publishing, so each test's startedActivities sees only its own.
        startedActivities();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static MainActivity startWatch() throws InterruptedException {
        MainActivity watch = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Trips arrive asynchronously through the looper, so the tests read the grid only after it
        // has grown past one row.
        AppTest.waitUntil(() -> pager(watch).getAdapter().getRowCount() > 1);
        return watch;
    }

    private static GridViewPager pager(Activity activity) {
        return activity.findViewById(R.id.pager);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) pager(activity).findViewById(id)).getText().toString();
    }

    /** Shows a page and taps it. */
    private static void tap(Activity activity, int row, int column) {
        pager(activity).setCurrentItem(row, column);
        // tap relies on child 0 being the page just shown.
        pager(activity).getChildAt(0).performClick();
    }

    /** Every activity started since the last call, after the main looper has run. */
    private static List<Intent> startedActivities() throws InterruptedException {
        // A condition of true still idles the main looper once, flushing posted starts before they
        // are read.
        AppTest.waitUntil(() -> true);
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity removes each intent as it returns it, so a later call returns
        // only newer starts.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
        return started;
    }

    private static Intent started(List<Intent> intents, Class<?> activity) {
        for (Intent intent : intents) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        // The message lists every collected intent to show what was started instead.
        throw new AssertionError(activity.getSimpleName() + " not started: " + intents);
    }

    /** Opens the trip at the summary in the given row and column of the watch's start grid. */
    private static TripDisplayActivity openSummary(int row, int column) throws InterruptedException {
        MainActivity watch = startWatch();
        tap(watch, row, column);
        Intent details = started(startedActivities(), TripDisplayActivity.class);
        // Built from the intent the watch started, so its extras choose the trip and segment.
        TripDisplayActivity trip = Robolectric.buildActivity(TripDisplayActivity.class, details).setup().get();
        AppTest.waitUntil(() -> pager(trip).getAdapter().getRowCount() > 1);
        return trip;
    }

    @Test
    public void phoneTripsShowOnTheWatchByTypeAndAHeaderOpensItsType() throws Exception {
        MainActivity watch = startWatch();
        GridViewPager pager = pager(watch);
        // 4001: flight, hotel, car, flight; 4002: rail. Rows Flight, HotelStay, CarRental, Rail, Info.
        assertEquals(5, pager.getAdapter().getRowCount());
        // A header plus one page per item: 3 for two flights, 2 each for hotel, car and rail; the
        // Info row has 3.
        int[] columns = {3, 2, 2, 2, 3};
        for (int row = 0; row < columns.length; row++) {
            assertEquals(columns[row], pager.getAdapter().getColumnCount(row));
        }
        pager.setCurrentItem(0, 1);
        assertEquals("FJ 601", text(watch, R.id.carrier));
        pager.setCurrentItem(1, 1);
        assertEquals("Fjordhotell Bryggen", text(watch, R.id.name));
        pager.setCurrentItem(4, 2);
        assertEquals("2", text(watch, R.id.content));

        // Column 0 of a type row is its header; tapping it passes the type's class name as
        // startType.
        tap(watch, 1, 0);
        Intent byType = started(startedActivities(), CategoryDisplayActivityByType.class);
        assertEquals(no.dorlelia.model.HotelStay.class.getName(), byType.getStringExtra("startType"));
        // Only the hotel, with its details and three action pages
        CategoryDisplayActivityByType hotels = Robolectric.buildActivity(CategoryDisplayActivityByType.class, byType).setup().get();
        AppTest.waitUntil(() -> pager(hotels).getAdapter().getRowCount() > 0);
        assertEquals(1, pager(hotels).getAdapter().getRowCount());
        assertEquals(4, pager(hotels).getAdapter().getColumnCount(0));
    }

    @Test
    public void aSwipeAcrossAHeaderOpensItsTypeOnce() throws Exception {
        MainActivity watch = startWatch();
        pager(watch).setCurrentItem(1, 0);
        View header = pager(watch).getChildAt(0);
        long start = SystemClock.uptimeMillis();
        // Five events 10 ms apart: down at x 300, moves to 240, 180 and 120, up at 60, a leftward
        // swipe that starts on the header.
        for (int step = 0; step <= 4; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            header.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, action, 300 - step * 60, 100, 0));
        }
        // Counting, not just finding, checks the swipe did not also cause a second start.
        assertEquals(1, startedActivities().stream().filter(intent -> intent.getComponent() != null
                && intent.getComponent().getClassName().equals(CategoryDisplayActivityByType.class.getName())).count());
    }

    @Test
    public void aHotelSummaryOpensItsDetailsAndDialsThroughThePhone() throws Exception {
        TripDisplayActivity trip = openSummary(1, 1);
        // The trip opens at the tapped segment's row, read here rather than assumed.
        int row = pager(trip).getCurrentItem().y;
        assertEquals("Fjordhotell Bryggen", text(trip, R.id.name));

        // Column 2 of the hotel row dials; the watch shows a confirmation and the phone gets the
        // number.
        tap(trip, row, 2);
        List<Intent> started = startedActivities();
        assertNotNull(started(started, android.support.wearable.activity.ConfirmationActivity.class));
        Intent call = started(started, CallPermissionActivity.class);
        // A leading + reaches the phone as 00, e.g. +47 1234 becomes 0047 1234.
        assertEquals(DorleLia.getDatabaseHandler().getTripDetailDtoByOrderNo(4001).hotelStays.get(0).getPhoneNumber()
                .replace("+", "00"), call.getStringExtra(CallPermissionActivity.EXTRA_PHONE));
    }

    @Test
    public void theFirstSegmentOfATripHasItsActionPages() throws Exception {
        // the first flight of 4001, row 0 of its trip
        TripDisplayActivity trip = openSummary(0, 1);
        // The first segment sits in row 0, so the trip opens at the top.
        assertEquals(0, pager(trip).getCurrentItem().y);
        assertEquals(3, pager(trip).getAdapter().getColumnCount(0));
    }

    @Test
    public void openOnPhoneOpensTheTripViewAtThatSegment() throws Exception {
        // the second flight of 4001, the last segment of that trip
        TripDisplayActivity trip = openSummary(0, 2);
        // Column 2 on this segment's row opens the trip on the phone.
        tap(trip, pager(trip).getCurrentItem().y, 2);
        Intent tripView = started(startedActivities(), SelectedTripActivity.class);

        SelectedTripActivity phoneTrip = Robolectric.buildActivity(SelectedTripActivity.class, tripView).setup().get();
        ListView list = phoneTrip.findViewById(R.id.selected_trip_list);
        // A selection past position 0 shows the list moved to a segment; the keys are compared
        // next.
        AppTest.waitUntil(() -> list.getAdapter() != null && list.getSelectedItemPosition() > 0);
        Itinerary selected = (Itinerary) list.getItemAtPosition(list.getSelectedItemPosition());
        List<Flight> flights = DorleLia.getDatabaseHandler().getTripDetailDtoByOrderNo(4001).flights;
        // getKey is compared, so the last flight must be the selected item, not just any flight.
        assertEquals(flights.get(flights.size() - 1).getKey(), selected.getKey());
    }

    @Test
    public void syncMessageRefreshesThePhonesTrips() throws Exception {
        MainActivity watch = startWatch();
        WearableApiHandler handler = new WearableApiHandler(watch);
        AppTest.waitUntil(() -> true);
        String oldLogin = DorleLia.LOGINDETAIL.loginID;
        // Expired sessions force the refresh to log in again, which the changed loginID below
        // proves.
        server.expireSessions();

        // The sync message makes the phone start DataRefresher as a service, which the test then
        // runs itself through WatchTestPhone.refresh.
        RPCHelper.callRPCSync(watch, handler);
        AppTest.waitUntil(() -> true);
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DataRefresher.class.getName(), refresh.getComponent().getClassName());
        WatchTestPhone.refresh(refresh);
        assertNotEquals(oldLogin, DorleLia.LOGINDETAIL.loginID);
    }
}
