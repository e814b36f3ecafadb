/*
 * Holds one line of fare rule text from an optional Text attribute, and parcels it as a single
 * string.
 */
package no.dorlelia.model.api.car;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACarFareRuleLine implements Parcelable {
    public String getText() {
        return text;
    }

    @Attribute(name = "Text", required = false)
    private String text;

    public ACarFareRuleLine() {
    }

    /**
     * Reads back the one string that writeToParcel writes; any added field must be handled in both
     * places in the same order.
     */
    protected ACarFareRuleLine(Parcel in) {
        text = in.readString();
    }

    /**
     * ACarFareRuleHead uses this CREATOR to rebuild its typed list of lines from a Parcel.
     */
    public static final Creator<ACarFareRuleLine> CREATOR = new Creator<ACarFareRuleLine>() {
        @Override
        public ACarFareRuleLine createFromParcel(Parcel in) {
            return new ACarFareRuleLine(in);
        }

        @Override
        public ACarFareRuleLine[] newArray(int size) {
            return new ACarFareRuleLine[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(text);
    }
}
