/*
 * Groups one trip's bookings by kind in public lists under an order number, and offers two
 * combined views as Itinerary lists. allData is a snapshot built only by setupAllData. It is empty
 * until that method is called and does not follow later edits to the lists. getCalendarItems
 * builds a fresh list on each call, puts flights first and leaves out miscs.
 */
package no.dorlelia.model.dto;

import java.util.ArrayList;
import java.util.List;

import no.dorlelia.model.CarRental;
import no.dorlelia.model.Flight;
import no.dorlelia.model.HotelStay;
import no.dorlelia.model.Itinerary;
import no.dorlelia.model.Misc;
import no.dorlelia.model.Rail;

public class TripDetailDto {

    public List<Rail> rails = new ArrayList<>();
    public List<Flight> flights = new ArrayList<>();
    public List<CarRental> carRentals = new ArrayList<>();
    public List<HotelStay> hotelStays = new ArrayList<>();
    public List<Misc> miscs = new ArrayList<>();
    private ArrayList<Itinerary> allData = new ArrayList<>();
    private int orderNo;

    public TripDetailDto(int orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public ArrayList<Itinerary> getAllData() {
        return allData;
    }

    /**
     * Replaces the previous snapshot instead of appending, so repeated calls do not duplicate
     * entries. The order is rails, flights, car rentals, hotel stays, then miscs.
     */
    public void setupAllData() {
        allData = new ArrayList<>();
        allData.addAll(rails);
        allData.addAll(flights);
        allData.addAll(carRentals);
        allData.addAll(hotelStays);
        allData.addAll(miscs);
    }

    /**
     * Misc items are not included. The order here is flights, car rentals, hotel stays, then
     * rails, which differs from allData.
     */
    public List<Itinerary> getCalendarItems()
    {
        List<Itinerary> result = new ArrayList<>();
        result.addAll(flights);
        result.addAll(carRentals);
        result.addAll(hotelStays);
        result.addAll(rails);

        return result;
    }
}
