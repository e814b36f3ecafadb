/*
 * Carries a city, a destination and a date range between Android components as a Parcelable. An
 * instance is built either from an AddOnPrefill or rebuilt from a Parcel. The parcel constructor
 * must read fields in exactly the order writeToParcel writes them, or values land in the wrong
 * fields. Dates travel as serialized Joda DateTime objects and the flag travels as an int.
 */
package no.dorlelia.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import no.dorlelia.model.AddOnPrefill;

import org.joda.time.DateTime;

public class AddOn implements Parcelable {

    private String cityCode;
    private String cityName;
    private String destCode;
    private String destName;
    private DateTime startDate;
    private DateTime endDate;
    private boolean isDestination;

    /**
     * Private, so outside the class only CREATOR rebuilds instances from a parcel; the read order
     * mirrors writeToParcel field for field.
     */
    private AddOn(Parcel in) {
        cityCode = in.readString();
        cityName = in.readString();
        destCode = in.readString();
        destName = in.readString();
        startDate = (DateTime) in.readSerializable();
        endDate = (DateTime) in.readSerializable();
        // Any value other than 1 reads back as false; writeToParcel only ever writes 0 or 1.
        isDestination = in.readInt() == 1;
    }

    /**
     * Copies the two codes and both dates from the prefill. The names stay null until a setter
     * runs, and isDestination stays false because no setter for it exists here.
     */
    public AddOn(AddOnPrefill addOnPrefill){
        this.cityCode = addOnPrefill.getOriginCode();
        this.destCode = addOnPrefill.getDestinationCode();
        this.startDate = addOnPrefill.getFromDate();
        this.endDate = addOnPrefill.getToDate();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(destCode);
        dest.writeString(destName);
        dest.writeSerializable(startDate);
        dest.writeSerializable(endDate);
        dest.writeInt(isDestination ? 1 : 0);
    }

    public static final Parcelable.Creator<AddOn> CREATOR = new Parcelable.Creator<AddOn>() {
        @Override
        public AddOn createFromParcel(Parcel in) {
            return new AddOn(in);
        }

        @Override
        public AddOn[] newArray(int size) {
            return new AddOn[size];
        }
    };

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isDestination() {
        return isDestination;
    }

    public String getDestCode() {
        return destCode;
    }

    public String getDestName() {
        return destName;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(DateTime endDate) {
        this.endDate = endDate;
    }
}
