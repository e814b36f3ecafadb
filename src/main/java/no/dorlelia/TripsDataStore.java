/*
 * Holds the trips last received from the phone as a process-wide singleton and tells registered
 * listeners when they change. unpackDataMap replaces the whole trip list from a wearable DataMap,
 * then notifies each listener with the trips and an Info built from them. refresh repeats that
 * notification without new data. The query methods read the current list and flatten segments
 * across all trips, returning empty results before the first unpack.
 */
package no.dorlelia;

import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import no.dorlelia.dto.Info;
import no.dorlelia.dto.Trip;
import no.dorlelia.model.Itinerary;

import org.joda.time.DateTime;

import timber.log.Timber;

public class TripsDataStore {
    private static TripsDataStore _instance;

    private ArrayList<Trip> _trips;
    private String _lastUpdate;
    private Info _info;

    /**
     * Synchronized, so concurrent first callers share one lazily created instance.
     */
    public static synchronized TripsDataStore getInstance() {
        if (_instance == null)
            _instance = new TripsDataStore();
        return _instance;
    }

    private TripsDataStore() {
    }

    // Copy-on-write, so listeners may be added or removed on other threads while they are notified
    private final List<OnDataChangedListener> _dataChangedListeners = new CopyOnWriteArrayList<OnDataChangedListener>();

    public synchronized void unpackDataMap(DataMap dataMap) {

        ArrayList<Trip> trips = new ArrayList<Trip>();

        // Expects a "trips" list of nested DataMaps, one per trip, and a "lastUpdate" string; the
        // new list replaces the old one only after all trips are unpacked.
        List<DataMap> tripsDataMap = dataMap.getDataMapArrayList("trips");
        for(DataMap tripDataMap: tripsDataMap) {
            Trip trip = Trip.unpackDataMap(tripDataMap);
            trips.add(trip);
        }

        _trips = trips;
        _lastUpdate = dataMap.getString("lastUpdate");
        _info = new Info(_trips, _lastUpdate);

        Timber.w("Last data update: " + _lastUpdate);

        this.triggerDataChanged();
    }

    private void triggerDataChanged() {
        List<OnDataChangedListener> dead = new ArrayList<>();
        // A listener that throws is collected and removed after the loop, so a screen whose
        // handler fails stops getting updates.
        for (OnDataChangedListener l : _dataChangedListeners) {
            try {

                // _info is null only before the first unpack, for example on refresh(). Listeners
                // then get no trips and an empty "No data" Info.
                if (_info == null) {
                    _trips = new ArrayList<Trip>();
                    _info = new Info(_trips, "No data");
                }

                l.OnDataChanged(_trips, _info);

            } catch (Exception e) {
                // problem notifying so remove it
                Timber.w("Error, removing listener\r\n" + e);
                e.printStackTrace();
                dead.add(l);
            }
        }
        _dataChangedListeners.removeAll(dead);
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        // A listener that is already registered, as judged by equals, is not added again.
        if(!_dataChangedListeners.contains(listener)) {
            _dataChangedListeners.add(listener);
        }
    }

    public void removeOnDataChangedListener(OnDataChangedListener listener) {
        _dataChangedListeners.remove(listener);
    }

    public void refresh() {
        this.triggerDataChanged();
    }

    /**
     * The match is exact and case-sensitive, unlike the equalsIgnoreCase check in
     * TripDisplayActivity. Returns null when no trip matches, also before the first unpack.
     */
    public Trip getTripBySearch(String search) {
        if (_trips == null) {
            return null;
        }
        for (Trip currentTrip: _trips) {
            if (currentTrip.getSearch().equals(search)) {
                return currentTrip;
            }
        }
        return null;
    }

    public <E> ArrayList<E> getSegmentsAsType(Class<E> classType) {
        ArrayList<E> segments = new ArrayList<E>();
        if (this._trips != null) {
            for (Trip trip : this._trips) {
                for (Object segment : trip.mAllData) {
                    // Uses isInstance, so subclasses of classType match too; results follow trip
                    // and segment order and are not sorted.
                    if (classType.isInstance(segment)) {
                        segments.add(classType.cast(segment));
                    }
                }
            }
        }
        return segments;
    }

    public ArrayList<Itinerary> getSegmentsOfType(Class classType) {
        ArrayList<Itinerary> segments = new ArrayList<Itinerary>();
        if (this._trips != null) {
            for (Trip trip : this._trips) {
                for (Itinerary segment : trip.mAllData) {
                    if (classType.isInstance(segment)) {
                        segments.add(segment);
                    }
                }
            }
        }
        // Sorts by Itinerary's natural ordering.
        Collections.sort(segments);
        return segments;
    }

    public ArrayList<Itinerary> getAllSegments() {
        // Defaults to upcoming segments only.
        return this.getAllSegments(false);
    }

    public ArrayList<Itinerary> getAllSegments(Boolean includePast) {
        ArrayList<Itinerary> segments = new ArrayList<Itinerary>();
        if (this._trips != null) {
            for (Trip trip : this._trips) {
                for (Itinerary segment : trip.mAllData) {
                    // Keeps segments whose arrival is after the current time, or every segment
                    // when includePast is true; an arrival exactly at the current time is dropped.
                    if (segment.getArrivalDate().isAfter(new DateTime()) || includePast) {
                        segments.add(segment);
                    }
                }
            }
        }
        Collections.sort(segments);
        return segments;
    }

    public String getTimeStamp() {
        // Null until the first unpack.
        return _lastUpdate;
    }

    public interface OnDataChangedListener {
        public void OnDataChanged(ArrayList<Trip> trips, Info info);
    }
}
