/*
 * Carries a booking's place name, place code, a useStart flag and start and end calendars between
 * Android components as a Parcelable. parseAddOn fills it from an AddOn, copying city name and
 * code and choosing useStart from whether the add-on is a destination. The add-on's dates go into
 * the existing calendars.
 */
package no.dorlelia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import no.dorlelia.model.dto.AddOn;

/**
 * The Parcel layout is a fixed sequence of useStart, place, placeCode, start date and end
 * date. The constructor reads in the same order, so both must change together.
 */
public class FlightBooking implements Parcelable
{
    /**
     * Only 0 or 1 as set by parseAddOn: 1 for a destination add-on, 0 otherwise.
     */
    public int useStart = 0;
    public String place;
    public String placeCode;
    /**
     * parseAddOn calls setTime on these and never creates them, so a caller must assign both
     * calendars before using it. The no-arg constructor leaves them null.
     */
    public Calendar startDate;
    public Calendar endDate;

    public FlightBooking()
    {
    }

    private FlightBooking(Parcel in)
    {
        useStart = in.readInt();
        place = in.readString();
        placeCode = in.readString();
        // Either date comes back null when it was null.
        startDate = (Calendar) in.readSerializable();
        endDate = (Calendar) in.readSerializable();
    }

    public static final Parcelable.Creator<FlightBooking>
        CREATOR = new Parcelable.Creator<FlightBooking>()
    {
        @Override
        public FlightBooking createFromParcel(Parcel in)
        {
            return new FlightBooking(in);
        }

        @Override
        public FlightBooking[] newArray(int size)
        {
            return new FlightBooking[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(useStart);
        dest.writeString(place);
        dest.writeString(placeCode);
        // Calendar is written through Java serialization, matching readSerializable in the private
        // constructor.
        dest.writeSerializable(startDate);
        dest.writeSerializable(endDate);
    }

    public void parseAddOn(AddOn addOn)
    {
        // A null add-on leaves every field unchanged.
        if(addOn == null)
            return;

        place = addOn.getCityName();
        placeCode = addOn.getCityCode();

        if(addOn.isDestination())
        {
            // This writes the start date back into the caller's AddOn as its end date, so both
            // calendars get the same time.
            addOn.setEndDate(addOn.getStartDate());
            useStart = 1;
        }
        else
            useStart = 0;

        // Both updates share one try, so a failure on the start date also skips the end date, and
        // the error is only printed.
        try
        {
            if(addOn.getStartDate() != null)
                startDate.setTime(addOn.getStartDate().toDate());
            if(addOn.getEndDate() != null)
                endDate.setTime(addOn.getEndDate().toDate());
        }catch(Exception exc)
        {
            exc.printStackTrace();
        }
    }
}
