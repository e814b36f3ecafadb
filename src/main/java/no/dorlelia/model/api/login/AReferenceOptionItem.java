/*
 * Holds one text and value pair read from XML; both are optional, so either getter may return
 * null.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AReferenceOptionItem {
	@Element(required = false)
	private String Text;
	@Element(required = false)
	private String Value;

	public String getText() {
		return Text;
	}

	public String getValue() {
		return Value;
	}
}
