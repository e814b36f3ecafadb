/*
 * Holds a chain name read from a required Name element, and passes it between Android components
 * as a Parcelable.
 */
package no.dorlelia.model.api.car;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACarChain implements Parcelable {
    public ACarChain() {
    }

    public String getName() {
        return Name;
    }

    @Element
    private String Name;

    /**
     * Reads back the single string that writeToParcel writes; any added field must be written and
     * read in the same order.
     */
    protected ACarChain(Parcel in) {
        Name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
    }

    /**
     * Android looks up this public static CREATOR field by reflection when it rebuilds the object
     * from a Parcel.
     */
    @SuppressWarnings("unused")
    public static final Creator<ACarChain> CREATOR = new Creator<ACarChain>() {
        @Override
        public ACarChain createFromParcel(Parcel in) {
            return new ACarChain(in);
        }

        @Override
        public ACarChain[] newArray(int size) {
            return new ACarChain[size];
        }
    };
}
