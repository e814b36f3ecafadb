/*
 * Describes a rental car read from XML and lets it travel between Android components as a
 * Parcelable. The XML reader fills the fields directly. The Parcel constructor and writeToParcel
 * copy the same seven fields in the same order: four nested parcelables, then three strings.
 */
package no.dorlelia.model.api.order;

import android.os.Parcel;
import android.os.Parcelable;

import no.dorlelia.model.api.general.ACodeDescriptionObject;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACar implements Parcelable {
	/**
	 * Named Class after the XML element; its getter is getCarClass because Object.getClass is
	 * final and cannot be redeclared.
	 */
	@Element(required = false)
	private ACodeDescriptionObject Class;
	@Element(required = false)
	private ACodeDescriptionObject Type;
	@Element(required = false)
	private ACodeDescriptionObject Transmission;
	@Element(required = false)
	private ACodeDescriptionObject AirCondition;
	@Element(required = false)
	private String Model;
	@Element(required = false)
	private String ImageUrl;
	@Element(required = false)
	private String Description;

	public ACar() {}

	protected ACar(Parcel in) {
		// Reads must mirror writeToParcel field for field, or swapping two lines would hand Type's
		// data to Class. The class loader lets the nested type be found when unparcelling.
		Class = in.readParcelable(ACodeDescriptionObject.class.getClassLoader());
		Type = in.readParcelable(ACodeDescriptionObject.class.getClassLoader());
		Transmission = in.readParcelable(ACodeDescriptionObject.class.getClassLoader());
		AirCondition = in.readParcelable(ACodeDescriptionObject.class.getClassLoader());
		Model = in.readString();
		ImageUrl = in.readString();
		Description = in.readString();
	}

	public static final Creator<ACar> CREATOR = new Creator<ACar>() {
		@Override
		public ACar createFromParcel(Parcel in) {
			return new ACar(in);
		}

		@Override
		public ACar[] newArray(int size) {
			return new ACar[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero, because the car holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(Class, flags);
		dest.writeParcelable(Type, flags);
		dest.writeParcelable(Transmission, flags);
		dest.writeParcelable(AirCondition, flags);
		dest.writeString(Model);
		dest.writeString(ImageUrl);
		dest.writeString(Description);
	}

	public ACodeDescriptionObject getCarClass() {
		return Class;
	}

	public ACodeDescriptionObject getType() {
		return Type;
	}

	public ACodeDescriptionObject getTransmission() {
		return Transmission;
	}

	public ACodeDescriptionObject getAirCondition() {
		return AirCondition;
	}

	public String getModel() {
		return Model;
	}

	public String getDescription() {
		return Description;
	}

	public String getImageUrl() {
		return ImageUrl;
	}
}
