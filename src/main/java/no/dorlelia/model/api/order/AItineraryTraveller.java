/*
 * Links a traveller id string to that traveller's ALoginTac profile and a Delete string; all three
 * are optional and may be null. AItineraryResult needs both the id and the profile to match a
 * user.
 */
package no.dorlelia.model.api.order;

import no.dorlelia.model.api.login.ALoginTac;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AItineraryTraveller {
	@Element(required = false)
	private String TravellerId;
	@Element(required = false)
	private ALoginTac Tac;
	@Element(required = false)
	private String Delete;

	public String getDelete() {
		return Delete;
	}

	public String getTravellerId() {
		return TravellerId;
	}

	public ALoginTac getTac() {
		return Tac;
	}
}
