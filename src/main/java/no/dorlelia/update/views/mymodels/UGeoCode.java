/*
 * Holds optional coordinates; boxed Double lets an absent element stay null.
 */
package no.dorlelia.update.views.mymodels;

import org.simpleframework.xml.Element;

public class UGeoCode {
	@Element(name = "Latitude", required = false)
	public Double Latitude;
	@Element(name = "Longitude", required = false)
	public Double Longitude;
}
