/*
 * Holds a titled group of car fare rule lines read from XML. It passes between Android components
 * as a Parcelable by writing the title and then the typed list.
 */
package no.dorlelia.model.api.car;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACarFareRuleHead implements Parcelable {
    public String getTitle() {
        return title;
    }

    public List<ACarFareRuleLine> getCarRuleLines() {
        return carRuleLines;
    }

    @Attribute(name = "Title", required = false)
    private String title;

    /**
     * Lines sit inline as CarFareRuleLine children; when there are none, the list stays null.
     */
    @ElementList(inline = true, entry = "CarFareRuleLine", required = false)
    private List<ACarFareRuleLine> carRuleLines;

    public ACarFareRuleHead() {
    }

    protected ACarFareRuleHead(Parcel in) {
        title = in.readString();
        // Reads the list with the line CREATOR after the title, in the same position where
        // writeToParcel put it.
        carRuleLines = in.createTypedArrayList(ACarFareRuleLine.CREATOR);
    }

    public static final Creator<ACarFareRuleHead> CREATOR = new Creator<ACarFareRuleHead>() {
        @Override
        public ACarFareRuleHead createFromParcel(Parcel in) {
            return new ACarFareRuleHead(in);
        }

        @Override
        public ACarFareRuleHead[] newArray(int size) {
            return new ACarFareRuleHead[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        // writeTypedList writes each line through that line's own writeToParcel; a null list is
        // written as a null marker, which createTypedArrayList reads back as null.
        parcel.writeTypedList(carRuleLines);
    }
}
