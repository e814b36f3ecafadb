package no.dorlelia.business.parser.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.Robolectric;

import no.dorlelia.AppTest;
import no.dorlelia.DorleLia;
import no.dorlelia.activity.HomeActivity;
import no.dorlelia.business.URLFormatter;
import no.dorlelia.business.parser.parseobjects.CheckHotelRuleParser;
import no.dorlelia.model.Resource;

public class GenericControllerTest extends AppTest {

    @Test
    public void anExpiredLogInIsRenewedAndTheCallRetried() throws Exception {
        logIn("kari", "fjord2024");
        String expired = DorleLia.LOGINDETAIL.loginID;
        server.expireSessions();
        HomeActivity screen = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Resource<String> rules = new Resource<>(new CheckHotelRuleParser(), URLFormatter.checkHotelRules("HB_unknown"));
        assertNotNull(new GenericController<String>(null, screen).executeBlocking(screen, rules));

        String renewed = DorleLia.LOGINDETAIL.loginID;
        assertNotEquals(expired, renewed);
        assertTrue(rules.url.toString().contains("LoginID=" + renewed + "&"));
        assertEquals(renewed, screen.getSharedPreferences(GenericController.PREFERENCE_ID, 0).getString(GenericController.PREFERENCE_LOGIN_ID, null));
    }
}
