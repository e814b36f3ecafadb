/*
 * Builds a summary itinerary that holds a trip count and a last-update string, sorts under
 * Ordering.Info, and has the fixed key "INFO".
 */
package no.dorlelia.dto;

import java.util.ArrayList;

import no.dorlelia.model.Itinerary;

import org.joda.time.DateTime;

public class Info extends Itinerary {

    private int _noTrips;
    private String _lastUpdate;

    public Info(ArrayList<Trip> trips, String lastUpdate) {
        // Only the count is kept, not the list; a null list throws NullPointerException.
        _noTrips = trips.size();
        _lastUpdate = lastUpdate;
    }

    public String getLastUpdate() {
        return _lastUpdate;
    }

    public int getNoTrips() {
        return _noTrips;
    }

    @Override
    public DateTime getDepartureDate() {
        // A fresh time is taken on every call, so the span is from now to one year ahead of each
        // call.
        return new DateTime();
    }

    @Override
    public DateTime getArrivalDate() {
        return new DateTime().plusYears(1);
    }

    @Override
    public Ordering getOrdering() {
        return Ordering.Info;
    }

    @Override
    public String getDeleteSearch() {
        return null;
    }

    @Override
    public String getKey() {
        return "INFO";
    }

    @Override
    public String getGdsPNR() {
        return "";
    }
}
