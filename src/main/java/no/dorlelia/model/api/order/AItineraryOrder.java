/*
 * Carries the order number as a required element, so an order without it fails to parse.
 */
package no.dorlelia.model.api.order;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class  AItineraryOrder {
	@Element
	private int OrderNo;

	public int getOrderNo() {
		return OrderNo;
	}
}
