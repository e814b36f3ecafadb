/*
 * Top-level itinerary response: origin, turnaround and destination places, the travellers, the
 * itineraries, an arrangement and the order. getTraveller finds the traveller entry that belongs
 * to a user by comparing the user's id with each entry's profile number. getUserTravellerId
 * applies that lookup to the logged-in user.
 */
package no.dorlelia.model.api.order;

import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.model.User;
import no.dorlelia.model.api.login.ALoginTac;
import no.dorlelia.update.views.mymodels.UOrigin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AItineraryResult {
	@Element(required = false)
	private UOrigin Origin;
	@Element(required = false)
	private UOrigin PointOfTurnaround;
	@Element(required = false)
	private UOrigin Destination;
	@ElementList(required = false)
	private List<AItineraryTraveller> Travellers;
	@ElementList(required = false)
	private List<AItinerary> Itineraries;
	@Element(required = false)
	private AArrangement Arrangement;
	/**
	 * Required, so getOrderNo can dereference Order on any successfully parsed result.
	 */
	@Element
	private AItineraryOrder Order;

	public int getOrderNo() {
		return Order.getOrderNo();
	}

	public UOrigin getOrigin() {
		return Origin;
	}

	public UOrigin getPointOfTurnaround() {
		return PointOfTurnaround;
	}

	public UOrigin getDestination() {
		return Destination;
	}

	public List<AItinerary> getItineraries() {
		return Itineraries;
	}

	public List<AItineraryTraveller> getTravellers() {
		return Travellers;
	}

	public AArrangement getArrangement() {
		return Arrangement;
	}

	public AItineraryTraveller getTraveller(User user) {
		if (user != null && Travellers != null) {
			for (AItineraryTraveller traveller : Travellers) {
				String travellerId = traveller.getTravellerId();
				ALoginTac tac = traveller.getTac();
				// Entries lacking a traveller id or a profile are skipped even when the number
				// matches, so a found traveller always has a non-null id. For user id 42 and
				// entries (No 42, id null) then (No 42, id "T2"), the second is returned.
				if (travellerId != null && tac != null) {
					if (user.getId() == tac.getNo()) {
						return traveller;
					}
				}
			}
		}
		// Reached for a null user, a missing list or no match.
		return null;
	}

	/**
	 * Reads the logged-in user from DorleLia.USER. Returns null when nobody is logged in or the
	 * user is not among the travellers.
	 */
	public String getUserTravellerId() {
		if (DorleLia.USER != null) {
			AItineraryTraveller traveller = getTraveller(DorleLia.USER.getUser());
			if (traveller != null) {
				return traveller.getTravellerId();
			}
		}
		return null;
	}
}
