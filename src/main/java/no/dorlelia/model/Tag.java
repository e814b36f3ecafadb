package no.dorlelia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A code the hotel search gives a hotel (for example SUST for sustainable) and its text. Travels
 * inside AvailableHotel's parcel.
 */
public class Tag implements Parcelable {

    public String code;
    public String text;

    public Tag(String code) {
        this.code = code;
    }

    protected Tag(Parcel in) {
        code = in.readString();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(text);
    }

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
