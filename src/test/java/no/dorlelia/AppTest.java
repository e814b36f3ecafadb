/*
 * Base for Robolectric tests: before each test it starts a local booking server, stores its URL
 * and the debug-login flag in the app's settings, clears the static user and login, and rebuilds
 * the REST client; after each test it stops the server. Static helpers log in on a worker thread,
 * read the message of the dialog on screen, and pump the main looper until a condition holds, and
 * other test classes call them too.
 */
package no.dorlelia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import no.dorlelia.business.URLFormatter;
import no.dorlelia.stub.BookingServer;
import no.dorlelia.update.views.AsyncLoginUpdate;

/**
 * Runs the booking-server replacement and points the app at it through its own debug setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BookingServer server;
    protected DorleLia app;

    @Before
    public void startServer() {
        server = BookingServer.start();
        app = (DorleLia) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are in place before restRetrofit runs.
        prefs().edit()
                .putString("DEBUG_DOMAIN_URL", server.url())
                .putBoolean(app.getString(R.string.settings_login_debug_allowed), true)
                .commit();
        // Static state outlives a single test in the same process, so it is reset here.
        DorleLia.USER = null;
        DorleLia.LOGINDETAIL = null;
        app.restRetrofit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.app_settings_name), Context.MODE_PRIVATE);
    }

    /** Logs in as the background refresh does, with the saved credentials. */
    protected void logIn(String username, String password) throws InterruptedException {
        logIn(app, username, password);
    }

    public static void logIn(Context context, String username, String password) throws InterruptedException {
        DorleLia.savedUsername = username;
        DorleLia.savedPassword = password;
        AsyncLoginUpdate login = new AsyncLoginUpdate(context, URLFormatter.getNewLoginURL(), null);
        login.start();
        // join waits for the login thread, so the assertion sees its outcome.
        login.join();
        assertTrue(login.getError() == null && DorleLia.USER != null);
    }

    /** The message of the dialog on screen, or null (the progress dialog has none). */
    public static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, hence the isShowing check.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null || message.getText().length() == 0 ? null : message.getText().toString();
    }

    /** Lets the main looper run until the condition holds (background work posts back to it). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Fails after 15 seconds; each round idles the looper first, so a condition of true still
        // runs posted work once.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
