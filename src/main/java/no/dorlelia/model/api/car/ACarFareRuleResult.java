/*
 * Wraps an optional CarFareRuleResponse element and parcels it as one nested Parcelable.
 */
package no.dorlelia.model.api.car;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACarFareRuleResult implements Parcelable {

    public ACarFareRuleResponse getCarFareRuleResponse() {
        return CarFareRuleResponse;
    }

    @Element(required = false)
    private ACarFareRuleResponse CarFareRuleResponse;

    public ACarFareRuleResult() {
    }

    protected ACarFareRuleResult(Parcel in) {
        // readParcelable needs a class loader that can see ACarFareRuleResponse, so it can find
        // that class's CREATOR from the class name that writeParcelable stored.
        CarFareRuleResponse = in.readParcelable(ACarFareRuleResponse.class.getClassLoader());
    }

    public static final Creator<ACarFareRuleResult> CREATOR = new Creator<ACarFareRuleResult>() {
        @Override
        public ACarFareRuleResult createFromParcel(Parcel in) {
            return new ACarFareRuleResult(in);
        }

        @Override
        public ACarFareRuleResult[] newArray(int size) {
            return new ACarFareRuleResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable stores the class name before the content; a null response is stored as a
        // null name and read back as null.
        parcel.writeParcelable(CarFareRuleResponse, i);
    }
}
