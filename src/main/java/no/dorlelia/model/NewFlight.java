/*
 * Carries a flight search request (airport ids and names, a departure date, an optional return
 * date and two search ids) between Android components as a Parcelable. Dates are stored as epoch
 * milliseconds, with 0 meaning absent. The Parcel constructor reads the fields in the order
 * writeToParcel writes them.
 */
package no.dorlelia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class NewFlight implements Parcelable {

    public String fromAirportId, toAirportId, fromAirport, toAirport;
    public Calendar fromDate;
    public Calendar returnDate;
    public String searchId1, searchId2;


    public NewFlight() {

    }

    private NewFlight(Parcel in) {
        fromAirportId = in.readString();
        toAirportId = in.readString();
        fromAirport = in.readString();
        toAirport = in.readString();
        // fromDate is never null after unparceling. When the stored value is 0 or negative, it
        // keeps the current time at the moment of reading.
        fromDate = Calendar.getInstance();
        long fromDateMillis = in.readLong();
        if (fromDateMillis > 0)
            fromDate.setTimeInMillis(fromDateMillis);
        long returnDateMillis = in.readLong();
        // Unlike fromDate, returnDate stays null when the stored value is 0 or negative.
        if (returnDateMillis > 0) {
            Calendar returnCalendar = Calendar.getInstance();
            returnCalendar.setTimeInMillis(returnDateMillis);
            returnDate = returnCalendar;
        }
        searchId1 = in.readString();
        searchId2 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromAirportId);
        dest.writeString(toAirportId);
        dest.writeString(fromAirport);
        dest.writeString(toAirport);
        // A null date is written as 0, the value the reader treats as absent.
        dest.writeLong(fromDate != null ? fromDate.getTimeInMillis() : 0);
        dest.writeLong(returnDate != null ? returnDate.getTimeInMillis() : 0);
        dest.writeString(searchId1);
        dest.writeString(searchId2);
    }

    public static final Parcelable.Creator<NewFlight> CREATOR = new Parcelable.Creator<NewFlight>() {
        public NewFlight createFromParcel(Parcel in) {
            return new NewFlight(in);
        }

        public NewFlight[] newArray(int size) {
            return new NewFlight[size];
        }
    };
}
