/*
 * Describes a car pick-up or drop-off place read from XML: code, address, postcode and place name,
 * marker id and an optional UGeoCode position. Every element is optional. Missing strings and the
 * geo code come back null, and a missing Priority reads as 0 because the int keeps its default.
 */
package no.dorlelia.model.api.order;

import no.dorlelia.update.views.mymodels.UGeoCode;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACarLocation {
	@Element(required = false)
	private String Code;
	@Element(required = false)
	private String Address;
	@Element(required = false)
	private int Priority;
	@Element(required = false)
	private UGeoCode GeoCode;
	@Element(required = false)
	private String ZipName;
	@Element(required = false)
	private String ZipCode;
	@Element(required = false)
	private String MarkerId;
	
	public int getPriority() {
		return Priority;
	}
	
	public String getCode() {
		return Code;
	}
	
	public String getAddress() {
		return Address;
	}
	
	public String getZipCode() {
		return ZipCode;
	}
	
	public String getZipName() {
		return ZipName;
	}
	
	public String getMarkerId() {
		return MarkerId;
	}
	
	public UGeoCode getGeoCode() {
		return GeoCode;
	}
}
