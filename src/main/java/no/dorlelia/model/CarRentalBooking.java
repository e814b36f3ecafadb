/*
 * Holds the place and start and end times of a car rental request, filled from an AddOn and passed
 * between Android components as a Parcel.
 */
package no.dorlelia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import no.dorlelia.model.dto.AddOn;

public class CarRentalBooking implements Parcelable {

	public Calendar startDate, endDate;

	public String place;
	public String placeCode;

	public CarRentalBooking() {
	}

	/**
	 * Does nothing for a null AddOn. Each date is copied into a new Calendar through toDate().
	 * Without an end date, endDate becomes the same Calendar object as startDate, so a change to
	 * one shows in the other, and both stay null if the AddOn has neither. An exception during
	 * conversion is printed, and whatever dates were already set stay.
	 */
	public void parseAddOn(AddOn addOn) {

		if (addOn == null)
			return;

		this.place = addOn.getCityName();
		this.placeCode = addOn.getCityCode();

		try {
			if (addOn.getStartDate() != null) {
				this.startDate = Calendar.getInstance();
				this.startDate.setTime(addOn.getStartDate().toDate());
			}

			if (addOn.getEndDate() != null) {
				this.endDate = Calendar.getInstance();
				this.endDate.setTime(addOn.getEndDate().toDate());
			} else {
				this.endDate = startDate;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Start and end are restored as separate Calendars, or null when they were null.
	 */
	private CarRentalBooking(Parcel in) {
		place = in.readString();
		placeCode = in.readString();

		startDate = (Calendar) in.readSerializable();
		endDate = (Calendar) in.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(place);
		dest.writeString(placeCode);
		// Either date may be null, as after the default constructor
		dest.writeSerializable(startDate);
		dest.writeSerializable(endDate);
	}

	/**
	 * Android looks up this static field to rebuild bookings from a Parcel.
	 */
	public static final Parcelable.Creator<CarRentalBooking> CREATOR = new Parcelable.Creator<CarRentalBooking>() {
		public CarRentalBooking createFromParcel(Parcel in) {
			return new CarRentalBooking(in);
		}

		public CarRentalBooking[] newArray(int size) {
			return new CarRentalBooking[size];
		}
	};

}
