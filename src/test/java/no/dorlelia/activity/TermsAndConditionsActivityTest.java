/*
 * Checks that accepting the terms lets a private user who is not yet an easy member continue to a
 * booking. The terms screen receives the next screen's Intent under EXTRA_SUCCESS_INTENT, and its
 * continue button stays disabled until the checkbox is ticked. After the screen finishes, the test
 * checks the started Intent, the easyMember field stored on the server, and the local user.
 */
package no.dorlelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import no.dorlelia.AppTest;
import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.newhotel.SelectHotelLocationActivity;

public class TermsAndConditionsActivityTest extends AppTest {

    @Test
    public void acceptedTermsContinueToTheBooking() throws Exception {
        logIn("ola", "ferie2024");
        assertTrue(DorleLia.USER.getUser().getDefaultLac().isPrivate() && !DorleLia.USER.getUser().isEasyMember());
        // As BaseActivity.validateAndStartBooking starts it for a private booking
        Intent booking = new Intent(RuntimeEnvironment.getApplication(), SelectHotelLocationActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermsAndConditionsActivity.class);
        intent.putExtra("EXTRA_SUCCESS_INTENT", booking);
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class, intent).setup().get();

        assertTrue(!terms.findViewById(R.id.continue_button).isEnabled());
        ((CheckBox) terms.findViewById(R.id.accept_checkbox)).setChecked(true);
        terms.findViewById(R.id.continue_button).performClick();

        // Results are read only once the screen is finishing, after the continue click's work has
        // run.
        waitUntil(terms::isFinishing);
        assertEquals(SelectHotelLocationActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        // The server stores the membership as the string "true".
        assertEquals("true", server.userField("ola", "easyMember"));
        assertTrue(DorleLia.USER.getUser().isEasyMember());
    }
}
