/*
 * Maps a phone entry whose ReadOnly flag is an XML attribute, while Code and Type are required
 * child elements, so a missing one fails the read.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class APhone {
	@Attribute
	private boolean ReadOnly;
	@Element
	private String Code;
	@Element
	private String Type;

	public String getCode() {
		return Code;
	}

	public String getType() {
		return Type;
	}

	public boolean isReadOnly() {
		return ReadOnly;
	}
}
