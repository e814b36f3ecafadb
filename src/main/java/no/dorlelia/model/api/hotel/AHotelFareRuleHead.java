/*
 * Maps a titled group of fare rule lines. The lines are inline HotelFareRuleLine elements that sit
 * directly under HotelFareRuleHead, with no wrapper element.
 */
package no.dorlelia.model.api.hotel;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "HotelFareRuleHead", strict = false)
public class AHotelFareRuleHead {
    @Attribute(required = false)
    private String Title;

    /**
     * Stays null when no line element is present, so callers must check before iterating.
     */
    @ElementList(inline = true, entry = "HotelFareRuleLine", required = false)
    private List<AHotelFareRuleLine> ruleLines;

    public List<AHotelFareRuleLine> getRuleLines() {
        return ruleLines;
    }

    public String getTitle() {
        return Title;
    }
}
