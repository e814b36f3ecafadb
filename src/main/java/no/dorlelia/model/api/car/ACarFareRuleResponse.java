/*
 * Holds a list of car fare rule groups read from inline CarFareRuleHead children, and parcels them
 * as a typed list.
 */
package no.dorlelia.model.api.car;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACarFareRuleResponse implements Parcelable {

    public List<ACarFareRuleHead> getFareRules() {
        return fareRules;
    }

    /**
     * When there are no groups, the list stays null; writeTypedList and createTypedArrayList carry
     * that null through a Parcel.
     */
    @ElementList(inline = true, required = false, entry = "CarFareRuleHead")
    private List<ACarFareRuleHead> fareRules;

    public ACarFareRuleResponse() {
    }

    protected ACarFareRuleResponse(Parcel in) {
        // Each group is rebuilt by ACarFareRuleHead.CREATOR, which in turn rebuilds that group's
        // lines.
        fareRules = in.createTypedArrayList(ACarFareRuleHead.CREATOR);
    }

    /**
     * ACarFareRuleResult rebuilds this object through readParcelable, which finds this CREATOR
     * from the recorded class name.
     */
    public static final Creator<ACarFareRuleResponse> CREATOR = new Creator<ACarFareRuleResponse>() {
        @Override
        public ACarFareRuleResponse createFromParcel(Parcel in) {
            return new ACarFareRuleResponse(in);
        }

        @Override
        public ACarFareRuleResponse[] newArray(int size) {
            return new ACarFareRuleResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(fareRules);
    }
}
