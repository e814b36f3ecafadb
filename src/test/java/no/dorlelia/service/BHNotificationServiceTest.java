/*
 * Tests what opening the trip list after a log-in sets off for push messages: the device token is
 * registered with the booking server and stored locally. It also checks that the list's menu opens
 * the notification list and that the flight search's menu opens help with that screen's text.
 * openTripList is the shared setup; it returns only once the list's background work has both
 * scheduled the refresh alarm and stored the token, so later reads need no further waiting.
 */
package no.dorlelia.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import no.dorlelia.AppTest;
import no.dorlelia.R;
import no.dorlelia.activity.AllTripsActivity;
import no.dorlelia.activity.HelpActivity;
import no.dorlelia.activity.ListNotificaitonsActivity;
import no.dorlelia.activity.newtrip.SelectFromDateActivity;

public class BHNotificationServiceTest extends AppTest {

    /** Logs in and opens the trip list as LoginActivity does; waits until it has loaded its trips. */
    private AllTripsActivity openTripList() throws InterruptedException {
        logIn("kari", "fjord2024");
        // The extra marks the start as following a successful log-in, as LoginActivity sends it.
        Intent intent = new Intent(app, AllTripsActivity.class).putExtra(AllTripsActivity.EXTRA_LOGIN_SUCCESSFUL, true);
        AllTripsActivity list = Robolectric.buildActivity(AllTripsActivity.class, intent).setup().get();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Both conditions are needed because trip loading and push registration finish
        // independently; the empty default stands for a token not yet stored.
        waitUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null
                && !prefs().getString(BHNotificationService.DEVICE_TOKEN, "").isEmpty());
        return list;
    }

    @Test
    public void theTripListRegistersThePushTokenWithTheServer() throws Exception {
        openTripList();
        // getResult on an unfinished Firebase Task throws IllegalStateException; openTripList has
        // already waited for the token, so the task is complete here.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The server keeps registrations keyed by device token, so the token found here ties the
        // registration to this device.
        Map<String, String> registration = server.registrations().get(token);
        assertEquals("kari", registration.get("User"));
        assertEquals("Android", registration.get("DeviceType"));
        assertEquals(token, prefs().getString(BHNotificationService.DEVICE_TOKEN, ""));
    }

    @Test
    public void notificationListOpensFromTheTripListsMenuAndHelpFromTheFlightSearch() throws Exception {
        AllTripsActivity list = openTripList();
        shadowOf(list).clickMenuItem(R.id.notification);
        // getNextStartedActivity consumes the recorded intent, so the next call sees only later
        // starts.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ListNotificaitonsActivity.class.getName(), next.getComponent().getClassName());
        ListNotificaitonsActivity notifications = Robolectric.buildActivity(ListNotificaitonsActivity.class, next).setup().get();
        assertEquals("Varsler", notifications.getSupportActionBar().getTitle().toString());

        SelectFromDateActivity search = Robolectric.buildActivity(SelectFromDateActivity.class).setup().get();
        shadowOf(search).clickMenuItem(R.id.help);
        next = shadowOf(search).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
        // Help opened from the flight search must show the new-flight help string, not a generic
        // text.
        assertEquals(app.getString(R.string.newflight_help_text), ((TextView) help.findViewById(R.id.help_text)).getText().toString());
    }
}
