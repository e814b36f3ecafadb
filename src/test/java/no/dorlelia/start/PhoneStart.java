/*
 * Launches HomeActivity as a phone-sized app at a fixed screen size against a freshly started
 * booking server, then prints its visible texts and saves a picture through Screens. The debug
 * settings are written before the launch so that the activity reads the server address when it is
 * created.
 */
package no.dorlelia.start;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import no.dorlelia.R;
import no.dorlelia.activity.HomeActivity;
import no.dorlelia.stub.BookingServer;

/**
 * The phone app's start: the booking-server replacement runs, the app's own debug setting points
 * it there, and HomeActivity is launched as the launcher would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PhoneStart {

    @Test
    public void start() throws Exception {
        BookingServer server = BookingServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the settings are in place before the activity below
        // starts.
        app.getSharedPreferences(app.getString(R.string.app_settings_name), Context.MODE_PRIVATE).edit()
                .putString("DEBUG_DOMAIN_URL", server.url())
                .putBoolean(app.getString(R.string.settings_login_debug_allowed), true)
                .commit();
        System.out.println("== booking server: " + server.url());
        // visible attaches and lays out the window; without it the decor view can measure 0 by 0
        // and Screens could not create its bitmap.
        Screens.show(Robolectric.buildActivity(HomeActivity.class).setup().visible().get(), "phone-start");
    }
}
