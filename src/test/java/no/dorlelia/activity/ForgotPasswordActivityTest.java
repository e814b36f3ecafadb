/*
 * Robolectric tests of the forgotten-password screen, run against the AppTest server. submit opens
 * the screen, types a user id and presses submit. One test checks that the screen finishes, shows
 * its confirmation toast and that the server's sent password matches the user's stored one. The
 * other checks that a blank id leaves the screen open with a prompt toast and sends nothing.
 */
package no.dorlelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import no.dorlelia.AppTest;
import no.dorlelia.R;

public class ForgotPasswordActivityTest extends AppTest {

    private ForgotPasswordActivity submit(String userId) {
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.forgot_password_emailField)).setText(userId);
        screen.findViewById(R.id.submit_button).performClick();
        return screen;
    }

    @Test
    public void aNewPasswordIsSentAndTheScreenCloses() throws Exception {
        ForgotPasswordActivity screen = submit("kari");
        waitUntil(screen::isFinishing);
        assertEquals(server.sentPassword("kari"), server.userField("kari", "password"));
        assertEquals(screen.getString(R.string.forgot_password_confirm_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyUserIdIsRefused() throws Exception {
        // An id of spaces only is treated as empty.
        ForgotPasswordActivity screen = submit("   ");
        assertTrue(!screen.isFinishing());
        assertEquals("Vennligst skriv inn ditt brukernavn", ShadowToast.getTextOfLatestToast());
        assertNull(server.sentPassword(""));
    }
}
