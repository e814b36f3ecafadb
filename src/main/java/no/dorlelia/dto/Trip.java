/*
 * Rebuilds a trip and its bookings from a DataMap received over the Wearable data layer, and
 * orders trips by start date. unpackDataMap first reads the trip's own fields. It then reads the
 * four booking lists, tags each booking with the trip's search value, and adds it both to its
 * typed list and to mAllData.
 */
package no.dorlelia.dto;

import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;

import no.dorlelia.common.DateUtil;
import no.dorlelia.model.CarRental;
import no.dorlelia.model.Destination;
import no.dorlelia.model.Flight;
import no.dorlelia.model.HotelStay;
import no.dorlelia.model.Itinerary;
import no.dorlelia.model.Rail;

import timber.log.Timber;

public class Trip extends no.dorlelia.model.Trip implements Comparable<Trip> {
    /**
     * Holds the bookings of every kind in the order unpackDataMap adds them: flights, then hotels,
     * cars and rails.
     */
    public ArrayList<Itinerary> mAllData = new ArrayList<Itinerary>();

    public ArrayList<Rail> rails = new ArrayList<Rail>();
    public ArrayList<Flight> flights = new ArrayList<Flight>();
    public ArrayList<CarRental> carRentals = new ArrayList<CarRental>();
    public ArrayList<HotelStay> hotelStays = new ArrayList<HotelStay>();


    public Trip() {
    }

    public static Trip unpackDataMap(DataMap dataMap) {
        Trip trip = new Trip();
        trip.setSearch(dataMap.getString("search"));
        trip.setStatus(dataMap.getString("status"));
        // Fresh Destination objects are set before their code and name, because the setters below
        // act on whatever getOrigin and getDestination return.
        trip.setOrigin(new Destination());
        trip.setDestination(new Destination());
        trip.getOrigin().setDestinationCode(dataMap.getString("originCode"));
        trip.getOrigin().setDestinationName(dataMap.getString("originName"));
        trip.getDestination().setDestinationCode(dataMap.getString("destinationCode"));
        trip.getDestination().setDestinationName(dataMap.getString("destinationName"));

        // The raw start date string is parsed by DateUtil.parseNaiveDate and is also logged
        // unparsed on the next line.
        trip.setStartDate(DateUtil.parseNaiveDate(dataMap.getString("startDate")));
        Timber.w(dataMap.getString("startDate"));
        trip.setOrderNumber(dataMap.getInt("orderNumber"));


        ArrayList<DataMap> itemDataMaps = dataMap.getDataMapArrayList("flights");
        for (DataMap itineraryDataMap : itemDataMaps) {
            Flight flight = Flight.unpackDataMap(itineraryDataMap);
            // Reads the search value set above, so this must stay after setSearch; each booking
            // then carries its trip's search.
            flight.setTripSearch(trip.getSearch());
            trip.flights.add(flight);
            trip.mAllData.add(flight);
        }

        itemDataMaps = dataMap.getDataMapArrayList("hotels");
        for (DataMap itineraryDataMap : itemDataMaps) {
            HotelStay hotelStay = HotelStay.unpackDataMap(itineraryDataMap);
            hotelStay.setTripSearch(trip.getSearch());
            trip.hotelStays.add(hotelStay);
            trip.mAllData.add(hotelStay);
        }

        itemDataMaps = dataMap.getDataMapArrayList("cars");
        for (DataMap itineraryDataMap : itemDataMaps) {
            CarRental carRental = CarRental.unpackDataMap(itineraryDataMap);
            carRental.setTripSearch(trip.getSearch());
            trip.carRentals.add(carRental);
            trip.mAllData.add(carRental);
        }

        itemDataMaps = dataMap.getDataMapArrayList("rails");
        for (DataMap itineraryDataMap : itemDataMaps) {
            Rail rail = Rail.unpackDataMap(itineraryDataMap);
            rail.setTripSearch(trip.getSearch());
            trip.rails.add(rail);
            trip.mAllData.add(rail);
        }

        return trip;
    }


    @Override
    public int compareTo(Trip another) {
        // Sorting ascending puts the trip with the earliest start date first.
        return getStartDate().compareTo(another.getStartDate());
    }
}
