/*
 * Binds an origin element with nested country and city data, and turns its city into a
 * Destination.
 */
package no.dorlelia.update.views.mymodels;

import no.dorlelia.model.Destination;

import org.simpleframework.xml.Element;

public class UOrigin {
	@Element(name = "Country", required = false)
	public UCountry Country;
	@Element(name = "DisplayName", required = false)
	public String DisplayName;
	
	@Element(name = "City", required = false)
	public UCity City = new UCity();
	@Element(name = "Location", required = false)
	public UCity Location = new UCity();

	/**
	 * Copies only City's code and name; Location, Country and DisplayName play no part.
	 */
	public Destination get() {
		Destination d = new Destination();
		d.setDestinationCode(this.City.Code);
		d.setDestinationName(this.City.Name);
		return d;
	}
}
