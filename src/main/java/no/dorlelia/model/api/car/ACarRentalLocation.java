/*
 * Models one rental location read from XML, with two identifying attributes, a street and zip
 * address, a geocode and a car chain, and carries it across Android components as a Parcelable.
 * Simple XML treats annotated members as required by default, so a response missing any of these
 * six fails to parse. The parcel order is code, chain, street, zip, text, geocode, which differs
 * from the field declaration order. The constructor and writeToParcel must keep to that same
 * order, or the values land in the wrong fields.
 */
package no.dorlelia.model.api.car;

import android.os.Parcel;
import android.os.Parcelable;

import no.dorlelia.model.api.order.AGeoCode;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACarRentalLocation implements Parcelable {
    @Attribute(name = "CarLocationCode")
    private String locationCode;
    @Attribute(name = "CarLocationText")
    private String carLocationText;

    @Element(name = "Address")
    private String addressStreet;

    @Element(name = "ZipCode")
    private String addressZip;

    @Element
    private AGeoCode GeoCode;

    @Element
    private ACarChain CarChain;

    public ACarRentalLocation() {
    }

    public ACarRentalLocation(Parcel in) {
        locationCode = in.readString();
        // Reads the chain second, matching where writeToParcel puts it, not where the field is
        // declared.
        CarChain = in.readParcelable(ACarChain.class.getClassLoader());
        addressStreet = in.readString();
        addressZip = in.readString();
        carLocationText = in.readString();
        GeoCode = in.readParcelable(AGeoCode.class.getClassLoader());
    }

    public static final Creator<ACarRentalLocation> CREATOR = new Creator<ACarRentalLocation>() {
        @Override
        public ACarRentalLocation createFromParcel(Parcel in) {
            return new ACarRentalLocation(in);
        }

        @Override
        public ACarRentalLocation[] newArray(int size) {
            return new ACarRentalLocation[size];
        }
    };

    public String getLocationCode() {
        return locationCode;
    }

    public String getCarLocationText() {
        return carLocationText;
    }

    public ACarChain getCarChain() {
        return CarChain;
    }

    public String getAddressStreet() {
        return addressStreet;
    }

    public String getAddressZip() {
        return addressZip;
    }

    public AGeoCode getGeoCode() {
        return GeoCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locationCode);
        // Nested parcelables are written with flags 0 rather than the flags passed in.
        dest.writeParcelable(CarChain, 0);
        dest.writeString(addressStreet);
        dest.writeString(addressZip);
        dest.writeString(carLocationText);
        dest.writeParcelable(GeoCode, 0);
    }
}
