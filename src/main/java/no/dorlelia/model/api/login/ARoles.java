/*
 * Wraps a single required boolean, so the element must contain EasyMember to parse.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ARoles {
	@Element
	private boolean EasyMember;

	public boolean isEasyMember() {
		return EasyMember;
	}
}
