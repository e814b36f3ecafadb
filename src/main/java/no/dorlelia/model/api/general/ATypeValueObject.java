/*
 * Holds a type string and an integer value read from the Type and Value elements. It passes them
 * between Android components as a Parcelable whose parcel layout is the string and then the int.
 */
package no.dorlelia.model.api.general;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ATypeValueObject implements Parcelable {

    @Element(name = "Type")
    private String type;

    /**
     * The Value element is required by the mapping. The int keeps its default of 0 only in
     * instances built with the no-argument constructor.
     */
    @Element(name = "Value")
    private int value;

    public ATypeValueObject() {  }

    public ATypeValueObject(String type, int value) {
        this.type = type;
        this.value = value;
    }

    protected ATypeValueObject(Parcel parcel) {
        this.type = parcel.readString();
        this.value = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(value);
    }

    /**
     * Returns the same field as getType, so code and type are one value.
     */
    public String getCode() {
        return type;
    }

    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public static final Creator<ATypeValueObject> CREATOR = new Creator<ATypeValueObject>() {
        @Override
        public ATypeValueObject createFromParcel(Parcel in) {
            return new ATypeValueObject(in);
        }

        @Override
        public ATypeValueObject[] newArray(int size) {
            return new ATypeValueObject[size];
        }
    };


    /**
     * Joins both fields with a comma and a space; for example, type A with value 2 gives "A, 2".
     */
    @Override
    public String toString() {
        return type + ", " + value;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
