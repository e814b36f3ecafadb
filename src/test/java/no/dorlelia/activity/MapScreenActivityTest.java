/*
 * Drives the map screen under Robolectric with a simulated GPS fix. A plain caller Activity calls
 * MapScreenActivity.start, and the map screen is then built from the Intent that the caller's
 * shadow recorded, so it gets whatever extras start put there. One test draws the map view to a
 * bitmap, searches the recorded canvas text for both markers, then checks the route Intent the
 * road-map menu item starts. The other starts the screen with no coordinates and reads the error
 * dialog.
 */
package no.dorlelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import no.dorlelia.AppTest;
import no.dorlelia.R;

// Legacy graphics keep a record of the text drawn on a canvas
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MapScreenActivityTest extends AppTest {

    /**
     * Draws the view onto a 1000x1000 bitmap and returns the shadow canvas's description, then
     * each recorded text draw on its own line. The map tests search this string for marker names
     * and coordinates, which relies on the class's LEGACY graphics mode.
     */
    private static String drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        StringBuilder drawn = new StringBuilder(shadowOf(canvas).getDescription());
        // The description and the text history are separate records, so both are joined and an
        // assert can find text from either.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn.append('\n').append(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return drawn.toString();
    }

    @Test
    public void mapShowsTheHotelsMarkerAndRoadMapRoutesFromHere() throws Exception {
        // The permissions and the simulated fix are in place before the map screen is built, so
        // they are already set when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.9127);
        here.setLongitude(10.7461);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        // As the hotel and car screens start it
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MapScreenActivity.start(caller, 59.9106, 10.7437, null, false);
        MapScreenActivity map = Robolectric.buildActivity(MapScreenActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The map is set after setup, so the test waits for the screen's googleMap field before
        // drawing anything.
        waitUntil(() -> map.googleMap != null);

        String drawn = drawn(map.getSupportFragmentManager().findFragmentById(R.id.mapActivity_mapView).getView());
        // The hotel's pin and the user's own position
        assertTrue(drawn, drawn.contains("map_pin") && drawn.contains("59.91060, 10.74370"));
        assertTrue(drawn, drawn.contains("current_marker") && drawn.contains("59.91270, 10.74610"));

        shadowOf(map).clickMenuItem(R.id.roadmap);
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route runs from the simulated position (saddr 59.9127,10.7461) to the place given to
        // start (daddr 59.9106,10.7437), with the values written as given rather than padded.
        assertEquals("https://maps.google.com/maps?saddr=59.9127,10.7461&daddr=59.9106,10.7437", route.getData().toString());
    }

    @Test
    public void aPlaceWithoutCoordinatesOrAddressIsNotPinnedAtZero() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Null latitude, longitude and third argument leave nothing to place on the map.
        MapScreenActivity.start(caller, null, null, null, false);
        MapScreenActivity map = Robolectric.buildActivity(MapScreenActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        waitUntil(() -> map.googleMap != null);
        // The error text is read from the latest dialog's standard message view and must equal
        // mapview_errorText.
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(map.getString(R.string.mapview_errorText), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }
}
