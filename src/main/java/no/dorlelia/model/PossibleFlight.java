/*
 * Holds one flight option as a plain mutable object: times, route codes and names, prices,
 * carrier, CO2, any warning or error, and the AFlight it was built from. The constructor fills
 * everything except sortdepdatetime, isSelected and isReturnFlight, which callers assign
 * afterwards. isBookable turns searchId and error into a yes-or-no for booking.
 */
package no.dorlelia.model;

import android.text.TextUtils;

import no.dorlelia.model.api.changeflight.flight.AFlight;

public class PossibleFlight {
    public int airTime;
    public String arrivalTime;
    public String currencyCode;
    public String departureTime;
    public String destination;
    public String destinationName;
    public String co2;
    public String origin;
    public String originName;
    public String searchId;
    /**
     * The constructor does not set this, so it stays 0 until a caller assigns it.
     */
    public long sortdepdatetime;

    public int valueTotal1;
    public int valueTotal2;
    public String carrierName;

    public String warning;
    public String error;

    public boolean agreedFare;

    public AFlight apiFlight;
    /**
     * Both flags start false and are changed by callers after construction, not through the
     * constructor.
     */
    public boolean isSelected = false;
    public boolean isReturnFlight = false;

    public PossibleFlight(int airTime, String arrivalTime, String currencyCode, String departureTime, String destination, String destinationName, String co2, String origin, String originName, String searchId, int valueTotal1, int valueTotal2, String carrierName, String warning, String error, boolean agreedFare, AFlight apiFlight) {
        this.airTime = airTime;
        this.arrivalTime = arrivalTime;
        this.currencyCode = currencyCode;
        this.departureTime = departureTime;
        this.destination = destination;
        this.destinationName = destinationName;
        this.co2 = co2;
        this.origin = origin;
        this.originName = originName;
        this.searchId = searchId;
        this.valueTotal1 = valueTotal1;
        this.valueTotal2 = valueTotal2;
        this.carrierName = carrierName;
        this.warning = warning;
        this.error = error;
        this.agreedFare = agreedFare;
        this.apiFlight = apiFlight;
    }

    @Override
    public String toString() {
        // Includes sortdepdatetime and isReturnFlight but leaves out warning, error, agreedFare,
        // apiFlight and isSelected.
        return airTime + " " + arrivalTime + " " + currencyCode + " " + departureTime + " " + destination + " " + destinationName + " " + co2 + " " + origin + " " + originName + " " + searchId + " " + sortdepdatetime + " " + valueTotal1 + " " + valueTotal2 + " " + carrierName + " isReturnFlight " + isReturnFlight;
    }

    public boolean isBookable() {
        // Bookable only when searchId has text and error has none. TextUtils.isEmpty treats null
        // and "" alike, so searchId "" gives false, while error null or "" still allows booking.
        return !TextUtils.isEmpty(searchId) && TextUtils.isEmpty(error);
    }
}
