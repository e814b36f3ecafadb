/*
 * Response wrapper that adds one optional profile to whatever ABaseResponse parses; getTac returns
 * null when the response carries none.
 */
package no.dorlelia.model.api.login;

import no.dorlelia.model.api.ABaseResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AUserResult extends ABaseResponse {
	@Element(required = false)
	private ALoginTac Tac;

	public ALoginTac getTac() {
		return Tac;
	}
}
