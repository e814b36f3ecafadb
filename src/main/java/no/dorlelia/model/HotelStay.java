/*
 * Holds one hotel booking and moves it between three forms: a database row, a Parcel and a
 * wearable DataMap, each carrying a different set of fields. The server constructor turns check-in
 * and check-out strings into Dates, which later readers get as Joda DateTimes through
 * getDepartureDate and getArrivalDate. getKey builds an identity from the reference, the Hotel
 * ordering name and the check-in instant, and getDataMap sends it as "id". The order number comes
 * from the linked trip when there is one and otherwise from a value restored out of a parcel, so
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package no.dorlelia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.DataMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import no.dorlelia.common.DateUtil;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Hotel stay of a trip, persisted by ORMLite in table HOTELSTAY. The hotel booking screens pass it
 * along as a Parcel, and the watch gets it as a wearable DataMap. Check-in is the departure date
 * and check-out the arrival date.
 */
@DatabaseTable(tableName = "HOTELSTAY")
public class HotelStay extends Itinerary implements Parcelable {

    /**
     * Used as the trip field's columnName, so queries that filter on this constant hit the stored
     * foreign key.
     */
    public static final String COLUMN_TRIP_ID = "trip_id";

    /**
     * Assigned by ORMLite on insert and 0 before that; the parcel carries it so a copy still names
     * the same row.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String confirmationCode;
    @DatabaseField
    private String reference;

    @DatabaseField
    private String street;
    @DatabaseField
    private String zipName;
    @DatabaseField
    private String zipCode;
    @DatabaseField
    private String country;

    @DatabaseField
    private String name;
    @DatabaseField
    private String address;
    @DatabaseField
    private String phoneNumber;

    @DatabaseField
    private String roomType;
    @DatabaseField
    private String roomTypeCode;

    @DatabaseField
    private String cityName;
    @DatabaseField
    private String cityCode;

    @DatabaseField
    private String status;
    @DatabaseField
    private String statusDisp;

    /**
     * Kept as a date-string column; this is check-in, which getDepartureDate, getKey and the
     * DataMap read.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date startDate;
    /**
     * Check-out, read back through getArrivalDate.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date endDate;

    /**
     * Boxed, so an unknown position stays null.
     */
    @DatabaseField
    private Double latitude;
    /**
     * Boxed like latitude, and parcelled with writeSerializable so a null survives the trip.
     */
    @DatabaseField
    private Double longitude;

    @DatabaseField
    private String changeSearch;
    @DatabaseField
    private String deleteSearch;
    @DatabaseField
    private String hotelRef;

    /**
     * canBeNull makes every stored stay belong to a trip; foreignAutoRefresh loads the whole Trip
     * on read, which getOrderNo relies on for the order number.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = COLUMN_TRIP_ID, foreignAutoRefresh = true)
    private Trip trip;

    /**
     * Set while booking: the hotel picked in the search, used to ask for its rooms.
     */
    private String searchIndex;

    /**
     * Not a column: only the Parcel constructor sets it, so stays read from the database or from a
     * DataMap leave it 0.
     */
    private int orderNo;

    /**
     * Used by ORMLite and by unpackDataMap; every field starts null or 0.
     */
    public HotelStay() {
    }

    /**
     * checkIn and checkOut are ISO dates or date-times from the server, read in the device's time
     * zone; a null one leaves its date null.
     */
    public HotelStay(String confirmationCode, String reference, String street, String zipName, String zipCode, String country, String name, String address, String phoneNumber, String roomType, String roomTypeCode, String cityName, String cityCode, String status, String statusDisp, String checkIn, String checkOut, Double latitude, Double longitude, Trip trip, String changeSearch, String deleteSearch, String hotelRef) {
        this.confirmationCode = confirmationCode;
        this.reference = reference;
        this.street = street;
        this.zipName = zipName;
        this.zipCode = zipCode;
        this.country = country;
        this.name = name;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.roomType = roomType;
        this.roomTypeCode = roomTypeCode;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.status = status;
        this.statusDisp = statusDisp;
        // A date-only string parses to local midnight of that day; text that is not ISO 8601
        // throws IllegalArgumentException and no stay is built.
        this.startDate = checkIn != null ? DateTime.parse(checkIn).toDate() : null;
        this.endDate = checkOut != null ? DateTime.parse(checkOut).toDate() : null;
        this.latitude = latitude;
        this.longitude = longitude;
        this.trip = trip;
        this.changeSearch = changeSearch;
        this.deleteSearch = deleteSearch;
        this.hotelRef = hotelRef;
    }

    /**
     * Mirrors writeToParcel field by field. trip is not in the parcel; its order number is.
     */
    protected HotelStay(Parcel in) {
        id = in.readInt();
        confirmationCode = in.readString();
        reference = in.readString();
        street = in.readString();
        zipName = in.readString();
        zipCode = in.readString();
        country = in.readString();
        name = in.readString();
        address = in.readString();
        phoneNumber = in.readString();
        roomType = in.readString();
        roomTypeCode = in.readString();
        cityName = in.readString();
        cityCode = in.readString();
        status = in.readString();
        statusDisp = in.readString();
        // Casts match the writeSerializable calls; a null written there reads back as null.
        startDate = (Date) in.readSerializable();
        endDate = (Date) in.readSerializable();
        latitude = (Double) in.readSerializable();
        longitude = (Double) in.readSerializable();
        changeSearch = in.readString();
        deleteSearch = in.readString();
        hotelRef = in.readString();
        // searchIndex is parcelled but has no column, so it lasts only while the stay is passed
        // between screens.
        searchIndex = in.readString();
        // Holds the writer's getOrderNo, since the trip itself is left behind.
        orderNo = in.readInt();
    }

    /**
     * What the watch shows and dials. Like Flight and CarRental, coordinates and trip are not
     * sent, so the watch navigates by getAddressString. Dates are left out when unset, and
     * unpackDataMap checks for their keys.
     */
    public DataMap getDataMap() {
        DataMap dataMap = new DataMap();
        // getKey throws when startDate is null, so a stay must have a check-in before it can be
        // sent.
        dataMap.putString("id", getKey());
        dataMap.putString("reference", reference);
        dataMap.putString("hotelRef", hotelRef);
        dataMap.putString("name", name);
        dataMap.putString("address", address);
        dataMap.putString("zipCode", zipCode);
        dataMap.putString("zipName", zipName);
        dataMap.putString("phoneNumber", phoneNumber);
        dataMap.putString("roomType", roomType);
        dataMap.putString("cityName", cityName);
        dataMap.putString("cityCode", cityCode);
        dataMap.putString("status", status);
        dataMap.putString("statusDisp", statusDisp);

        if (startDate != null) {
            // isoFormatNaive here and DateUtil.parseNaiveDate in unpackDataMap form a pair;
            // changing one format breaks the other side.
            dataMap.putString("startDate", DateUtil.isoFormatNaive.format(startDate.getTime()));
        }
        if (endDate != null) {
            dataMap.putString("endDate", DateUtil.isoFormatNaive.format(endDate.getTime()));
        }
        return dataMap;
    }

    /**
     * Leaves id, confirmation code, street, country, room type code, coordinates, search fields
     * and trip unset, and ignores the sent "id"; getOrderNo on the result returns 0.
     */
    public static HotelStay unpackDataMap(DataMap dataMap) {
        HotelStay hotelStay = new HotelStay();
        hotelStay.reference = dataMap.getString("reference");
        hotelStay.hotelRef = dataMap.getString("hotelRef");
        hotelStay.name = dataMap.getString("name");
        hotelStay.address = dataMap.getString("address");
        hotelStay.zipCode = dataMap.getString("zipCode");
        hotelStay.zipName = dataMap.getString("zipName");
        hotelStay.phoneNumber = dataMap.getString("phoneNumber");
        hotelStay.roomType = dataMap.getString("roomType");
        hotelStay.cityName = dataMap.getString("cityName");
        hotelStay.cityCode = dataMap.getString("cityCode");
        hotelStay.status = dataMap.getString("status");
        hotelStay.statusDisp = dataMap.getString("statusDisp");

        // containsKey guards the parse, since getDataMap omits unset dates; a missing key leaves
        // the date null.
        if (dataMap.containsKey("startDate")) {
            hotelStay.startDate = DateUtil.parseNaiveDate(dataMap.getString("startDate"));
        }
        if (dataMap.containsKey("endDate")) {
            hotelStay.endDate = DateUtil.parseNaiveDate(dataMap.getString("endDate"));
        }
        return hotelStay;
    }

    @Override
    public DateTime getDepartureDate() {
        // Wraps the stored instant in the default time zone; null when check-in is unset.
        return startDate != null ? new DateTime(startDate.getTime()) : null;
    }

    @Override
    public DateTime getArrivalDate() {
        // Same conversion for check-out.
        return endDate != null ? new DateTime(endDate.getTime()) : null;
    }

    /**
     * A null startDate throws here.
     */
    @Override
    public String getKey() {
        // Reference, the Hotel ordering name and check-in millis, joined without separators:
        // reference XYZ with a check-in of 86400000 ms gives XYZHotel86400000. A null reference
        // becomes the text null.
        return getGdsPNR() + Ordering.Hotel.name() + getDepartureDate().getMillis();
    }

    @Override
    public String getDeleteSearch() {
        return deleteSearch;
    }

    @Override
    public Ordering getOrdering() {
        return Ordering.Hotel;
    }

    @Override
    public String getGdsPNR() {
        // The booking reference serves as the PNR, so getKey builds on it.
        return reference;
    }

    /**
     * Nights between the check-in and check-out days; both dates must be set.
     */
    public int getNumberOfNights() {
        // Compares calendar days in the default zone, so times of day drop out: check-in at 23:00
        // and check-out at 08:00 the next day count as 1 night.
        return Days.daysBetween(new DateTime(startDate).toLocalDate(), new DateTime(endDate).toLocalDate()).getDays();
    }

    /**
     * Address line, then zip code and place, e.g. "Storgata 1, 0155 Oslo". Missing parts are left
     * out.
     */
    public String getAddressString() {
        StringBuilder result = new StringBuilder(address != null ? address : "");
        // trim removes the joining space when only one of zip code and place is set.
        String place = ((zipCode != null ? zipCode : "") + " " + (zipName != null ? zipName : "")).trim();
        if (place.length() > 0) {
            // The comma is only added after a non-empty address line; with no address and zip code
            // 1234 the result is just 1234.
            result.append(result.length() > 0 ? ", " : "").append(place);
        }
        return result.toString();
    }

    /**
     * The stored trip's order number, or the one carried in a parcel.
     */
    public int getOrderNo() {
        // A trip set with setTrip wins over any number carried in a parcel.
        return trip != null ? trip.getOrderNumber() : orderNo;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public String getReference() {
        return reference;
    }

    public String getHotelRef() {
        return hotelRef;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getRoomTypeCode() {
        return roomTypeCode;
    }

    public void setRoomTypeCode(String roomTypeCode) {
        this.roomTypeCode = roomTypeCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getStatusDisp() {
        return statusDisp;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getChangeSearch() {
        return changeSearch;
    }

    public String getSearchIndex() {
        return searchIndex;
    }

    public void setSearchIndex(String searchIndex) {
        this.searchIndex = searchIndex;
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field but trip, in exactly the order the Parcel constructor reads them; adding a
        // field to one side only shifts all later reads.
        dest.writeInt(id);
        dest.writeString(confirmationCode);
        dest.writeString(reference);
        dest.writeString(street);
        dest.writeString(zipName);
        dest.writeString(zipCode);
        dest.writeString(country);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(phoneNumber);
        dest.writeString(roomType);
        dest.writeString(roomTypeCode);
        dest.writeString(cityName);
        dest.writeString(cityCode);
        dest.writeString(status);
        dest.writeString(statusDisp);
        // Dates and boxed coordinates go as Serializable because writeString cannot carry a Date
        // and writeDouble cannot carry a null Double.
        dest.writeSerializable(startDate);
        dest.writeSerializable(endDate);
        dest.writeSerializable(latitude);
        dest.writeSerializable(longitude);
        dest.writeString(changeSearch);
        dest.writeString(deleteSearch);
        dest.writeString(hotelRef);
        dest.writeString(searchIndex);
        // Through getOrderNo, so the trip's number is kept even though trip is not written.
        dest.writeInt(getOrderNo());
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild stays, including
     * arrays of them.
     */
    public static final Parcelable.Creator<HotelStay> CREATOR = new Parcelable.Creator<HotelStay>() {
        @Override
        public HotelStay createFromParcel(Parcel in) {
            return new HotelStay(in);
        }

        @Override
        public HotelStay[] newArray(int size) {
            return new HotelStay[size];
        }
    };
}
