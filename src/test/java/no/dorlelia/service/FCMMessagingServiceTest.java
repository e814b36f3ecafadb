/*
 * Tests FCMMessagingService end to end: a Firebase message is delivered straight to the service,
 * the notification it posts is read back, and tapping it leads through the log-in screen to the
 * trip list and on to the screen the message is about. push builds and delivers the message and
 * returns the newest notification; tapAndLogIn follows its content intent and logs in; nextScreen
 * and settle wait for the trip list's background work. A message with an order payload leads to
 * that trip, one without leads to the ISOS screen, and a plain message's tap only cancels its
 * notification.
 */
package no.dorlelia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.atomic.AtomicInteger;

import no.dorlelia.AppTest;
import no.dorlelia.R;
import no.dorlelia.activity.AllTripsActivity;
import no.dorlelia.activity.ISOSActivity;
import no.dorlelia.activity.LoginActivity;
import no.dorlelia.activity.SelectedTripActivity;
import no.dorlelia.model.Flight;

public class FCMMessagingServiceTest extends AppTest {

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a message to the app's messaging service, as Firebase would, and gives the posted notification. */
    private Notification push(String... data) {
        // The nanoTime suffix gives each pushed message a distinct ID.
        RemoteMessage.Builder message = new RemoteMessage.Builder("app").setMessageId("m" + System.nanoTime());
        // Arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException at the missing value.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // The service is created but not started; onMessageReceived is called directly, as
        // Firebase's dispatch would.
        FCMMessagingService service = Robolectric.buildService(FCMMessagingService.class).create().get();
        service.onMessageReceived(message.build());
        // The test takes the newest notification's ID to be one below the service's static counter
        // after posting; with a counter of 5 the notification read is 4.
        Notification notification = shadowOf(notifications()).getNotification(FCMMessagingService.notificationId - 1);
        assertEquals("BHR-01", notification.getChannelId());
        return notification;
    }

    private static Intent tapped(Notification notification) {
        // The saved intent is what tapping the notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Taps the notification and logs in on the log-in screen it opens; gives the trip list that follows. */
    private AllTripsActivity tapAndLogIn(Notification notification) throws InterruptedException {
        Intent tap = tapped(notification);
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tap).setup().get();
        // The debug server URL is written after the log-in screen is created but before the button
        // is pressed, so the log-in request goes to the test server.
        prefs().edit().putString("DEBUG_DOMAIN_URL", server.url()).commit();
        ((EditText) login.findViewById(R.id.username)).setText("kari");
        ((EditText) login.findViewById(R.id.password)).setText("fjord2024");
        login.findViewById(R.id.loginButton).performClick();
        // peekNextStartedActivity leaves the intent recorded, so getNextStartedActivity below can
        // still take it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent list = shadowOf(login).getNextStartedActivity();
        assertEquals(AllTripsActivity.class.getName(), list.getComponent().getClassName());
        return Robolectric.buildActivity(AllTripsActivity.class, list).setup().get();
    }

    /**
     * Waits for the trip list's last trip load (each ends by setting the refresh alarm) and its push
     * registration, so that none of its work runs on into the next test.
     */
    private void settle() throws InterruptedException {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Same condition as in the other service tests: the refresh alarm set and the push token
        // stored.
        waitUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null
                && !prefs().getString(BHNotificationService.DEVICE_TOKEN, "").isEmpty());
    }

    private static Intent nextScreen(AllTripsActivity list, Class<?> screen) throws InterruptedException {
        // The trip list opens the next screen only after its own loading, so the test waits for
        // the start to be recorded.
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Counts the refresh alarms set; each trip load of the list ends by setting one. */
    @Implements(AlarmManager.class)
    public static class RefreshAlarms extends ShadowAlarmManager {
        /**
         * Static so every shadow instance adds to one count; tests using it must reset it, since
         * it keeps its value between tests.
         */
        static final AtomicInteger set = new AtomicInteger();

        @Implementation
        @Override
        protected void setInexactRepeating(int type, long triggerAtTime, long interval, PendingIntent operation) {
            set.incrementAndGet();
            // Delegating keeps the alarm in Robolectric's records, which settle relies on to see
            // the alarm set.
            super.setInexactRepeating(type, triggerAtTime, interval, operation);
        }
    }

    @Test
    @Config(shadows = RefreshAlarms.class)
    public void pushedTripMessageOpensLogInThenThatTrip() throws Exception {
        // Reset because an earlier test in the same JVM may have left a count behind.
        RefreshAlarms.set.set(0);
        // Payload 4001 is the order number and flight 601 the flight the trip screen must show.
        Notification notification = push("payload", "4001", "category", "1", "title", "Forsinkelse",
                "body", "FJ601 er forsinket", "flight", "601");
        AllTripsActivity list = tapAndLogIn(notification);

        Intent tripIntent = nextScreen(list, SelectedTripActivity.class);
        // The list loads the trips twice, after the customer data and at once for the pushed
        // order, which it did not have yet; either may end first
        waitUntil(() -> RefreshAlarms.set.get() == 2);
        // The two loads are counted first because settle alone would pass as soon as one alarm had
        // been set.
        settle();
        // The trip screen receives the pushed order number, 4001, under the selected-trip extra.
        assertEquals(4001, tripIntent.getIntExtra(app.getString(R.string.selected_trip_bundle_id), 0));
        SelectedTripActivity trip = Robolectric.buildActivity(SelectedTripActivity.class, tripIntent).setup().get();
        ListView rows = trip.findViewById(R.id.selected_trip_list);
        // The trip screen fills its list in the background, so the adapter is absent until loading
        // ends.
        waitUntil(() -> rows.getAdapter() != null);
        boolean flightShown = false;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            // Every row is checked and the results or-ed together, so one Flight row numbered 601
            // anywhere in the list is enough.
            flightShown |= row instanceof Flight && "601".equals(((Flight) row).getFlightNumber());
        }
        assertTrue(flightShown);
    }

    @Test
    public void isosMessageOpensLogInThenTheIsosScreen() throws Exception {
        // Without a payload the message is treated as ISOS advice rather than as a trip message.
        Notification notification = push("title", "Reiseråd", "body", "Unngå sentrum i dag",
                "description", "Streik i Bergen");
        AllTripsActivity list = tapAndLogIn(notification);

        Intent isosIntent = nextScreen(list, ISOSActivity.class);
        settle();
        ISOSActivity isos = Robolectric.buildActivity(ISOSActivity.class, isosIntent).setup().get();
        assertEquals("Streik i Bergen", ((TextView) isos.findViewById(R.id.description)).getText().toString());
        assertEquals("Unngå sentrum i dag", ((TextView) isos.findViewById(R.id.body)).getText().toString());
        // Title, body and description land in the action bar title and the two matching text
        // views.
        assertEquals("Reiseråd", isos.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void eachTripNotificationKeepsItsOwnTrip() {
        Notification first = push("payload", "4001", "category", "1", "title", "Gate", "body", "Gate 12");
        push("payload", "4002", "category", "2", "title", "Spor", "body", "Spor 3");
        // The first notification must still open order 4001 after the second was posted for 4002,
        // so a later message does not replace an earlier tap target.
        assertEquals(4001, tapped(first).getIntExtra(LoginActivity.EXTRA_ORDER_NUMBER, 0));
    }

    @Test
    public void tappingAPlainMessageCancelsItsNotification() throws Exception {
        Notification notification = push("title", "Hei", "body", "Velkommen");
        // Read right after the push, before any other message could move the counter.
        int id = FCMMessagingService.notificationId - 1;
        notification.contentIntent.send();
        // Idling the main looper runs whatever the sent intent queued there, including the cancel.
        shadowOf(Looper.getMainLooper()).idle();
        // A null result means the notification was cancelled once tapped.
        assertEquals(null, shadowOf(notifications()).getNotification(id));
    }
}
