/*
 * Holds a latitude and longitude pair that the XML reader fills and that can be passed through a
 * Parcel. Both coordinates are required elements, so a position missing either one fails to parse.
 */
package no.dorlelia.model.api.order;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AGeoCode implements Parcelable {
	@Element
	private double Latitude;
	@Element
	private double Longitude;

	public AGeoCode() {}

	protected AGeoCode(Parcel in) {
		// Latitude first, then longitude, matching writeToParcel; reversing either side swaps the
		// coordinates.
		Latitude = in.readDouble();
		Longitude = in.readDouble();
	}

	public static final Creator<AGeoCode> CREATOR = new Creator<AGeoCode>() {
		@Override
		public AGeoCode createFromParcel(Parcel in) {
			return new AGeoCode(in);
		}

		@Override
		public AGeoCode[] newArray(int size) {
			return new AGeoCode[size];
		}
	};

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(Latitude);
		dest.writeDouble(Longitude);
	}
}
