/*
 * Holds one link's description and URL, both optional strings read from XML that may be null.
 */
package no.dorlelia.model.api.order;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ALink {
	@Element(required = false)
	private String Description;
	@Element(required = false)
	private String Url;
	
	public String getDescription() {
		return Description;
	}
	
	public String getUrl() {
		return Url;
	}
}
