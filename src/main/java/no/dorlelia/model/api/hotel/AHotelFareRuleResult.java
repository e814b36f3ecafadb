/*
 * Wraps the list of fare rule heads found inside a HotelFareRuleResponse element; getRules returns
 * that list, or null when the element is missing.
 */
package no.dorlelia.model.api.hotel;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AHotelFareRuleResult {
    @ElementList(required = false)
    private List<AHotelFareRuleHead> HotelFareRuleResponse;

    public List<AHotelFareRuleHead> getRules() {
        return HotelFareRuleResponse;
    }
}
