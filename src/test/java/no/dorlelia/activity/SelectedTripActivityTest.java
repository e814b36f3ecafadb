package no.dorlelia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.dorlelia.AppTest;
import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.model.api.air.ABookResult;
import no.dorlelia.service.RequestBuilder;

import retrofit2.Response;

public class SelectedTripActivityTest extends AppTest {

    private static SelectedTripActivity openTrip(Intent intent) throws InterruptedException {
        SelectedTripActivity trip = Robolectric.buildActivity(SelectedTripActivity.class, intent).setup().get();
        ListView list = trip.findViewById(R.id.selected_trip_list);
        waitUntil(() -> list.getAdapter() != null);
        return trip;
    }

    /** Each row as shown: a day header's date, or a segment's type and title. */
    private static List<String> rows(SelectedTripActivity trip) {
        ListView list = trip.findViewById(R.id.selected_trip_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView date = row.findViewById(R.id.section_date);
            rows.add(date != null ? "day" : ((TextView) row.findViewById(R.id.segment_type)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.segment_title)).getText());
        }
        return rows;
    }

    @Test
    public void aTripOpenedFromTheListShowsItsSegmentsInOrder() throws Exception {
        logIn("kari", "fjord2024");
        AllTripsActivity list = AllTripsActivityTest.openList(AllTripsActivityTest.afterLogIn(app));
        AllTripsActivityTest.row(list, 0).findViewById(R.id.trip_list_cell).performClick();

        SelectedTripActivity trip = openTrip(shadowOf(list).getNextStartedActivity());
        // By day; within a day flights, hotels, cars, trains (Itinerary.compareTo)
        assertEquals(Arrays.asList("day", "Flight: FJ601  OSL - BGO", "Hotel: Fjordhotell Bryggen", "Rental car: Hertz, Kompakt",
                "day", "Flight: FJ604  BGO - OSL"), rows(trip));
        // The stored trip changed, so the list reloads on return
        assertEquals(Activity.RESULT_OK, shadowOf(trip).getResultCode());
    }

    @Test
    public void aTripOpenedByPnrAfterABookingShowsTheNewSegment() throws Exception {
        logIn("kari", "fjord2024");
        // The rail trip NVK7RT (order 4002, to Bergen on day 20) gets a car from Bergen airport the day after
        DateTimeFormatter minute = DateTimeFormatter.ofPattern("yyyyMMdd");
        String car = "CB_BGOA01_CDMR_" + server.today().plusDays(21).format(minute) + "0900_"
                + server.today().plusDays(22).format(minute) + "1000";
        Response<ABookResult> booked = RequestBuilder.prepareCarBookCall(DorleLia.USER, DorleLia.LOGINDETAIL.loginID, car,
                "NVK7RT", 4002, true, null).execute();
        assertEquals("OK", booked.body().getStatus().getStatusCode());

        // As NewCarRentalConfirmActivity returns to the trip it edited
        Intent intent = new Intent(app, SelectedTripActivity.class);
        intent.putExtra(app.getString(R.string.selected_trip_bundle_id), "NVK7RT");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SelectedTripActivity trip = openTrip(intent);
        assertEquals(Arrays.asList("day", "Train: Vy", "day", "Rental car: Hertz, Kompakt"), rows(trip));
    }

    @Test
    public void aTripWithAnArrangementOpensItsWebPageThenAndFromTheList() throws Exception {
        logIn("agent", "reise123");
        AllTripsActivity list = AllTripsActivityTest.openList(AllTripsActivityTest.afterLogIn(app));
        AllTripsActivityTest.row(list, 0).findViewById(R.id.trip_list_cell).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        String url = "https://www.booking.example/arrangement/fagdag-trondheim";

        // The arrangement comes with the trip's details: the trip view hands over to the web page
        SelectedTripActivity trip = Robolectric.buildActivity(SelectedTripActivity.class, opened).setup().get();
        waitUntil(trip::isFinishing);
        Intent web = shadowOf(trip).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra(app.getString(R.string.web_activity_bundle_id)));

        // The list reloads on return and keeps the arrangement, so the next tap opens the page itself
        ListView trips = list.findViewById(R.id.tripList);
        Object before = trips.getAdapter();
        shadowOf(list).receiveResult(opened, shadowOf(trip).getResultCode(), null);
        waitUntil(() -> trips.getAdapter() != before);
        AllTripsActivityTest.row(list, 0).findViewById(R.id.trip_list_cell).performClick();
        web = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra(app.getString(R.string.web_activity_bundle_id)));
    }
}
