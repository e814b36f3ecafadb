/*
 * Base for the items in a trip itinerary. Subclasses supply the dates, a key and an Ordering, and
 * compareTo sorts items by calendar day and then by kind.
 */
package no.dorlelia.model;

import org.joda.time.DateTime;

public abstract class Itinerary implements Comparable<Itinerary> {

    private String tripSearch = "";

    public String getTripSearch() {
        return tripSearch;
    }

    public void setTripSearch(String tripSearch) {
        this.tripSearch = tripSearch;
    }

    /**
     * Declaration order is the tie-break order within one day, with Flight first and Misc last.
     */
    protected enum Ordering {
        Flight, Hotel, Car, Train, Info, Misc
    }

    public abstract DateTime getArrivalDate();

    public abstract DateTime getDepartureDate();

    public abstract String getKey();

    public abstract String getDeleteSearch();

    public abstract Ordering getOrdering();

    public abstract String getGdsPNR();

    @Override
    public int compareTo(Itinerary another) {
        // withMillisOfDay(0) moves both times to midnight of their own day, so only the calendar
        // day is compared here.
        DateTime thisDate = getDepartureDate().withMillisOfDay(0);
        DateTime compareDate = another.getDepartureDate().withMillisOfDay(0);

        // Example: a hotel at 09:00 and a flight at 18:00 on the same day sort Flight before
        // Hotel. On different days the full departure times decide.
        if (thisDate.getMillis() == compareDate.getMillis())
            return getOrdering().compareTo(another.getOrdering());

        return getDepartureDate().compareTo(another.getDepartureDate());
    }
}
