/*
 * Checks the start screen on its own, with the plain Robolectric runner rather than AppTest, since
 * it needs no server or log-in. It reads the title inside each of the four option views, taps the
 * first and expects LoginActivity to start, then taps the second and expects an ACTION_VIEW intent
 * for a web page.
 */
package no.dorlelia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import no.dorlelia.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startScreenShowsFourOptionsThatOpenLoginAndWebPages() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Options and their expected titles are paired by index in these two arrays.
        int[] options = {R.id.option_1, R.id.option_2, R.id.option_3, R.id.option_4};
        int[] titles = {R.string.home_activity_option_1_title, R.string.home_activity_option_2_title,
                R.string.home_activity_option_3_title, R.string.home_activity_option_4_title};
        for (int i = 0; i < options.length; i++) {
            TextView title = home.findViewById(options[i]).findViewById(R.id.item_title);
            assertEquals(home.getString(titles[i]), title.getText().toString());
        }

        home.findViewById(R.id.option_1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.option_2).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.travelagency.example/logg-inn/", web.getDataString());
    }
}
