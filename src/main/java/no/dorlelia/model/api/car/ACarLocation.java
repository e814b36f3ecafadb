/*
 * Holds one car location read from XML by the Simple XML library and lets it pass between Android
 * components as a Parcelable. All five elements are optional, so any that are absent stay null.
 * The parcel constructor rebuilds the object by reading the fields in the same order that
 * writeToParcel writes them: code, address, geocode, open time, close time.
 */
package no.dorlelia.model.api.car;

import android.os.Parcel;
import android.os.Parcelable;

import no.dorlelia.model.api.order.AGeoCode;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACarLocation implements Parcelable {
    @Element(required = false)
    private String Code;
    @Element(required = false)
    private String Address;
    @Element(required = false)
    private AGeoCode GeoCode;
    @Element(required = false)
    private String OpenTime;
    @Element(required = false)
    private String CloseTime;

    public ACarLocation() {
    }

    /**
     * The read order must match writeToParcel exactly, because a Parcel stores only values and no
     * field names. Reordering one side without the other puts values into the wrong fields.
     */
    protected ACarLocation(Parcel in) {
        Code = in.readString();
        Address = in.readString();
        // The nested geocode is read with AGeoCode's class loader so that its Parcelable creator
        // can be found.
        GeoCode = in.readParcelable(AGeoCode.class.getClassLoader());
        OpenTime = in.readString();
        CloseTime = in.readString();
    }

    public static final Creator<ACarLocation> CREATOR = new Creator<ACarLocation>() {
        @Override
        public ACarLocation createFromParcel(Parcel in) {
            return new ACarLocation(in);
        }

        @Override
        public ACarLocation[] newArray(int size) {
            return new ACarLocation[size];
        }
    };

    public String getCode() {
        return Code;
    }

    public String getAddress() {
        return Address;
    }

    public AGeoCode getGeoCode() {
        return GeoCode;
    }

    public String getOpenTime() {
        return OpenTime;
    }

    public String getCloseTime() {
        return CloseTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Code);
        dest.writeString(Address);
        // The incoming flags are forwarded to the nested geocode.
        dest.writeParcelable(GeoCode, flags);
        dest.writeString(OpenTime);
        dest.writeString(CloseTime);
    }
}
