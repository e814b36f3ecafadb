/*
 * ORMLite entity for the MISC table, holding a free-form itinerary item: title, a single date,
 * location, confirmation code and notes, tied to a required trip. As an Itinerary it uses the same
 * date for departure and arrival and sorts last among the items of its day. getDeleteSearch
 * returns null and getGdsPNR returns an empty string.
 */
package no.dorlelia.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "MISC")
public class Misc extends Itinerary {
    public static final String COLUMN_TRIP_ID = "trip_id";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String title;

    /**
     * DATE_STRING stores the date in the column as formatted text rather than as a number.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date date;

    @DatabaseField
    private String location;

    @DatabaseField
    private String confirmationCode;

    @DatabaseField
    private String information;

    /**
     * A Misc cannot be saved without a trip. The trip's id goes into trip_id, and the Trip is
     * loaded whenever the row is read.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_TRIP_ID, foreign = true, foreignAutoRefresh = true)
    private Trip trip;

    public Misc() {

    }

    public Misc(String title, Date date, String location, String confirmationCode, String information, Trip trip) {
        this.title = title;
        this.date = date;
        this.location = location;
        this.confirmationCode = confirmationCode;
        this.information = information;
        this.trip = trip;
    }


    public DateTime getDepartureDate() {
        // Returns null when no date is set.
        return date != null ? new DateTime(date) : null;
    }

    @Override
    public DateTime getArrivalDate() {
        return  getDepartureDate();
    }

    public String getKey() {
        // Joins the confirmation code, the enum name and the date in milliseconds. For example,
        // code "AB12" at 1000 ms gives "AB12Misc1000", and a null code appears as the text "null".
        return confirmationCode + Ordering.Misc.name() + date.getTime();
    }

    @Override
    public Ordering getOrdering() {
        return Ordering.Misc;
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }

    public Trip getTrip(){
        return trip;
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public String getInformation() {
        return information;
    }

    @Override
    public String getDeleteSearch() {
        return null;
    }

    @Override
    public String getGdsPNR() {
        return "";
    }
}
