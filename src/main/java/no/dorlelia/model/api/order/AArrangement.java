/*
 * Wraps an optional attendee element; getAttendee returns null when the XML lacks one.
 */
package no.dorlelia.model.api.order;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AArrangement {
	@Element(required = false)
	private AAttendee Attendee;
	
	public AAttendee getAttendee() {
		return Attendee;
	}
}
