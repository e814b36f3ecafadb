package no.dorlelia.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import no.dorlelia.AppTest;
import no.dorlelia.MainActivity;
import no.dorlelia.WatchTestPhone;
import no.dorlelia.WearApplication;
import no.dorlelia.stub.BookingServer;

/**
 * The watch app's start: the phone (logged in as kari against the booking-server replacement)
 * publishes its /trips through DataRefresher and the in-process data layer, then the watch's
 * MainActivity is launched under WearApplication as the launcher would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = WearApplication.class, qualifiers = "w227dp-h227dp-round-watch-hdpi")
public class WatchStart {

    @Test
    public void start() throws Exception {
        BookingServer server = BookingServer.start();
        System.out.println("== booking server: " + server.url());
        new WatchTestPhone(server).logInAndPublishTrips("kari", "fjord2024");
        MainActivity watch = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AppTest.waitUntil(() -> true);
        Screens.show(watch, "watch-start");
    }
}
