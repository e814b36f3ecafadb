/*
 * Carries a label and value pair through a Parcel, writing and reading the two strings in the same
 * order, label first.
 */
package no.dorlelia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A heading and its text, e.g. one room rule. Passed to InfoActivity in a parcelable list.
 */
public class LabelValue implements Parcelable {
    private String label;
    private String value;

    public LabelValue(String label, String value) {
        this.label = label;
        this.value = value;
    }

    /**
     * Reads in writeToParcel's order; either string may be null.
     */
    protected LabelValue(Parcel in) {
        label = in.readString();
        value = in.readString();
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(value);
    }

    /**
     * CREATOR is the field name Android looks up to rebuild these, one at a time or as an array.
     */
    public static final Parcelable.Creator<LabelValue> CREATOR = new Parcelable.Creator<LabelValue>() {
        @Override
        public LabelValue createFromParcel(Parcel in) {
            return new LabelValue(in);
        }

        @Override
        public LabelValue[] newArray(int size) {
            return new LabelValue[size];
        }
    };
}
