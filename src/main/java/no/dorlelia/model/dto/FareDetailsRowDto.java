/*
 * One labelled row of fare details: a label, a value, a symbol flag and an optional drawable
 * resource id. When the row is parcelled, the drawable is encoded as an int.
 */
package no.dorlelia.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class FareDetailsRowDto implements Parcelable {
    private String label;
    private String value;
    /**
     * Only the three-argument constructor sets this; the other constructors leave it false.
     */
    private boolean isSymbol = false;
    private Integer drawable;

    protected FareDetailsRowDto(Parcel in) {
        label = in.readString();
        value = in.readString();
        isSymbol = in.readByte() != 0;
        int resId = in.readInt();
        // -1 marks a row without a drawable, the value writeToParcel writes for null, so drawable
        // stays null.
        if (resId != -1) {
            drawable = Integer.valueOf(resId);
        }
    }

    public FareDetailsRowDto(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public FareDetailsRowDto(String label, String value, boolean isSymbol) {
        this(label, value);
        this.isSymbol = isSymbol;
    }

    /**
     * Passes "" as the label and the given label as the value, so new FareDetailsRowDto("Bags",
     * id) yields label "" and value "Bags", with the drawable set.
     */
    public FareDetailsRowDto(String label, int drawable) {
        this("", label);
        this.drawable = drawable;
    }

    public static final Creator<FareDetailsRowDto> CREATOR = new Creator<FareDetailsRowDto>() {
        @Override
        public FareDetailsRowDto createFromParcel(Parcel in) {
            return new FareDetailsRowDto(in);
        }

        @Override
        public FareDetailsRowDto[] newArray(int size) {
            return new FareDetailsRowDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(value);
        dest.writeByte((byte) (isSymbol ? 1 : 0));
        // Encodes a null drawable as -1, the value the parcel constructor checks for.
        dest.writeInt(drawable != null ? drawable.intValue() : -1);
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public boolean isSymbol() {
        return isSymbol;
    }

    public Integer getDrawable() {
        return drawable;
    }
}
