/*
 * Tests DataRefresher, the service HomeActivity starts and the repeating alarm also targets. A
 * successful refresh logs in again after the server expired the session and stores each order's
 * full trip details; a refused log-in clears the saved credentials instead. Both tests run the
 * same steps in order: log in and open the trip list until it has stored trips and set the alarm,
 * change the server or the saved password, then start the refresh by hand and wait for its effects
 * in the database and preferences.
 */
package no.dorlelia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import no.dorlelia.AppTest;
import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.AllTripsActivity;
import no.dorlelia.activity.HomeActivity;
import no.dorlelia.business.DatabaseHandler;

public class DataRefresherTest extends AppTest {

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Logs in and opens the trip list as LoginActivity does; waits until it has stored the trips
     * (it then sets the refresh alarm) and registered for push.
     */
    private void logInAndListTrips() throws InterruptedException {
        logIn("kari", "fjord2024");
        Intent intent = new Intent(app, AllTripsActivity.class).putExtra(AllTripsActivity.EXTRA_LOGIN_SUCCESSFUL, true);
        // Only setup is needed here; the activity itself is not used, its background work is
        // waited for below.
        Robolectric.buildActivity(AllTripsActivity.class, intent).setup();
        waitUntil(() -> shadowOf(alarms()).peekNextScheduledAlarm() != null
                && !prefs().getString(BHNotificationService.DEVICE_TOKEN, "").isEmpty());
    }

    /** Starts the refresh as the start screen does, and checks that its alarm starts the same service. */
    private Intent refreshFromTheStartScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // HomeActivity's service start is only recorded by Robolectric, not run, so the test reads
        // the intent and starts the service itself below.
        Intent refresh = shadowOf(home).getNextStartedService();
        assertEquals(DataRefresher.class.getName(), refresh.getComponent().getClassName());
        // The alarm's PendingIntent must wrap an intent for the same service, so a scheduled
        // refresh does what the start screen's does.
        Intent alarm = shadowOf(shadowOf(alarms()).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(DataRefresher.class.getName(), alarm.getComponent().getClassName());
        // Creates the service and delivers the recorded intent with flags 0 and start id 1, as the
        // system would for the first start.
        Robolectric.buildService(DataRefresher.class, refresh).create().startCommand(0, 1);
        return refresh;
    }

    @Test
    public void refreshLogsInAgainAndStoresTheServersTripDetails() throws Exception {
        logInAndListTrips();
        DatabaseHandler db = DorleLia.getDatabaseHandler();
        // Before the refresh, order 4001 has no hotel stays stored, so any found later come from
        // the refresh.
        assertTrue(db.getTripDetailDtoByOrderNo(4001).hotelStays.isEmpty());
        String oldLogin = DorleLia.LOGINDETAIL.loginID;
        server.expireSessions();

        refreshFromTheStartScreen();
        // Both orders are checked because the refresh stores each order separately and they may
        // finish in either order.
        waitUntil(() -> !db.getTripDetailDtoByOrderNo(4001).hotelStays.isEmpty() && !db.getTripDetailDtoByOrderNo(4002).rails.isEmpty());
        assertNotEquals(oldLogin, DorleLia.LOGINDETAIL.loginID);
        // The counts of exactly one hotel stay and one car rental show the server's details were
        // stored once each, not added twice.
        assertEquals(1, db.getTripDetailDtoByOrderNo(4001).hotelStays.size());
        assertEquals(1, db.getTripDetailDtoByOrderNo(4001).carRentals.size());
    }

    @Test
    public void refusedLogInClearsTheSavedCredentials() throws Exception {
        logInAndListTrips();
        // A password that no longer matches the server makes the refresh's log-in fail.
        DorleLia.savedPassword = "changed-elsewhere";

        refreshFromTheStartScreen();
        // logout() clears the fields first, then writes the settings
        waitUntil(() -> DorleLia.savedUsername == null && "".equals(prefs().getString(app.getString(R.string.settings_password), null)));
        // Logging out writes empty strings rather than removing the keys, so the null default here
        // would show a missing write.
        assertEquals("", prefs().getString(app.getString(R.string.settings_username), null));
        assertEquals("", prefs().getString(app.getString(R.string.settings_password), null));
        // The refused refresh stores no trip details.
        assertTrue(DorleLia.getDatabaseHandler().getTripDetailDtoByOrderNo(4001).hotelStays.isEmpty());
    }
}
