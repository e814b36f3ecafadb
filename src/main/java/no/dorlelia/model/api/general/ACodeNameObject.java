package no.dorlelia.model.api.general;

import android.os.Parcel;
import android.os.Parcelable;

import no.dorlelia.model.api.order.AGeoCode;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A Code and a Name, e.g. a carrier, a status or a room; an airport location also has a GeoCode.
 * All are optional and stay null when absent.
 */
@Root(strict = false)
public class ACodeNameObject implements Parcelable {

    @Element(name = "Code", required = false)
    private String code;

    @Element(name = "Name", required = false)
    private String name;

    @Element(name = "GeoCode", required = false)
    private AGeoCode geoCode;

    /**
     * Simple XML builds instances through this no-argument constructor and then fills the fields.
     */
    public ACodeNameObject() {}

    /**
     * Reads fields in the same order writeToParcel writes them: code, name, then geoCode.
     */
    protected ACodeNameObject(Parcel parcel) {
        this.code = parcel.readString();
        this.name = parcel.readString();
        this.geoCode = parcel.readParcelable(AGeoCode.class.getClassLoader());
    }

    public static final Creator<ACodeNameObject> CREATOR = new Creator<ACodeNameObject>() {
        @Override
        public ACodeNameObject createFromParcel(Parcel in) {
            return new ACodeNameObject(in);
        }

        @Override
        public ACodeNameObject[] newArray(int size) {
            return new ACodeNameObject[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeParcelable(geoCode, flags);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public AGeoCode getGeoCode() {
        return geoCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
