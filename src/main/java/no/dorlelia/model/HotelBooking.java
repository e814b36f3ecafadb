/*
 * Holds a hotel stay (place name and code, start and end dates, optional coordinates) and passes
 * it between Android components as a Parcelable. parseAddOn fills the place and dates from an
 * AddOn, and the coordinates are set only through their public fields. writeToParcel and the
 * private Parcel constructor must handle the fields in the same order, so a new field has to go
 * into the same position in both.
 */
package no.dorlelia.model;

import android.os.Parcel;
import android.os.Parcelable;

import no.dorlelia.model.dto.AddOn;

import org.joda.time.DateTime;

public class HotelBooking implements Parcelable {

    public String place;
    public String placeCode;
    public DateTime startDate;
    public DateTime endDate;
    public Double latitude;
    public Double longitude;


    public HotelBooking() {
        super();
    }

    public void parseAddOn(AddOn addOn) {
        // A null add-on leaves every field as it was.
        if (addOn == null) return;
        place = addOn.getCityName();
        placeCode = addOn.getCityCode();

        // Conversion errors are printed and swallowed. If the start date was already converted and
        // the end date then fails, the new start date stays set.
        try {
            if (addOn.getStartDate() != null)
                startDate = new DateTime(addOn.getStartDate());
            if (addOn.getEndDate() != null)
                endDate = new DateTime(addOn.getEndDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(place);
        dest.writeString(placeCode);
        // Both dates are written as epoch milliseconds, so they must be set before the booking is
        // parceled.
        dest.writeLong(startDate.getMillis());
        dest.writeLong(endDate.getMillis());
        // Coordinates may be null
        dest.writeValue(latitude);
        dest.writeValue(longitude);
    }

    public static final Parcelable.Creator<HotelBooking> CREATOR = new Parcelable.Creator<HotelBooking>() {
        public HotelBooking createFromParcel(Parcel in) {
            return new HotelBooking(in);
        }

        public HotelBooking[] newArray(int size) {
            return new HotelBooking[size];
        }
    };

    private HotelBooking(Parcel in) {
        place = in.readString();
        placeCode = in.readString();
        // The rebuilt DateTime uses the default time zone, so the zone of the parceled value is
        // not kept.
        startDate = new DateTime(in.readLong());
        endDate =  new DateTime(in.readLong());
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
    }
}
