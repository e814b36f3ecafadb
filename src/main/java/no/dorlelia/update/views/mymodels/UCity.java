/*
 * Holds a city read from XML with Simple XML; every child element is optional, so absent ones stay
 * null.
 */
package no.dorlelia.update.views.mymodels;

import org.simpleframework.xml.Element;

public class UCity {
	@Element(name = "Code",required = false)
	public String Code; // (Optional, City)
	@Element(name = "GeoCode", required = false)
	public UGeoCode GeoCode; // (Optional, City)
	@Element(name = "Name",required = false)
	public String Name; // (Optional, City)
}
