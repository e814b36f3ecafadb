/*
 * Describes one hotel stay within an itinerary, read from XML: the hotel, check-in and check-out
 * as raw strings, the room, travellers, confirmation code and status. It has the same shape as
 * ACarSegment and uses the same static helper for traveller matching. For the same list, both
 * segment kinds therefore give the same isSameTraveller answer.
 */
package no.dorlelia.model.api.order;

import java.util.List;

import no.dorlelia.model.api.changeflight.flight.ASegment;
import no.dorlelia.model.api.general.ACodeNameObject;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AHotelSegment {
	@Element(required = false)
	private AHotel Hotel;
	@Element(required = false)
	private String CheckIn;
	@Element(required = false)
	private String CheckOut;
	/**
	 * The room arrives as an ACodeNameObject, like Status, not as a plain string.
	 */
	@Element(required = false)
	private ACodeNameObject Room;
	@ElementList(required = false)
	private List<ATravellerInformation> TravellerInformations;
	@Element(required = false)
	private String ConfirmationCode;
	@Element(required = false)
	private ACodeNameObject Status;
	@Element(required = false)
	private String Edit;
	@Element(required = false)
	private String Delete;

	public AHotel getHotel() {
		return Hotel;
	}

	public String getCheckIn() {
		return CheckIn;
	}

	public String getCheckOut() {
		return CheckOut;
	}

	public ACodeNameObject getRoom() {
		return Room;
	}

	public String getConfirmationCode() {
		return ConfirmationCode;
	}

	public ACodeNameObject getStatus() {
		return Status;
	}

	public String getEdit() {
		return Edit;
	}

	public String getDelete() {
		return Delete;
	}

	public List<ATravellerInformation> getTravellerInformations() {
		return TravellerInformations;
	}

	/**
	 * Returns whatever ASegment.isSameTraveller decides for this segment's list, which is null
	 * when the XML had no travellers.
	 */
	public boolean isSameTraveller(String travellerId) {
		return ASegment.isSameTraveller(TravellerInformations, travellerId);
	}
}
