/*
 * Carries one hotel from an availability result, with its fare, display flags and tags, and lets
 * Android pass it between components as a Parcel. A Parcel holds no field names, so writeToParcel
 * and the Parcel constructor must handle the same fields in the same order; a new field has to go
 * in at the same spot on both sides.
 */
package no.dorlelia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AvailableHotel implements Parcelable {


    public String chainName;

    public String hotelName;

    public String currencyCode;

    public String searchIndex;

    public String areaCode;

    public String warning;

    public String imageUrl;
    /**
     * Boxed so a hotel with no known position can hold null; the Parcel code writes a presence
     * byte before each value.
     */
    public Double latitude;
    public Double longitude;

    public boolean agreement;

    public boolean selected;

    public boolean sustainable;

    public int minFare;

    /**
     * These display flags start false and travel with the hotel through the Parcel.
     */
    public boolean showingAgreedFareText = false;
    public boolean showingFavoriteText = false;
    public boolean showingSustainableText = false;

    public ArrayList<Tag> tags = new ArrayList<Tag>();

    public AvailableHotel(){
    }

    /**
     * Reading a field with the wrong type or out of order shifts every later value, so this
     * sequence mirrors writeToParcel step by step.
     */
    protected AvailableHotel(Parcel in) {
        chainName = in.readString();
        hotelName = in.readString();
        currencyCode = in.readString();
        searchIndex = in.readString();
        areaCode = in.readString();
        warning = in.readString();
        imageUrl = in.readString();
        // A 0 byte means the writer had null and wrote no double after it; any other byte means a
        // double follows.
        if (in.readByte() == 0) {
            latitude = null;
        } else {
            latitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            longitude = null;
        } else {
            longitude = in.readDouble();
        }
        // Booleans come back true for any nonzero byte; the writer only uses 1 and 0.
        agreement = in.readByte() != 0;
        selected = in.readByte() != 0;
        sustainable = in.readByte() != 0;
        minFare = in.readInt();
        showingAgreedFareText = in.readByte() != 0;
        showingFavoriteText = in.readByte() != 0;
        showingSustainableText = in.readByte() != 0;
        // Rebuilds the tag list with Tag.CREATOR, matching the writeTypedList call on the writing
        // side.
        tags = in.createTypedArrayList(Tag.CREATOR);
    }

    /**
     * Android looks up this static field to rebuild hotels from a Parcel, and newArray for typed
     * arrays of them.
     */
    public static final Creator<AvailableHotel> CREATOR = new Creator<AvailableHotel>() {
        @Override
        public AvailableHotel createFromParcel(Parcel in) {
            return new AvailableHotel(in);
        }

        @Override
        public AvailableHotel[] newArray(int size) {
            return new AvailableHotel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chainName);
        dest.writeString(hotelName);
        dest.writeString(currencyCode);
        dest.writeString(searchIndex);
        dest.writeString(areaCode);
        dest.writeString(warning);
        dest.writeString(imageUrl);
        // Example: latitude null and longitude 10.5 write the byte 0, then the byte 1 followed by
        // the double 10.5.
        if (latitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(latitude);
        }
        if (longitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(longitude);
        }
        dest.writeByte((byte) (agreement ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (sustainable ? 1 : 0));
        dest.writeInt(minFare);
        dest.writeByte((byte) (showingAgreedFareText ? 1 : 0));
        dest.writeByte((byte) (showingFavoriteText ? 1 : 0));
        dest.writeByte((byte) (showingSustainableText ? 1 : 0));
        // Tags go last, so they must also be read last.
        dest.writeTypedList(tags);
    }
}
