/*
 * Describes one booked car rental within an itinerary, read from XML: the company, the car,
 * pick-up and drop-off times and places, the travellers and the booking status. Times stay as the
 * raw strings from the response, so any parsing happens in callers. Matching a traveller goes to
 * the same static helper that hotel segments use, which keeps both segment kinds consistent.
 */
package no.dorlelia.model.api.order;

import java.util.List;

import no.dorlelia.model.api.changeflight.flight.ASegment;
import no.dorlelia.model.api.general.ACodeNameObject;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACarSegment {
	@Element(required = false)
	private ACodeNameObject Company;
	@Element(required = false)
	private ACar Car;
	@Element(required = false)
	private String PickUpDateTime;
	@Element(required = false)
	private ACarLocation PickUp;
	@Element(required = false)
	private String DropOffDateTime;
	@Element(required = false)
	private ACarLocation DropOff;
	/**
	 * An int with no initializer, so 0 when the element is missing.
	 */
	@Element(required = false)
	private int NumberOfCars;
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

	public ACodeNameObject getCompany() {
		return Company;
	}

	public ACar getCar() {
		return Car;
	}

	public String getPickUpDateTime() {
		return PickUpDateTime;
	}

	public ACarLocation getPickUp() {
		return PickUp;
	}

	public String getDropOffDateTime() {
		return DropOffDateTime;
	}

	public ACarLocation getDropOff() {
		return DropOff;
	}

	public int getNumberOfCars() {
		return NumberOfCars;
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
	 * Passes the possibly null traveller list straight to ASegment.isSameTraveller, which decides
	 * how null lists and unmatched ids are treated.
	 */
	public boolean isSameTraveller(String travellerId) {
		return ASegment.isSameTraveller(TravellerInformations, travellerId);
	}
}
