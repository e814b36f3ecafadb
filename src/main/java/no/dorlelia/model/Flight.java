/*
 * Maps the FLIGHT table through ORMLite as one kind of Itinerary. It holds carrier, route names
 * and codes, terminals, status, dates, baggage, coordinates and a required owning trip. Dates are
 * stored as string columns and returned as Joda DateTime built from the stored millis. getDataMap
 * packs a subset of fields into a Wearable DataMap, and unpackDataMap turns that subset back into
 * a detached Flight. Both sides rely on getKey, which joins the reference, the ordering name and
 * the departure millis, so departureDate must be set wherever a key is needed.
 */
package no.dorlelia.model;

import com.google.android.gms.wearable.DataMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import no.dorlelia.common.DateUtil;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "FLIGHT")
public class Flight extends Itinerary
{
    /**
     * Column-name constants let queries on carrier, flight number, departure date and trip use the
     * same names as the annotations.
     */
    public static final String COLUMN_CARRIER_CODE = "carrierCode";
    public static final String COLUMN_FLIGHT_NO = "flightNo";
    public static final String COLUMN_DEP_DATE = "departureDate";
    public static final String COLUMN_TRIP_ID = "trip_id";

    /**
     * Database-assigned; it is 0 on objects built by either constructor until the row is created.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = COLUMN_CARRIER_CODE)
    private String carrierCode;

    /**
     * Stored under the column flightNo even though the field is called flightNumber.
     */
    @DatabaseField(columnName = COLUMN_FLIGHT_NO)
    private String flightNumber;

    @DatabaseField
    private String seat;

    @DatabaseField
    private String origin;

    @DatabaseField
    private String originShort;

    @DatabaseField
    private String originLong;

    @DatabaseField
    private String originLocationCode;

    @DatabaseField
    private String destination;

    @DatabaseField
    private String destinationShort;

    @DatabaseField
    private String destinationLong;

    @DatabaseField
    private String destinationLocationCode;

    @DatabaseField
    private String destinationAirport;

    @DatabaseField
    private String terminalDeparture;

    @DatabaseField
    private String terminalArrival;

    @DatabaseField
    private String status;

    /**
     * A primitive int, so an unset duration reads back as 0.
     */
    @DatabaseField
    private int durationSeconds;

    @DatabaseField
    private String statusDisp;

    /**
     * The preformatted date strings are stored separately; nothing here derives them from the Date
     * fields or keeps the two in sync.
     */
    @DatabaseField
    private String departureDateString;

    @DatabaseField
    private String arrivalDateString;

    /**
     * DATE_STRING makes ORMLite store the date as formatted text rather than as a numeric value.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date departureDate;

    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date arrivalDate;

    @DatabaseField
    private String changeSearch;

    @DatabaseField
    private String deleteSearch;

    /**
     * Stored in the default column isCancelled and sent to the wear side unchanged.
     */
    @DatabaseField
    private boolean isCancelled;

    @DatabaseField
    private String classCode;

    @DatabaseField
    private int baggageCount;

    @DatabaseField
    private String baggageType;

    /**
     * Primitive doubles, so a flight without coordinates reads back as 0.0 and 0.0.
     */
    @DatabaseField
    private double latitude;

    @DatabaseField
    private double longitude;

    @DatabaseField
    private String reference;

    /**
     * Not null, so every saved flight must belong to a Trip; foreignAutoRefresh loads that Trip
     * with the flight.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = COLUMN_TRIP_ID)
    private Trip trip;

    //region wear

    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date newDepartureDate;

    /**
     * Calls getKey first, so departureDate must be non-null; otherwise getDepartureDate returns
     * null and getMillis throws.
     */
    public DataMap getDataMap()
    {
        DataMap dataMap = new DataMap();
        // The "id" entry carries the composite key, not the database id.
        dataMap.putString("id", getKey());
        dataMap.putString("reference", reference);
        dataMap.putString("carrierCode", carrierCode);
        dataMap.putString("flightNumber", flightNumber);
        dataMap.putString("seat", seat);
        dataMap.putString("origin", origin);
        dataMap.putString("originShort", originShort);
        dataMap.putString("destination", destination);
        dataMap.putString("destinationShort", destinationShort);
        dataMap.putString("destinationAirport", destinationAirport);
        dataMap.putString("terminalDeparture", terminalDeparture);
        dataMap.putString("terminalArrival", terminalArrival);
        dataMap.putString("status", status);

        // Each date is written only when present, so a missing key on the receiving side means
        // null. The text comes from DateUtil.isoFormatNaive and is read back with
        // DateUtil.parseNaiveDate.
        if (departureDate != null) {
            dataMap.putString("departureDate", DateUtil.isoFormatNaive.format(departureDate.getTime()));
        }

        if (arrivalDate != null) {
            dataMap.putString("arrivalDate", DateUtil.isoFormatNaive.format(arrivalDate.getTime()));
        }

        if (newDepartureDate != null) {
            dataMap.putString("newDepartureDate", DateUtil.isoFormatNaive.format(newDepartureDate.getTime()));
        }

        // Written every time, unlike the dates, so the receiver can always read it.
        dataMap.putBoolean("isCancelled", this.isCancelled);

        return dataMap;
    }

    /**
     * This rebuilds a Flight from getDataMap output. The "id" key is not read back, and fields
     * that were not sent stay at Java defaults (null, 0, false). reference is read back, so getKey
     * on the result matches the phone's.
     */
    public static Flight unpackDataMap(DataMap dataMap)
    {
        Flight flight = new Flight();
        flight.reference = dataMap.getString("reference");
        flight.carrierCode = dataMap.getString("carrierCode");
        flight.flightNumber = dataMap.getString("flightNumber");
        flight.seat = dataMap.getString("seat");
        flight.origin = dataMap.getString("origin");
        flight.originShort = dataMap.getString("originShort");
        flight.destination = dataMap.getString("destination");
        flight.destinationShort = dataMap.getString("destinationShort");
        flight.destinationAirport = dataMap.getString("destinationAirport");
        flight.terminalDeparture = dataMap.getString("terminalDeparture");
        flight.terminalArrival = dataMap.getString("terminalArrival");
        flight.status = dataMap.getString("status");

        // These containsKey checks mirror the null checks in getDataMap, so an absent date stays
        // null instead of being parsed.
        if (dataMap.containsKey("departureDate")) {
            flight.departureDate = DateUtil.parseNaiveDate(dataMap.getString("departureDate"));
        }

        if (dataMap.containsKey("arrivalDate")) {
            flight.arrivalDate = DateUtil.parseNaiveDate(dataMap.getString("arrivalDate"));
        }

        if (dataMap.containsKey("newDepartureDate")) {
            flight.newDepartureDate = DateUtil.parseNaiveDate(dataMap.getString("newDepartureDate"));
        }

        flight.isCancelled = dataMap.getBoolean("isCancelled");

        return flight;
    }

    //endregion wear

    public Flight()
    {
        //required by ormlite
    }

    /**
     * Sets every stored field except id, which the database assigns, and newDepartureDate, which
     * is set separately.
     */
    public Flight(String carrierCode, String flightNumber, String seat, String origin, String originShort, String originLong, String originLocationCode, String destination, String destinationShort, String destinationLong, String destinationLocationCode, String destinationAirport, int durationSeconds, String terminalDeparture, String terminalArrival, String status, String statusDisp, String departureDateString, String arrivalDateString, Date departureDate, Date arrivalDate, String changeSearch, String deleteSearch, String classCode, int baggageCount, String baggageType, double latitude, double longitude, String reference, Trip trip)
    {
        this.carrierCode = carrierCode;
        this.flightNumber = flightNumber;
        this.seat = seat;
        this.origin = origin;
        this.originShort = originShort;
        this.originLong = originLong;
        this.originLocationCode = originLocationCode;
        this.destination = destination;
        this.destinationShort = destinationShort;
        this.destinationLong = destinationLong;
        this.destinationLocationCode = destinationLocationCode;
        this.destinationAirport = destinationAirport;
        this.terminalDeparture = terminalDeparture;
        this.terminalArrival = terminalArrival;
        this.status = status;
        this.durationSeconds = durationSeconds;
        this.statusDisp = statusDisp;
        this.departureDateString = departureDateString;
        this.arrivalDateString = arrivalDateString;
        this.departureDate = departureDate;
        this.arrivalDate = arrivalDate;
        this.changeSearch = changeSearch;
        this.deleteSearch = deleteSearch;
        this.classCode = classCode;
        this.baggageCount = baggageCount;
        this.baggageType = baggageType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.reference = reference;
        this.trip = trip;
    }

    @Override
    public DateTime getDepartureDate()
    {
        // Converts through epoch millis, and Joda's DateTime(long) uses the default time zone.
        return departureDate != null ? new DateTime(departureDate.getTime()) : null;
    }

    @Override
    public DateTime getArrivalDate()
    {
        return arrivalDate != null ? new DateTime(arrivalDate.getTime()) : null;
    }

    @Override
    public String getKey()
    {
        // Example: reference "ABC123" and a departure at millis 1000 give "ABC123Flight1000". A
        // null reference becomes the text "null" in the key.
        return getGdsPNR() + Ordering.Flight.name() + getDepartureDate().getMillis();
    }

    @Override
    public String getGdsPNR()
    {
        // The reference serves as the booking reference that Itinerary asks for.
        return reference;
    }

    @Override
    public Ordering getOrdering()
    {
        return Ordering.Flight;
    }

    public String getCarrierCode() {
        return carrierCode;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOriginShort() {
        return originShort;
    }

    public void setOriginShort(String originShort) {
        this.originShort = originShort;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestinationShort() {
        return destinationShort;
    }

    public void setDestinationShort(String destinationShort) {
        this.destinationShort = destinationShort;
    }

    public String getDestinationAirport() {
        return destinationAirport;
    }

    public void setDestinationAirport(String destinationAirport) {
        this.destinationAirport = destinationAirport;
    }

    public String getTerminalDeparture() {
        return terminalDeparture;
    }

    public void setTerminalDeparture(String terminalDeparture) {
        this.terminalDeparture = terminalDeparture;
    }

    public String getTerminalArrival() {
        return terminalArrival;
    }

    public void setTerminalArrival(String terminalArrival) {
        this.terminalArrival = terminalArrival;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDisp() {
        return statusDisp;
    }

    public void setStatusDisp(String statusDisp) {
        this.statusDisp = statusDisp;
    }

    public String getDepartureDateString() {
        return departureDateString;
    }

    public void setDepartureDateString(String departureDateString) {
        this.departureDateString = departureDateString;
    }

    public String getArrivalDateString() {
        return arrivalDateString;
    }

    public void setArrivalDateString(String arrivalDateString) {
        this.arrivalDateString = arrivalDateString;
    }

    public void setDepartureDate(Date departureDate) {
        this.departureDate = departureDate;
    }

    public void setArrivalDate(Date arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public DateTime getNewDepartureDate()
    {
        // Same millis-to-DateTime conversion as getDepartureDate, returning null when no new time
        // is known.
        return newDepartureDate != null ? new DateTime(newDepartureDate.getTime()) : null;
    }

    public void setNewDepartureDate(Date newDepartureDate) {
        this.newDepartureDate = newDepartureDate;
    }

    public String getChangeSearch() {
        return changeSearch;
    }

    public void setChangeSearch(String changeSearch) {
        this.changeSearch = changeSearch;
    }

    @Override
    public String getDeleteSearch() {
        return deleteSearch;
    }

    public void setDeleteSearch(String deleteSearch) {
        this.deleteSearch = deleteSearch;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public String getReference()
    {
        return reference;
    }

    public void setTrip(Trip trip)
    {
        this.trip = trip;
    }

    public String getClassCode()
    {
        return classCode;
    }

    public int getBaggageCount()
    {
        return baggageCount;
    }

    public String getBaggageType()
    {
        return baggageType;
    }

    public Trip getTrip()
    {
        return trip;
    }

    public String getOriginLong() {
        return originLong;
    }

    public String getDestinationLong() {
        return destinationLong;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public String getOriginLocationCode() {
        return originLocationCode;
    }

    public String getDestinationLocationCode() {
        return destinationLocationCode;
    }
}
