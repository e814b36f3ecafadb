/*
 * Carries one bookable hotel room offer (identifiers, descriptions, fare and total, agreement and
 * selection flags) between Android components as a Parcelable. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so the two must change together.
 */
package no.dorlelia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HotelRoom implements Parcelable {
    public String bookIndex, currencyCode, searchIndex, roomDescription, fareDescription, warning, fareGu;
    public int fare, valueTotal;
    public boolean agreement, selected;
    /**
     * These two display flags are not written to the Parcel, so a room read back from one always
     * has them false.
     */
    public boolean showingAgreedFareText = false;
    public boolean showingFavoriteText = false;

    public HotelRoom() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookIndex);
        dest.writeString(this.currencyCode);
        dest.writeString(this.searchIndex);
        dest.writeString(this.roomDescription);
        dest.writeString(this.fareDescription);
        dest.writeString(this.warning);
        dest.writeString(this.fareGu);
        dest.writeInt(this.fare);
        dest.writeInt(this.valueTotal);
        // Each boolean is stored as one byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte((byte) (agreement ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    protected HotelRoom(Parcel in) {
        this.bookIndex = in.readString();
        this.currencyCode = in.readString();
        this.searchIndex = in.readString();
        this.roomDescription = in.readString();
        this.fareDescription = in.readString();
        this.warning = in.readString();
        this.fareGu = in.readString();
        this.fare = in.readInt();
        this.valueTotal = in.readInt();
        this.agreement = in.readByte() != 0;
        this.selected = in.readByte() != 0;
    }

    public static final Creator<HotelRoom> CREATOR = new Creator<HotelRoom>() {
        @Override
        public HotelRoom createFromParcel(Parcel source) {
            return new HotelRoom(source);
        }

        @Override
        public HotelRoom[] newArray(int size) {
            return new HotelRoom[size];
        }
    };
}
