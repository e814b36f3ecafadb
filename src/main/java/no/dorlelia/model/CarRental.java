/*
 * Stores one car rental booked on a trip, as an ORMLite row in the CARRENTAL table tied to its
 * Trip through trip_id, and as an Itinerary entry under the Car ordering. The same data travels
 * three ways: to and from the database through the annotated fields, to other Android components
 * as a Parcel, and to a wearable as a DataMap through getDataMap and unpackDataMap, with each
 * route carrying a different set of fields. Dates are kept as java.util.Date and handed out as
 * Joda DateTime. The key joins the reference, the Car ordering name and the start time in
 * milliseconds, so the start date must be set before getKey or getDataMap is called.
 */
package no.dorlelia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.DataMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import no.dorlelia.common.DateUtil;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "CARRENTAL")
public class CarRental extends Itinerary implements Parcelable{

    /**
     * Column name of the foreign key to Trip, kept public so queries can filter rentals by trip.
     */
    public static final String COLUMN_TRIP_ID = "trip_id";

    /**
     * Filled in by the database on insert; an unsaved rental holds 0.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String reference;

    @DatabaseField
    private String chainName;
    @DatabaseField
    private String carClass;
    @DatabaseField
    private String transmission;
    @DatabaseField
    private String type;

    @DatabaseField
    private String pickupPlace;

    @DatabaseField
    private String pickupCity;

    @DatabaseField
    private String destCityCode;
    @DatabaseField
    private String deliverancePlace;

    @DatabaseField
    private String status;
    @DatabaseField
    private String statusDisp;

    @DatabaseField
    private String deleteSearch;

    /**
     * Saved as a text column through ORMLite's DATE_STRING type rather than as a number.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date startDate;

    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date endDate;

    /**
     * Coordinates are primitive, so a rental with no position reads as 0.0 rather than null.
     */
    @DatabaseField
    private double latitude;
    @DatabaseField
    private double longitude;

    /**
     * Has no DatabaseField, so it is not saved to the table; it lives only in memory and in the
     * Parcel.
     */
    private String addressText;
    @DatabaseField
    private String addressZip;

    /**
     * Not saved to the table either; only the setter and the Parcel carry it.
     */
    private String locationCode;

    @DatabaseField
    private String confirmationCode;
    @DatabaseField
    private String airConditioning;

    /**
     * Every row must point to a Trip; foreignAutoRefresh makes ORMLite load the Trip's fields when
     * the rental is read.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = COLUMN_TRIP_ID, foreignAutoRefresh = true)
    private Trip trip;

    /**
     * Not saved to the table; only the Parcel constructor gives it a value.
     */
    private int orderNo;

    /**
     * No-argument constructor that ORMLite needs to build objects from rows; unpackDataMap also
     * starts from it.
     */
    public CarRental() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; trip is not in the Parcel, so a
     * rental rebuilt here has a null trip.
     */
    protected CarRental(Parcel in) {
        id = in.readInt();
        reference = in.readString();
        chainName = in.readString();
        carClass = in.readString();
        transmission = in.readString();
        type = in.readString();
        pickupPlace = in.readString();
        pickupCity = in.readString();
        destCityCode = in.readString();
        deliverancePlace = in.readString();
        status = in.readString();
        statusDisp = in.readString();
        deleteSearch = in.readString();
        // Dates go through Java serialization, so a null date comes back as null.
        startDate = (Date) in.readSerializable();
        endDate = (Date) in.readSerializable();
        latitude = in.readDouble();
        longitude = in.readDouble();
        addressText = in.readString();
        addressZip = in.readString();
        locationCode = in.readString();
        confirmationCode = in.readString();
        airConditioning = in.readString();
        orderNo = in.readInt();
    }

    /**
     * Packs the fields a wearable shows into a DataMap. The id entry comes from getKey(), which
     * needs a start date; coordinates, zip, codes, air conditioning and trip are left out.
     */
    public DataMap getDataMap() {
        DataMap dataMap = new DataMap();
        dataMap.putString("id", this.getKey());
        dataMap.putString("reference", this.reference);
        dataMap.putString("chainName", this.chainName);
        dataMap.putString("carClass", this.carClass);
        dataMap.putString("transmission", this.transmission);
        dataMap.putString("type", this.type);

        dataMap.putString("pickupPlace", this.pickupPlace);
        dataMap.putString("pickupCity", this.pickupCity);
        dataMap.putString("destCityCode", this.destCityCode);
        dataMap.putString("deliverancePlace", this.deliverancePlace);

        dataMap.putString("status", this.status);
        dataMap.putString("statusDisp", this.statusDisp);

        // Each date is written as text through DateUtil.isoFormatNaive only when set, so the
        // reader can tell a missing date by the absent key.
        if (this.startDate != null) {
            dataMap.putString("startDate", DateUtil.isoFormatNaive.format(this.startDate.getTime()));
        }
        if (this.endDate != null) {
            dataMap.putString("endDate", DateUtil.isoFormatNaive.format(this.endDate.getTime()));
        }

        dataMap.putString("reference", this.reference);

        return dataMap;
    }

    /**
     * Start and end text must match yyyy-MM-dd'T'HH:mm:ss.SSS and are read in the device's default
     * time zone. If the start fails to parse, the exception is printed and both dates stay null;
     * if only the end fails, the start is kept. addressText, locationCode and orderNo are not set
     * here.
     */
    public CarRental(String reference, String chainName, String carClass, String transmission, String type, String pickupPlace, String pickupCity, String destCityCode, String deliverancePlace, String status, String statusDisp, String deleteSearch, String startDate, String endDate, String confirmationCode, String airConditioning, double latitude, double longitude, String addressZip, Trip trip) {
        super();
        this.reference = reference;
        this.chainName = chainName;
        this.carClass = carClass;
        this.transmission = transmission;
        this.type = type;
        this.pickupPlace = pickupPlace;
        this.pickupCity = pickupCity;
        this.addressZip = addressZip;
        this.destCityCode = destCityCode;
        this.deliverancePlace = deliverancePlace;
        this.status = status;
        this.statusDisp = statusDisp;
        this.confirmationCode = confirmationCode;
        this.airConditioning = airConditioning;
        this.deleteSearch = deleteSearch;
        this.latitude = latitude;
        this.longitude = longitude;

        this.trip = trip;

        // A fresh formatter per call, since SimpleDateFormat keeps parse state and is not meant to
        // be shared across threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        try {
            this.startDate = sdf.parse(startDate);
            this.endDate = sdf.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds a rental from a map made by getDataMap. Only the text fields and dates come back;
     * id, trip, coordinates and codes keep their defaults, and the id entry is not read.
     */
    public static CarRental unpackDataMap(DataMap dataMap) {
        CarRental carRental = new CarRental();
        carRental.reference = dataMap.getString("reference");
        carRental.chainName = dataMap.getString("chainName");
        carRental.carClass = dataMap.getString("carClass");
        carRental.transmission = dataMap.getString("transmission");
        carRental.type = dataMap.getString("type");
        carRental.pickupPlace = dataMap.getString("pickupPlace");
        carRental.pickupCity = dataMap.getString("pickupCity");
        carRental.destCityCode = dataMap.getString("destCityCode");
        carRental.deliverancePlace = dataMap.getString("deliverancePlace");
        carRental.status = dataMap.getString("status");
        carRental.statusDisp = dataMap.getString("statusDisp");

        // A date is parsed with DateUtil.parseNaiveDate only when its key exists, so an absent
        // date stays null.
        if (dataMap.containsKey("startDate")) {
            carRental.startDate = DateUtil.parseNaiveDate(dataMap.getString("startDate"));
        }

        if (dataMap.containsKey("endDate")) {
            carRental.endDate = DateUtil.parseNaiveDate(dataMap.getString("endDate"));
        }

        carRental.reference = dataMap.getString("reference", carRental.reference);

        return carRental;
    }

    /**
     * Converts through milliseconds to a Joda DateTime, or returns null when no start is set;
     * getKey relies on this being non-null.
     */
    @Override
    public DateTime getDepartureDate() {
        if (startDate != null) {
            return new DateTime(startDate.getTime());
        } else {
            return null;
        }
    }

    /**
     * Same conversion for the end date, returning null when unset.
     */
    @Override
    public DateTime getArrivalDate() {
        if (endDate != null) {
            return new DateTime(endDate.getTime());
        } else {
            return null;
        }
    }

    /**
     * getDepartureDate and getKey derive from this value, so changing it changes the key.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Example: reference "R1" and a start at 1000 ms give "R1Car1000". A null reference puts the
     * text "null" in front by string concatenation, and a null start date makes getDepartureDate()
     * return null, so the getMillis() call throws.
     */
    @Override
    public String getKey() {
        return getGdsPNR() + Ordering.Car.name() + this.getDepartureDate().getMillis();
    }

    /**
     * Returns the reference itself, which is also the first part of the key.
     */
    @Override
    public String getGdsPNR() {
        return this.reference;
    }

    /**
     * Every rental sorts under Car; the same constant's name is part of getKey.
     */
    @Override
    public Ordering getOrdering() {
        return Ordering.Car;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getChainName() {
        return chainName;
    }

    public void setChainName(String chainName) {
        this.chainName = chainName;
    }

    public String getCarClass() {
        return carClass;
    }

    public void setCarClass(String carClass) {
        this.carClass = carClass;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPickupPlace() {
        return pickupPlace;
    }

    public void setPickupPlace(String pickupPlace) {
        this.pickupPlace = pickupPlace;
    }

    public String getPickupCity() {
        return pickupCity;
    }

    public void setPickupCity(String pickupCity) {
        this.pickupCity = pickupCity;
    }

    public String getDestCityCode() {
        return destCityCode;
    }

    public void setDestCityCode(String destCityCode) {
        this.destCityCode = destCityCode;
    }

    public String getDeliverancePlace() {
        return deliverancePlace;
    }

    public void setDeliverancePlace(String deliverancePlace) {
        this.deliverancePlace = deliverancePlace;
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

    @Override
    public String getDeleteSearch() {
        return deleteSearch;
    }

    public void setDeleteSearch(String deleteSearch) {
        this.deleteSearch = deleteSearch;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }

    public Trip getTrip() {
        return trip;
    }

    public String getAddressText() {
        return addressText;
    }

    public void setAddressText(String addressText) {
        this.addressText = addressText;
    }

    public String getAddressZip() {
        return addressZip;
    }

    public void setAddressZip(String addressZip) {
        this.addressZip = addressZip;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads. Trip is not written, so a caller that
     * needs it after unparcelling must set it again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(reference);
        dest.writeString(chainName);
        dest.writeString(carClass);
        dest.writeString(transmission);
        dest.writeString(type);
        dest.writeString(pickupPlace);
        dest.writeString(pickupCity);
        dest.writeString(destCityCode);
        dest.writeString(deliverancePlace);
        dest.writeString(status);
        dest.writeString(statusDisp);
        dest.writeString(deleteSearch);
        dest.writeSerializable(startDate);
        dest.writeSerializable(endDate);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(addressText);
        dest.writeString(addressZip);
        dest.writeString(locationCode);
        dest.writeString(confirmationCode);
        dest.writeString(airConditioning);
        dest.writeInt(orderNo);
    }

    public int getOrderNo() {
        return orderNo;
    }

    /**
     * Android looks up this static field to rebuild rentals from a Parcel.
     */
    public static final Parcelable.Creator<CarRental> CREATOR = new Parcelable.Creator<CarRental>() {
        @Override
        public CarRental createFromParcel(Parcel in) {
            return new CarRental(in);
        }

        @Override
        public CarRental[] newArray(int size) {
            return new CarRental[size];
        }
    };

    public String getAirConditioning() {
        return airConditioning;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }
}
