package no.dorlelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import no.dorlelia.activity.AllTripsActivity;
import no.dorlelia.service.DataRefresher;
import no.dorlelia.stub.BookingServer;

/**
 * The phone beside the watch. The watch runs as WearApplication, so the phone's DorleLia is made in
 * the same process on the same package context, pointed at the booking-server replacement through
 * its debug setting, logged in as the background refresh does, and its trip list opened as after
 * log-in. logInAndPublishTrips then runs DataRefresher, which writes /trips into the in-process data layer.
 */
public final class WatchTestPhone {

    public final DorleLia app;

    public WatchTestPhone(BookingServer server) {
        Application watch = RuntimeEnvironment.getApplication();
        app = new DorleLia();
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ClassParameter.from(Context.class, watch.getBaseContext()));
        app.getSharedPreferences(app.getString(R.string.app_settings_name), Context.MODE_PRIVATE).edit()
                .putString("DEBUG_DOMAIN_URL", server.url())
                .putBoolean(app.getString(R.string.settings_login_debug_allowed), true)
                .commit();
        app.onCreate();
        DorleLia.USER = null;
        DorleLia.LOGINDETAIL = null;
        app.restRetrofit();
    }

    /** Logs in, lets the trip list store the trips, then runs the refresh that publishes them. */
    public void logInAndPublishTrips(String username, String password) throws InterruptedException {
        AppTest.logIn(app, username, password);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Robolectric.buildActivity(AllTripsActivity.class, new Intent(app, AllTripsActivity.class)
                .putExtra(AllTripsActivity.EXTRA_LOGIN_SUCCESSFUL, true)).setup();
        AppTest.waitUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);

        refresh(new Intent(app, DataRefresher.class));
    }

    /**
     * Runs the phone's refresh service until it stops itself, then lets the main looper deliver
     * what it wrote to the data layer. (The data layer reports an item only when it changed, and
     * /trips carries its time to the minute, so a wait for a change event would not end here.)
     */
    public static void refresh(Intent intent) throws InterruptedException {
        DataRefresher service = Robolectric.buildService(DataRefresher.class, intent).create().startCommand(0, 1).get();
        AppTest.waitUntil(() -> shadowOf(service).isStoppedBySelf());
    }
}
