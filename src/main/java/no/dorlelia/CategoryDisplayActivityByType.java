/*
 * Limits the category pager to segments of the one class named by the startType intent extra, or
 * shows all segments when the extra is absent.
 */
package no.dorlelia;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import no.dorlelia.model.Itinerary;

public class CategoryDisplayActivityByType extends CategoryDisplayActivity {

    public static final String ARG_START_TYPE = "startType";

    private String startType;

    @Override
    protected ArrayList<Itinerary> getSegments() {
        // Returns every upcoming segment, or with a start type only the segments of that type.
        TripsDataStore dataStore = TripsDataStore.getInstance();
        ArrayList<Itinerary> segments = dataStore.getAllSegments();
        if (startType != null) {
            // Compares fully qualified class names, so the Rail class name keeps only rail
            // segments.
            segments.removeIf(segment -> !segment.getClass().getName().equals(startType));
        }
        return segments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // Read before super.onCreate, so startType is set before the base class registers for the
        // data changes that call getSegments.
        startType = intent.getStringExtra(ARG_START_TYPE);

        super.onCreate(savedInstanceState);
    }
}
