/*
 * Holds a car rental offer or booking for passing between Android components: vehicle and chain
 * names, locations, price, dates, booking values, fare and order number. Instances come from the
 * full constructor, from the empty constructor plus setters and preFill, or from a Parcel.
 * writeToParcel and the parcel constructor share one strict field order, and dates are sent as
 * formatted strings rather than objects. getCarCompanyImageRes maps the chain name to a logo
 * drawable.
 */
package no.dorlelia.model.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import no.dorlelia.R;
import no.dorlelia.model.AddOnPrefill;
import no.dorlelia.model.api.car.ACarFare;

import org.joda.time.DateTime;

public class CarRentalDto implements Parcelable {

    private String carClassAndModel;
    private String chainName;
    private String pickUpLocation;

    private String dropOffLocation;
    /**
     * Stored as an int, so no fractional part of a price is kept.
     */
    private int price;
    private String currency;

    private String locationCode;

    private String locationName;

    private double latitude;

    private double longitude;

    private DateTime startDateTime;
    private DateTime endDateTime;

    private String gdsPNR;

    private String carBookValue;


    private String carSupInfo;
    /**
     * Boxed Integer so an unknown order number can stay null; it is sent with writeValue, which
     * accepts null.
     */
    private Integer orderNo;

    private String carDescription;

    private boolean isBHCar;
    private String carImageUrl;

    private boolean agreedFare;

    private ACarFare carFare;


    /**
     * Empty constructor for building an instance step by step with setters and preFill.
     */
    public CarRentalDto() {

    }

    /**
     * Leaves locationCode, locationName, the coordinates, gdsPNR and orderNo unset; those come
     * from preFill or setters.
     */
    public CarRentalDto(String carClassAndModel, String chainName, String pickUpLocation, String dropOffLocation,
                        int price, String currency, DateTime startDateTime, DateTime endDateTime,
                        String carBookValue, String carSupInfo, boolean agreedFare, String carDescription, boolean isBHCar, String carImageUrl,
                        ACarFare carFare) {
        this.carClassAndModel = carClassAndModel;
        this.chainName = chainName;
        this.pickUpLocation = pickUpLocation;
        this.dropOffLocation = dropOffLocation;
        this.price = price;
        this.currency = currency;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;

        this.carBookValue = carBookValue;
        this.carSupInfo = carSupInfo;
        this.agreedFare = agreedFare;
        this.carDescription = carDescription;
        this.isBHCar = isBHCar;
        this.carImageUrl = carImageUrl;
        this.carFare = carFare;
    }


    /**
     * Reads fields in the same order writeToParcel writes them. A new field must be inserted at
     * the same position in both methods, or every later read is shifted.
     */
    protected CarRentalDto(Parcel in) {

        this.carClassAndModel = in.readString();
        this.chainName = in.readString();
        this.pickUpLocation = in.readString();
        this.dropOffLocation = in.readString();
        this.price = in.readInt();
        this.currency = in.readString();
        this.locationCode = in.readString();
        this.locationName = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.gdsPNR = in.readString();
        this.carBookValue = in.readString();
        this.carSupInfo = in.readString();
        this.carDescription = in.readString();
        this.carImageUrl = in.readString();
        // Booleans travel as bytes, and any non-zero byte reads as true.
        this.agreedFare = in.readByte() != 0;
        this.isBHCar = in.readByte() != 0;
        // Uses the ACarFare class loader so the nested Parcelable can be instantiated; a null fare
        // written by writeParcelable reads back as null.
        this.carFare = in.readParcelable(ACarFare.class.getClassLoader());
        this.orderNo = (Integer) in.readValue(Integer.class.getClassLoader());

        // Dates come last as strings. An empty string stands for a null date and leaves the field
        // null; any other string is rebuilt with DateTime.parse.
        String  value = in.readString();
        if (!TextUtils.isEmpty(value)) {
            this.startDateTime =DateTime.parse(value);
        }

        value = in.readString();
        if (!TextUtils.isEmpty(value)) {
            this.endDateTime =DateTime.parse(value);
        }

    }

    public static final Creator<CarRentalDto> CREATOR = new Creator<CarRentalDto>() {
        @Override
        public CarRentalDto createFromParcel(Parcel in) {
            return new CarRentalDto(in);
        }

        @Override
        public CarRentalDto[] newArray(int size) {
            return new CarRentalDto[size];
        }
    };

    public String getCarClassAndModel() {
        return carClassAndModel;
    }

    public void setCarClassAndModel(String carClassAndModel) {
        this.carClassAndModel = carClassAndModel;
    }

    public String getChainName() {
        return chainName;
    }

    public void setChainName(String chainName) {
        this.chainName = chainName;
    }

    public String getPickUpLocation() {
        return pickUpLocation;
    }

    public void setPickUpLocation(String pickUpLocation) {
        this.pickUpLocation = pickUpLocation;
    }

    public int getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public DateTime getStartDateTime() {
        return startDateTime;
    }

    public DateTime getEndDateTime() {
        return endDateTime;
    }

    public String getCarBookValue() {
        return carBookValue;
    }

    public void setCarBookValue(String carBookValue) {
        this.carBookValue = carBookValue;
    }

    public String getCarSupInfo() {
        return carSupInfo;
    }

    public void setCarSupInfo(String carSupInfo) {
        this.carSupInfo = carSupInfo;
    }

    public void setOrderNo(Integer orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Overwrites the location code, both dates and gdsPNR with the prefill values, replacing
     * anything set earlier; all other fields keep their values.
     */
    public void preFill(AddOnPrefill addOnPrefill) {
        this.locationCode = addOnPrefill.getOriginCode();
        this.startDateTime = addOnPrefill.getFromDate();
        this.endDateTime = addOnPrefill.getToDate();
        this.gdsPNR = addOnPrefill.getGdsPNR();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.carClassAndModel);
        dest.writeString(this.chainName);
        dest.writeString(this.pickUpLocation);
        dest.writeString(this.dropOffLocation);
        dest.writeInt(this.price);
        dest.writeString(this.currency);
        dest.writeString(this.locationCode);
        dest.writeString(this.locationName);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.gdsPNR);
        dest.writeString(this.carBookValue);
        dest.writeString(this.carSupInfo);
        dest.writeString(this.carDescription);
        dest.writeString(this.carImageUrl);
        dest.writeByte((byte) (this.agreedFare ? 1 : 0));
        dest.writeByte((byte) (this.isBHCar ? 1 : 0));
        dest.writeParcelable(this.carFare, flags);
        // writeValue stores a type tag with the value, so a null orderNo survives the round trip.
        dest.writeValue(this.orderNo);

        // Empty strings mark absent dates; the parcel constructor turns them back into null.
        String startDateTimeStr = "";
        String endDateTimeStr = "";
        if (startDateTime != null) {
            // Formats year-month-day, a literal T, then hours, minutes, seconds and milliseconds;
            // the string carries no zone offset.
            startDateTimeStr = startDateTime.toString("yyyy-MM-dd'T'HH:mm:ss.SSS");
        }
        if (endDateTime != null) {
            endDateTimeStr = endDateTime.toString("yyyy-MM-dd'T'HH:mm:ss.SSS");
        }
        dest.writeString(startDateTimeStr);
        dest.writeString(endDateTimeStr);
    }

    public String getLocationCode() {
        return locationCode;
    }

    public Integer getOrderNo() {
        return orderNo;
    }

    public String getGdsPNR() {
        return gdsPNR;
    }

    public boolean isAgreedFare() {
        return agreedFare;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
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

    public String getCarDescription() {
        return carDescription;
    }

    public String getDropOffLocation() {
        return dropOffLocation;
    }

    public void setGdsPNR(String gdsPNR) {
        this.gdsPNR = gdsPNR;
    }

    public boolean isBHCar() {
        return isBHCar;
    }

    public String getCarImageUrl() {
        return carImageUrl;
    }

    public ACarFare getCarFare() {
        return carFare;
    }

    /**
     * Lower-cases chainName and matches it against four chain names, each with its own logo
     * drawable; any other name falls back to the generic rentalcar drawable. So a chain name in
     * mixed case matches the same label as its lower-case form. chainName must be non-null here,
     * because toLowerCase is called on it directly.
     */
    public int getCarCompanyImageRes() {
        switch (this.chainName.toLowerCase()){
            case "hertz":
                return R.drawable.hertz;
            case "europcar":
                return R.drawable.europcar;
            case "avis":
                return R.drawable.avis;
            case "sixt":
                return R.drawable.sixt;
            default:
                return R.drawable.rentalcar;
        }
    }
}
