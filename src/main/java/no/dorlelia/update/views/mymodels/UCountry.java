/*
 * Maps a country's optional Code and Name elements; absent ones stay null.
 */
package no.dorlelia.update.views.mymodels;

import org.simpleframework.xml.Element;

public class UCountry {
	@Element(name = "Code", required = false)
	public String CountryCode;
	@Element(name = "Name", required = false)
	public String CountryName;
}
