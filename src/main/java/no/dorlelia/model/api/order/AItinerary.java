/*
 * Groups one booking's segments read from XML: flights, miscellaneous items, rail, hotels and
 * cars, each in its own optional list, plus the GdsCode and GdsPNR strings. A missing list stays
 * null rather than empty. Callers walking all segment kinds must null-check each list separately.
 */
package no.dorlelia.model.api.order;

import java.util.List;

import no.dorlelia.model.api.changeflight.flight.AFlight;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AItinerary {
	@Element(required = false)
	private String GdsCode;
	@Element(required = false)
	private String GdsPNR;
	@ElementList(required = false)
	private List<AFlight> Airs;
	@ElementList(required = false)
	private List<AMiscSegment> Miscs;
	@ElementList(required = false)
	private List<ARail> Rails;
	@ElementList(required = false)
	private List<AHotelSegment> Hotels;
	@ElementList(required = false)
	private List<ACarSegment> Cars;
	
	public String getGdsPNR() {
		return GdsPNR;
	}
	
	public List<AFlight> getAirs() {
		return Airs;
	}

	public List<AHotelSegment> getHotels() {
		return Hotels;
	}

	public List<ACarSegment> getCars() {
		return Cars;
	}

	public List<ARail> getRails() {
		return Rails;
	}

	public List<AMiscSegment> getMiscs() {
		return Miscs;
	}
}
