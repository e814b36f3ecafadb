/*
 * Robolectric tests of the log-in screen, run against the AppTest server. enter builds the screen,
 * points it at that server, fills in the fields and presses log in. The tests check that success
 * opens the trip list, sets the global user and saves the username, that a wrong password shows
 * the server's message in an AlertDialog and starts nothing, that saved credentials log in with
 * nothing typed, and that new-customer opens its screen.
 */
package no.dorlelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import no.dorlelia.AppTest;
import no.dorlelia.DorleLia;
import no.dorlelia.R;

public class LoginActivityTest extends AppTest {

    private LoginActivity enter(String username, String password) {
        // The server address is written only after setup, because the environment spinner lays
        // itself out during setup and would replace an address written earlier.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The environment spinner picks the production server when it is first laid out
        prefs().edit().putString("DEBUG_DOMAIN_URL", server.url()).commit();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    @Test
    public void logInOpensTheTripList() throws Exception {
        LoginActivity login = enter("kari", "fjord2024");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AllTripsActivity.class.getName(), next.getComponent().getClassName());
        // The global user's first name comes from the server's answer, and the username as typed
        // is saved in the settings.
        assertEquals("Kari", DorleLia.USER.getUser().getFirstName());
        assertEquals("kari", prefs().getString(app.getString(R.string.settings_username), null));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = enter("kari", "wrong");
        waitUntil(() -> shownMessage() != null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Feil brukernavn eller passord", shownMessage());
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
        assertTrue(DorleLia.USER == null);
    }

    @Test
    public void savedCredentialsLogInByThemselvesAndDebugUsersSeeTheEnvironments() throws Exception {
        // With saved credentials set before the screen is built, it logs in with nothing typed.
        // This user is also one that sees the environment spinner.
        DorleLia.savedUsername = "agent";
        DorleLia.savedPassword = "reise123";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.spinnerEnvironment).getVisibility());
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(AllTripsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newCustomerOpensItsScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.newCustomer).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(NewCustomerActivity.class.getName(), next.getComponent().getClassName());
        // isShown is true only when the view and each of its ancestors are visible and attached to
        // a window.
        assertTrue(Robolectric.buildActivity(NewCustomerActivity.class, next).setup().get().getWindow().getDecorView().isShown());
    }
}
