/*
 * Maps an element with a required number No, an optional Name and an optional nested ANac, which
 * may in turn carry an AGac.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ARac {
	@Element
	private int No;
	@Element(required = false)
	private String Name;
	@Element(required = false)
	private ANac Nac;

	public int getNo() {
		return No;
	}

	public String getName() {
		return Name;
	}

	public ANac getNac() {
		return Nac;
	}
}
