/*
 * Holds an attendee's date, kept as the raw string from the XML, and an optional list of links
 * that stays null when absent.
 */
package no.dorlelia.model.api.order;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AAttendee {
	@Element(required = false)
	private String Date;
	@ElementList(required = false)
	private List<ALink> Links;
	
	public String getDate() {
		return Date;
	}
	
	public List<ALink> getLinks() {
		return Links;
	}
}
