/*
 * Groups optional air and hotel preference objects read from XML; either getter returns null when
 * its element is absent.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class APreference {
	@Element(required = false)
	private AAirPreference Air;
	@Element(required = false)
	private AHotelPreference Hotel;

	public AAirPreference getAir() {
		return Air;
	}

	public AHotelPreference getHotel() {
		return Hotel;
	}
}
