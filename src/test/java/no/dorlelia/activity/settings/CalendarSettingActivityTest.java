/*
 * Checks that trip segments are written to a calendar the user picks, using a local CalendarServer
 * whose URL replaces the app's calendar root in preferences. The test adds a Google account to the
 * shadow AccountManager and gives it one writable and one read-only calendar. It then loads the
 * user's trips and their segments, walks from the trip list through the settings hub to the
 * calendar screen, and checks which calendars the picker offers and which events land in each.
 */
package no.dorlelia.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import no.dorlelia.AppTest;
import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.AllTripsActivity;
import no.dorlelia.service.DataRefresher;
import no.dorlelia.stub.CalendarServer;

public class CalendarSettingActivityTest extends AppTest {

    /**
     * Assigned by the test and stopped after it, so each run starts with an empty server.
     */
    private CalendarServer calendar;

    @After
    public void stopCalendar() {
        calendar.stop();
    }

    @Test
    public void tripSegmentsAreExportedToThePickedWritableCalendar() throws Exception {
        calendar = CalendarServer.start();
        // commit, not apply, so the URL is stored before any screen reads it.
        prefs().edit().putString("CALENDAR_ROOT_URL", calendar.url()).commit();
        String account = "kari.nordvik@gmail.example";
        shadowOf(AccountManager.get(app)).addAccount(new Account(account, "com.google"));
        String travel = calendar.addCalendar(account, "Reiser", "writer");
        calendar.addCalendar(account, "Helligdager", "reader");

        // The trip list stores the trips, the background refresh their segments.
        logIn("kari", "fjord2024");
        AllTripsActivity trips = Robolectric.buildActivity(AllTripsActivity.class).setup().get();
        // The trip list saves two trips for this user; only then does the refresh service run,
        // synchronously through handleIntent, to add their segments before the export.
        waitUntil(() -> DorleLia.getDatabaseHandler().getAllTrips(DorleLia.USER.getUser().getId()).size() == 2);
        Robolectric.buildIntentService(DataRefresher.class, new Intent(app, DataRefresher.class)).create().handleIntent();

        trips.findViewById(R.id.alltrips_person_header).performClick();
        SettingsMenuActivity hub = SettingsMenuActivityTest.follow(trips, SettingsMenuActivity.class).get();
        hub.findViewById(R.id.settings_menu_calendar).performClick();
        CalendarSettingActivity screen = SettingsMenuActivityTest.follow(hub, CalendarSettingActivity.class).get();
        screen.findViewById(R.id.calendar_selection).performClick();

        // Only the writable calendars are offered
        waitUntil(() -> SettingsMenuActivityTest.dialog() != null && SettingsMenuActivityTest.dialog().getListView() != null);
        ListView offered = SettingsMenuActivityTest.dialog().getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < offered.getAdapter().getCount(); i++) {
            names.add(offered.getAdapter().getItem(i).toString());
        }
        // The account entry and the writer calendar are offered; the reader calendar is left out.
        assertEquals(List.of(account, "Reiser"), names);
        // Position 1 is the writable calendar, "Reiser".
        offered.performItemClick(null, 1, 1);

        waitUntil(() -> app.getString(R.string.calendar_event_confirmation).equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> events = calendar.events(travel);
        // 4001: flight, hotel, car, flight; 4002: rail
        assertEquals(5, events.size());
        List<String> summaries = new ArrayList<>();
        for (Map<String, Object> event : events) {
            summaries.add(String.valueOf(event.get("summary")));
            // Every event has a timed start, not an all-day date.
            assertTrue(event.get("start").toString().contains("dateTime"));
        }
        assertTrue(summaries.toString(), summaries.get(0).startsWith(app.getString(R.string.calendar_event_flight_label) + ": "));
        assertTrue(summaries.toString(), summaries.get(4).startsWith(app.getString(R.string.calendar_event_train_label) + ": "));
        // Nothing is written to the account's own entry.
        assertEquals(0, calendar.events(account).size());
    }
}
