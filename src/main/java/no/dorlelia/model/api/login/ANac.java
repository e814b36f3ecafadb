/*
 * Maps an element holding a required number No, an optional Name and an optional nested AGac;
 * optional fields absent from the input stay null.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ANac {
	@Element
	private int No;
	@Element(required = false)
	private String Name;
	@Element(required = false)
	private AGac Gac;

	public int getNo() {
		return No;
	}

	public String getName() {
		return Name;
	}

	public AGac getGac() {
		return Gac;
	}
}
