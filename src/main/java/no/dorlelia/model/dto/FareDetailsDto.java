/*
 * Groups fare detail rows under a section title and passes them between Android components. The
 * title is written first and the rows second, and the constructor reads them in the same order.
 * The rows travel as a typed list that FareDetailsRowDto.CREATOR rebuilds.
 */
package no.dorlelia.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FareDetailsDto implements Parcelable {

    private String sectionTitle;
    private List<FareDetailsRowDto> values;

    protected FareDetailsDto(Parcel in) {
        sectionTitle = in.readString();
        // Rebuilds the rows through FareDetailsRowDto.CREATOR, so the row type must match what
        // writeTypedList wrote.
        values = in.createTypedArrayList(FareDetailsRowDto.CREATOR);
    }

    public static final Creator<FareDetailsDto> CREATOR = new Creator<FareDetailsDto>() {
        @Override
        public FareDetailsDto createFromParcel(Parcel in) {
            return new FareDetailsDto(in);
        }

        @Override
        public FareDetailsDto[] newArray(int size) {
            return new FareDetailsDto[size];
        }
    };

    public FareDetailsDto(String sectionTitle, List<FareDetailsRowDto> values) {
        this.sectionTitle = sectionTitle;
        this.values = values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionTitle);
        dest.writeTypedList(values);
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public List<FareDetailsRowDto> getValues() {
        return values;
    }
}
