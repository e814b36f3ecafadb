/*
 * Maps one rail booking of a Trip to the RAIL table through ORMLite and exposes it as an Itinerary
 * ordered as Train. getDataMap packs the display fields and both timestamps into a Wear DataMap,
 * and unpackDataMap rebuilds a Rail from such a map. Both use the same string keys, so a key
 * renamed in one must be renamed in the other. id, departureLocation, arrivalLocation,
 * confirmationCode and trip are not packed and come back unset after a round trip. Dates are held
 * as java.util.Date and turned into Joda DateTime by the Itinerary getters.
 */
package no.dorlelia.model;

import com.google.android.gms.wearable.DataMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import no.dorlelia.common.DateUtil;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "RAIL")
public class Rail extends Itinerary {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String reference;

    @DatabaseField
    private String carriageDisp;
    @DatabaseField
    private String carrierName;
    @DatabaseField
    private String ticketClass;

    @DatabaseField
    private String departureCityDisp;
    @DatabaseField
    private String arrivalCityDisp;
    @DatabaseField
    private String departureLocation;
    @DatabaseField
    private String arrivalLocation;

    /**
     * DataType.DATE_STRING stores both dates in a text column rather than as a numeric timestamp.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date departureDateTime;
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date arrivalDateTime;

    @DatabaseField
    private String confirmationCode;

    @DatabaseField
    private String pickUpReference;
    @DatabaseField
    private String pickUpPoint;
    @DatabaseField
    private String seatDisp;
    @DatabaseField
    private String statusDisp;
    @DatabaseField
    private String status;

    /**
     * canBeNull false means a Rail needs a Trip before it is inserted. foreignAutoRefresh loads
     * the whole Trip when a Rail is queried.
     */
    @DatabaseField(columnName = COLUMN_TRIP_ID, foreign = true, foreignAutoRefresh = true, canBeNull = false)
    private Trip trip;

    public static final String COLUMN_TRIP_ID = "trip_id";

    public Rail() {
    }

    /**
     * String fields are put without a null check. Each date is added only when it is set,
     * formatted by DateUtil.isoFormatNaive from its epoch millis, so an unset date shows up as a
     * missing key.
     */
    public DataMap getDataMap() {
        DataMap dm = new DataMap();
        dm.putString("reference", reference);
        dm.putString("carriageDisp", carriageDisp);
        dm.putString("carrierName", carrierName);
        dm.putString("ticketClass", ticketClass);
        dm.putString("departureCityDisp", departureCityDisp);
        dm.putString("arrivalCityDisp", arrivalCityDisp);
        dm.putString("status", status);
        dm.putString("statusDisp", statusDisp);
        dm.putString("pickUpReference", pickUpReference);
        dm.putString("pickUpPoint", pickUpPoint);
        dm.putString("seatDisp", seatDisp);
        if (departureDateTime != null) {
            dm.putString("departureDateTime", DateUtil.isoFormatNaive.format(departureDateTime.getTime()));
        }
        if (arrivalDateTime != null) {
            dm.putString("arrivalDateTime", DateUtil.isoFormatNaive.format(arrivalDateTime.getTime()));
        }
        return dm;
    }

    /**
     * Reads the keys that getDataMap writes. A date is parsed with DateUtil.parseNaiveDate only
     * when its key is present; otherwise it stays null. The rebuilt Rail has no trip, which the
     * trip_id column requires to be non-null.
     */
    public static Rail unpackDataMap(DataMap dm) {

        Rail rail = new Rail();
        rail.reference = dm.getString("reference");
        rail.carriageDisp = dm.getString("carriageDisp");
        rail.carrierName = dm.getString("carrierName");
        rail.ticketClass = dm.getString("ticketClass");
        rail.departureCityDisp = dm.getString("departureCityDisp");
        rail.arrivalCityDisp = dm.getString("arrivalCityDisp");
        rail.pickUpReference = dm.getString("pickUpReference");
        rail.pickUpPoint = dm.getString("pickUpPoint");
        rail.seatDisp = dm.getString("seatDisp");
        rail.status = dm.getString("status");
        rail.statusDisp = dm.getString("statusDisp");

        if (dm.containsKey("departureDateTime")) {
            rail.departureDateTime = DateUtil.parseNaiveDate(dm.getString("departureDateTime"));
        }

        if (dm.containsKey("arrivalDateTime")) {
            rail.arrivalDateTime = DateUtil.parseNaiveDate(dm.getString("arrivalDateTime"));
        }

        return rail;
    }

    /**
     * Parameter order differs from field order: confirmationCode comes fifth, right after
     * ticketClass, so check positions when calling.
     */
    public Rail(String reference, String carriageDisp, String carrierName, String ticketClass, String confirmationCode, String departureCityDisp, String arrivalCityDisp, String departureLocation, String arrivalLocation, Date departureDateTime, Date arrivalDateTime, String pickUpReference, String pickUpPoint, String seatDisp, String statusDisp, String status, Trip trip) {
        this.reference = reference;
        this.carriageDisp = carriageDisp;
        this.carrierName = carrierName;
        this.ticketClass = ticketClass;
        this.departureCityDisp = departureCityDisp;
        this.arrivalCityDisp = arrivalCityDisp;
        this.departureLocation = departureLocation;
        this.arrivalLocation = arrivalLocation;
        this.departureDateTime = departureDateTime;
        this.arrivalDateTime = arrivalDateTime;
        this.confirmationCode = confirmationCode;
        this.pickUpReference = pickUpReference;
        this.pickUpPoint = pickUpPoint;
        this.seatDisp = seatDisp;
        this.statusDisp = statusDisp;
        this.status = status;
        this.trip = trip;
    }

    @Override
    public DateTime getDepartureDate() {
        // Built from epoch millis, so the Joda DateTime holds the same instant in the default time
        // zone. Returns null when no departure is set.
        if (departureDateTime != null) {
            return new DateTime(departureDateTime.getTime());
        }
        return null;
    }

    @Override
    public String getDeleteSearch() {
        // Always null for rail bookings.
        return null;
    }

    @Override
    public DateTime getArrivalDate() {
        if (arrivalDateTime != null) {
            return new DateTime(arrivalDateTime.getTime());
        }
        return null;
    }


    @Override
    public String getKey() {
        // Joins the reference, the ordering name and the departure millis. For example, reference
        // "ABC", Train and 1000 give "ABCTrain1000". Requires a departure date, because the result
        // of getDepartureDate is dereferenced directly.
        return getGdsPNR() + getOrdering().name() + getDepartureDate().getMillis();
    }

    @Override
    public String getGdsPNR() {
        return reference;
    }

    @Override
    public Ordering getOrdering() {
        return Ordering.Train;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getCarriageDisp() {
        return carriageDisp;
    }

    public void setCarriageDisp(String carriageDisp) {
        this.carriageDisp = carriageDisp;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getTicketClass() {
        return ticketClass;
    }

    public void setTicketClass(String ticketClass) {
        this.ticketClass = ticketClass;
    }

    public String getDepartureCityDisp() {
        return departureCityDisp;
    }

    public void setDepartureCityDisp(String departureCityDisp) {
        this.departureCityDisp = departureCityDisp;
    }

    public String getArrivalCityDisp() {
        return arrivalCityDisp;
    }

    public void setArrivalCityDisp(String arrivalCityDisp) {
        this.arrivalCityDisp = arrivalCityDisp;
    }

    /**
     * Returns the stored Date itself, unlike getArrivalDateTime.
     */
    public Date getDepartureDateTime() {
        return departureDateTime;
    }

    public void setDepartureDateTime(Date departureDateTime) {
        this.departureDateTime = departureDateTime;
    }

    /**
     * Unlike getDepartureDateTime, returns a Joda DateTime, the same value as getArrivalDate.
     */
    public DateTime getArrivalDateTime() {
        if (arrivalDateTime != null) {
            return new DateTime(arrivalDateTime.getTime());
        } else {
            return null;
        }
    }

    public void setArrivalDateTime(Date arrivalDateTime) {
        this.arrivalDateTime = arrivalDateTime;
    }

    public String getPickUpReference() {
        return pickUpReference;
    }

    public void setPickUpReference(String pickUpReference) {
        this.pickUpReference = pickUpReference;
    }

    public String getPickUpPoint() {
        return pickUpPoint;
    }

    public void setPickUpPoint(String pickUpPoint) {
        this.pickUpPoint = pickUpPoint;
    }

    public String getSeatDisp() {
        return seatDisp;
    }

    public void setSeatDisp(String seatDisp) {
        this.seatDisp = seatDisp;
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

    public void setTrip(Trip trip) {
        this.trip = trip;
    }

    /**
     * The locations and confirmationCode have getters only. Their values come from the full
     * constructor or from ORMLite.
     */
    public String getDepartureLocation() {
        return departureLocation;
    }

    public String getArrivalLocation() {
        return arrivalLocation;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }
}
