/*
 * Robolectric tests of the trip list screen, run against the booking server and helpers inherited
 * from AppTest. Each test logs a user in through logIn, then opens the list with openList, which
 * drives the activity through its lifecycle and blocks until the list's adapter has been replaced,
 * the sign that the trip fetch has ended either way. The helpers row, destinations and header read
 * what the list renders. The tests then check the trips shown, the stored trips shown offline,
 * switching company (LAC), and which activities and intents each tap starts.
 */
package no.dorlelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.dorlelia.AppTest;
import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.model.Lac;

public class AllTripsActivityTest extends AppTest {

    /** The trip list started with this Intent, once its trips have come (or failed to come). */
    static AllTripsActivity openList(Intent intent) throws InterruptedException {
        // Only create is run at first, so the adapter that exists before the fetch can be
        // captured. Running the rest of the lifecycle first could let the fetch finish and replace
        // the adapter before the snapshot, and the wait below would then look for a change that
        // had already happened.
        ActivityController<AllTripsActivity> controller = Robolectric.buildActivity(AllTripsActivity.class, intent).create();
        AllTripsActivity list = controller.get();
        ListView trips = list.findViewById(R.id.tripList);
        // The adapters are compared by identity. The wait ends on a new adapter object rather than
        // on new contents, so an empty result or a failed fetch still ends it, as long as the list
        // is rebuilt.
        Object before = trips.getAdapter();
        controller.start().postCreate(null).resume().visible();
        // The list is built again when the trips have come, or failed to come
        waitUntil(() -> trips.getAdapter() != before);
        return list;
    }

    /** As LoginActivity opens the list after a successful log-in. */
    static Intent afterLogIn(Context context) {
        return new Intent(context, AllTripsActivity.class).putExtra(AllTripsActivity.EXTRA_LOGIN_SUCCESSFUL, true);
    }

    /**
     * Asks the adapter for a fresh view with nothing to recycle, so the row reflects the adapter's
     * current data whether or not the ListView has laid it out. The position must be below the
     * adapter's count.
     */
    static View row(AllTripsActivity list, int position) {
        ListView trips = list.findViewById(R.id.tripList);
        return trips.getAdapter().getView(position, null, trips);
    }

    /**
     * Reads the destination of every row in adapter order. An empty adapter gives an empty list,
     * which the company-switch test compares against.
     */
    static List<String> destinations(AllTripsActivity list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((ListView) list.findViewById(R.id.tripList)).getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.trip_destination)).getText().toString());
        }
        return names;
    }

    /**
     * The count line above the list, for example "Upcoming trips: 2" for two trips or "No upcoming
     * trips" for none, as the tests below assert.
     */
    private static String header(AllTripsActivity list) {
        return ((TextView) list.findViewById(R.id.size_of_trips)).getText().toString();
    }

    @Test
    public void listShowsTheServersTripsAndOpensOne() throws Exception {
        // The server gives this user two trips, both shown. Tapping the first row's cell starts
        // SelectedTripActivity for a result, with request code 10006 and order 4001 as the
        // selected-trip extra.
        logIn("kari", "fjord2024");
        AllTripsActivity list = openList(afterLogIn(app));
        assertEquals(Arrays.asList("Bergen", "Bergen"), destinations(list));
        assertEquals("Upcoming trips: 2", header(list));
        assertEquals("Kari Nordvik", ((TextView) list.findViewById(R.id.person_name)).getText().toString());
        // flight + hotel + car, then rail
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.car_icon).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.rail_icon).getVisibility());

        row(list, 0).findViewById(R.id.trip_list_cell).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(SelectedTripActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(10006, opened.requestCode);
        assertEquals(4001, opened.intent.getIntExtra(app.getString(R.string.selected_trip_bundle_id), 0));
    }

    @Test
    public void offlineTheListShowsTheStoredTrips() throws Exception {
        // The first visit, with the server up, lets the list store the trips. The second visit,
        // made offline, must show those stored trips and stay open rather than finish.
        logIn("kari", "fjord2024");
        openList(afterLogIn(app));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a disconnected Wi-Fi network as the active one, so the activity takes its
        // no-connection path.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The in-process server answers over loopback whatever the connectivity says, so it goes too
        server.stop();
        // Started without the log-in extra, as when the list is opened again later rather than
        // straight after log-in.
        AllTripsActivity offline = openList(new Intent(app, AllTripsActivity.class));
        assertEquals(Arrays.asList("Bergen", "Bergen"), destinations(offline));
        assertEquals("Upcoming trips: 2", header(offline));
        assertTrue(!offline.isFinishing());
    }

    @Test
    public void switchingTheCompanyListsItsTrips() throws Exception {
        // This user has both a private and a business LAC, so the multi-company spinner is shown
        // and the single-company one is hidden.
        logIn("ola", "ferie2024");
        AllTripsActivity list = openList(afterLogIn(app));
        // The private LAC 701 comes first from the server and is the default: its trip to Bodø
        assertEquals(Arrays.asList("Bodø"), destinations(list));
        AppCompatSpinner spinner = list.findViewById(R.id.lac_selection_spinner);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.single_lac_selection_spinner).getVisibility());

        // Business LACs are listed before private ones
        assertEquals("NVE01", ((Lac) spinner.getItemAtPosition(0)).getConfigCode());
        // Picking position 0 switches the company. The test waits on the global user's config code
        // because that only changes once the switch has gone through.
        spinner.setSelection(0);
        waitUntil(() -> "NVE01".equals(DorleLia.USER.getUser().getConfigCode()));

        // Ola has no trips with LAC 601
        AllTripsActivity again = openList(new Intent(app, AllTripsActivity.class));
        // The empty list and the "No upcoming trips" header show that the next fetch used the
        // newly chosen company.
        assertEquals(new ArrayList<String>(), destinations(again));
        assertEquals("No upcoming trips", header(again));
    }

    @Test
    public void tappingTheNotificationBellOpensTheNotificationList() throws Exception {
        logIn("kari", "fjord2024");
        AllTripsActivity list = openList(afterLogIn(app));
        Toolbar toolbar = list.findViewById(R.id.toolbar_internal);
        // The bell is the action view of the notification menu item, and the test clicks that view
        // itself.
        View bell = toolbar.getMenu().findItem(R.id.notification).getActionView();

        bell.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ListNotificaitonsActivity.class.getName(), opened.intent.getComponent().getClassName());
        // Opened for a result with request code 10007, distinct from the 10006 used for a single
        // trip.
        assertEquals(10007, opened.requestCode);
    }

    @Test
    public void callAndMailButtonsReachTheAgency() throws Exception {
        logIn("kari", "fjord2024");
        AllTripsActivity list = openList(afterLogIn(app));
        // Granted before the tap, since starting an ACTION_CALL intent requires the CALL_PHONE
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        list.findViewById(R.id.call_button).performClick();
        // The call is started only after the confirmation dialog's dialog_change_button is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_change_button).performClick();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:004700000000", call.getDataString());

        // The mail button starts its ACTION_SENDTO intent directly, with no confirmation dialog.
        list.findViewById(R.id.email_button).performClick();
        Intent mail = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:post@travelagency.example", mail.getDataString());
    }

    @Test
    public void aPushedOrderOpensThatTripOnceItsTripsHaveCome() throws Exception {
        logIn("kari", "fjord2024");
        // As LoginActivity passes on the push's order and flight number
        AllTripsActivity list = openList(afterLogIn(app).putExtra(AllTripsActivity.EXTRA_ORDER_NUMBER, 4002)
                .putExtra(AllTripsActivity.EXTRA_FLIGHT_NUMBER, "41"));
        // openList has already waited for the trips, so the trip for the pushed order 4002 has
        // been opened by the time it returns.
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(SelectedTripActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(4002, opened.intent.getIntExtra(app.getString(R.string.selected_trip_bundle_id), 0));
        assertEquals(10006, opened.requestCode);
        // Once, though pushToSummary and the log-in both fetch the trips
        assertTrue(shadowOf(list).getNextStartedActivityForResult() == null);
    }
}
