/*
 * Describes one car type offered by a car search, with chain, description, fare text, extra info,
 * currency, index and amounts all kept as strings, and lets Android pass it between components as
 * a Parcel.
 */
package no.dorlelia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CarType implements Parcelable {

    public String bookValue;
    public String carChain;
    public String carDesc;
    public String carFareText;
    public String carSupInfo;
    public String currCode;

    public String searchIndex;

    public String valueTotal;

    public CarType() {
    }

    /**
     * Reads the eight strings in the same order writeToParcel writes them; a change on one side
     * must be mirrored on the other, or every later value shifts.
     */
    private CarType(Parcel in) {
        bookValue = in.readString();
        carChain = in.readString();
        carDesc = in.readString();
        carFareText = in.readString();
        carSupInfo = in.readString();
        currCode = in.readString();
        searchIndex = in.readString();
        valueTotal = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed and come back as null on the reading side.
        dest.writeString(bookValue);
        dest.writeString(carChain);
        dest.writeString(carDesc);
        dest.writeString(carFareText);
        dest.writeString(carSupInfo);
        dest.writeString(currCode);
        dest.writeString(searchIndex);
        dest.writeString(valueTotal);
    }

    /**
     * Android looks up this static field to rebuild car types from a Parcel.
     */
    public static final Parcelable.Creator<CarType> CREATOR = new Parcelable.Creator<CarType>() {
        public CarType createFromParcel(Parcel in) {
            return new CarType(in);
        }

        public CarType[] newArray(int size) {
            return new CarType[size];
        }
    };
}
