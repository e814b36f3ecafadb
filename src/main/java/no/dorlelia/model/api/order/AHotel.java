/*
 * Describes a hotel read from XML: name, phone and fax numbers, three address lines, postcode,
 * country code and name, a UOrigin city and a UGeoCode position. Every element is optional and no
 * field is initialized, so any getter may return null. Code that joins the three address lines
 * needs to skip the missing ones.
 */
package no.dorlelia.model.api.order;

import no.dorlelia.update.views.mymodels.UGeoCode;
import no.dorlelia.update.views.mymodels.UOrigin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AHotel {
	@Element(required = false)
	private String Name;
	@Element(required = false)
	private String PhoneNo;
	@Element(required = false)
	private String FaxNo;
	@Element(required = false)
	private String Address1;
	@Element(required = false)
	private String Address2;
	@Element(required = false)
	private String Address3;
	@Element(required = false)
	private String ZipCode;
	@Element(required = false)
	private String ZipName;
	/**
	 * The country is held as both a code and a name; they are separate elements and are not
	 * checked against each other.
	 */
	@Element(required = false)
	private String CountryCode;
	@Element(required = false)
	private String CountryName;
	@Element(required = false)
	private UOrigin City;
	@Element(required = false)
	private UGeoCode GeoCode;

	public String getName() {
		return Name;
	}

	public String getPhoneNo() {
		return PhoneNo;
	}

	public String getFaxNo() {
		return FaxNo;
	}

	public String getAddress1() {
		return Address1;
	}

	public String getAddress2() {
		return Address2;
	}

	public String getAddress3() {
		return Address3;
	}

	public String getZipCode() {
		return ZipCode;
	}

	public String getZipName() {
		return ZipName;
	}

	public UOrigin getCity() {
		return City;
	}

	public String getCountryCode() {
		return CountryCode;
	}

	public UGeoCode getGeoCode() {
		return GeoCode;
	}

	public String getCountryName() {
		return CountryName;
	}
}
