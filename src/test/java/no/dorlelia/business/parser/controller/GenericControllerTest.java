/*
 * Tests how GenericController recovers and reports for one screen: a blocking call that renews an
 * expired log-in and retries, a blocking call made with no network, and two asynchronous requests
 * on one controller where the newer replaces the older. Each test builds a HomeActivity as the
 * controller's screen and points a Resource at the booking server the AppTest base class provides.
 * The renewal test checks three places the new LoginID must reach: the global login detail, the
 * resource's own URL and the controller's shared preferences.
 */
package no.dorlelia.business.parser.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import no.dorlelia.AppTest;
import no.dorlelia.DorleLia;
import no.dorlelia.business.CallbackInterface;
import no.dorlelia.business.CallbackPayload;
import no.dorlelia.activity.HomeActivity;
import no.dorlelia.business.URLFormatter;
import no.dorlelia.business.parser.parseobjects.CheckHotelRuleParser;
import no.dorlelia.model.Resource;

public class GenericControllerTest extends AppTest {

    @Test
    public void anExpiredLogInIsRenewedAndTheCallRetried() throws Exception {
        logIn("kari", "fjord2024");
        String expired = DorleLia.LOGINDETAIL.loginID;
        // Logging in first and then expiring every session on the server means the LoginID now
        // held locally is refused, so the call below can only succeed by logging in again.
        server.expireSessions();
        HomeActivity screen = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Resource<String> rules = new Resource<>(new CheckHotelRuleParser(), URLFormatter.checkHotelRules("HB_unknown"));
        // A non-null result shows the call was retried after the renewal and parsed, rather than
        // returning the refused answer.
        assertNotNull(new GenericController<String>(null, screen).executeBlocking(screen, rules));

        String renewed = DorleLia.LOGINDETAIL.loginID;
        assertNotEquals(expired, renewed);
        // The trailing "&" makes the check match the whole renewed ID inside the query string, not
        // just a prefix of a longer value; it also shows the Resource's URL was rewritten in
        // place.
        assertTrue(rules.url.toString().contains("LoginID=" + renewed + "&"));
        // The renewed ID is also persisted, under GenericController's own preference file and key,
        // so it outlives the in-memory login detail.
        assertEquals(renewed, screen.getSharedPreferences(GenericController.PREFERENCE_ID, 0).getString(GenericController.PREFERENCE_LOGIN_ID, null));
    }

    /** Records which of the callback's methods were called. */
    private static CallbackInterface<String> recording(List<String> calls) {
        return new CallbackInterface<String>() {
            @Override
            public void didFinish(CallbackPayload<String> payload) {
                calls.add("didFinish");
            }

            @Override
            public void noInternet() {
                calls.add("noInternet");
            }
        };
    }

    @Test
    public void withNoNetworkNoTaskIsWaitedFor() throws Exception {
        HomeActivity screen = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clearing the active network info makes the app see no connection at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        List<String> calls = new ArrayList<>();
        // The URL is only the server's root; with no network the test expects it never to be
        // fetched.
        Resource<String> rules = new Resource<>(new CheckHotelRuleParser(), new URL(server.url()));
        assertNull(new GenericController<>(recording(calls), screen).executeBlocking(screen, rules));
        // Only noInternet is recorded: the null result above comes with no didFinish, so no task
        // was started and none was waited for.
        assertEquals(List.of("noInternet"), calls);
    }

    @Test
    public void aRequestReplacedByANewerOneTakesItsSpinnerAlong() throws Exception {
        logIn("kari", "fjord2024");
        HomeActivity screen = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        GenericController<String> controller = new GenericController<>(recording(calls), screen);
        // Set before either execute so that each request opens its own progress dialog.
        controller.showSpinner = true;
        controller.execute(screen, new Resource<>(new CheckHotelRuleParser(), URLFormatter.checkHotelRules("HB_unknown")));
        // The second request on the same controller replaces the first.
        controller.execute(screen, new Resource<>(new CheckHotelRuleParser(), URLFormatter.checkHotelRules("HB_unknown")));
        // Both parts must hold at once: exactly one didFinish means the replaced request delivered
        // no result, and no dialog still showing means the first request's spinner was dismissed
        // along with the second's.
        waitUntil(() -> calls.equals(List.of("didFinish")) && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
