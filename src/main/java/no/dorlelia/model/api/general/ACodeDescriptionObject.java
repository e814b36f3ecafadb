/*
 * Holds a code and its description, read from the Code and Description child elements of an XML
 * response, and carries the pair between Android components as a Parcelable. Both elements are
 * required by the mapping. Unknown elements are ignored because the root is non-strict.
 */
package no.dorlelia.model.api.general;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACodeDescriptionObject implements Parcelable {

    @Element(name = "Code")
    private String code;

    @Element(name = "Description")
    private String description;

    public ACodeDescriptionObject() {}

    public ACodeDescriptionObject(String code, String description)
    {
        this.code = code;
        this.description = description;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, code then description.
     * Changing the order on only one side would put the description into code.
     */
    protected ACodeDescriptionObject(Parcel parcel) {
        this.code = parcel.readString();
        this.description = parcel.readString();
    }

    public static final Creator<ACodeDescriptionObject> CREATOR = new Creator<ACodeDescriptionObject>() {
        @Override
        public ACodeDescriptionObject createFromParcel(Parcel in) {
            return new ACodeDescriptionObject(in);
        }

        @Override
        public ACodeDescriptionObject[] newArray(int size) {
            return new ACodeDescriptionObject[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(description);
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * String conversion shows only the description, so a list that displays these objects shows no
     * code, and a missing description gives null.
     */
    @Override
    public String toString() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
