/*
 * Groups the hotels found for one search with its dates, destination and any error text; the list
 * starts empty.
 */
package no.dorlelia.model;

import java.util.ArrayList;
import java.util.Calendar;

public class AllAvailableHotels {
    public Calendar checkInDate, checkOutDate;

    public String destination;
    public String destinationShort;
    public String errortext;

    public ArrayList<AvailableHotel> allAvailableHotels = new ArrayList<AvailableHotel>();
}
