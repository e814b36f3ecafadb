/*
 * Models one flight offer read from XML, with optional error, warning and action texts, price
 * totals per currency, an agreed-fare flag, emissions, air time and two separate segment lists.
 * Every element is optional, so absent objects stay null, absent numbers stay 0 and an absent flag
 * stays false. The price getters reduce each currency map to its first entry.
 */
package no.dorlelia.model.api.changeflight.flight;

import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AFlight {

    @Element(name = "Error", required = false)
    private String error;

    @Element(name = "Warning", required = false)
    private String warning;

    @Element(required = false)
    private String Edit;

    @Element(required = false)
    private String Delete;

    @Element(name = "Search", required = false)
    private String search;

    /**
     * Each ValueTotal1 element gives one map entry: the Currency attribute is the key and the
     * element text is the amount, so ValueTotal1 with Currency NOK and text 1200 yields NOK mapped
     * to 1200.
     */
    @ElementMap(entry = "ValueTotal1", key = "Currency", attribute = true, inline = true, required = false)
    private Map<String, Integer> valueTotal1;

    @ElementMap(entry = "ValueTotal2", key = "Currency", attribute = true, inline = true, required = false)
    private Map<String, Integer> valueTotal2;

    @Element(name = "AgreedFare", required = false)
    private boolean agreedFare;

    @Element(name = "KgCO2", required = false)
    private String kgCO2;

    @Element(name = "AirTime", required = false)
    private int airTime;

    /**
     * Fare segments come from inside a Segments wrapper, while itinerary segments below are
     * Segment elements placed directly under the flight.
     */
    @ElementList(name = "Segments", required = false)
    private List<ASegment> fareSegments;

    @ElementList(entry = "Segment", inline = true, required = false)
    private List<ASegment> itinerarySegments;

    public List<ASegment> getFareSegments() {
        return fareSegments;
    }

    public int getAirTime() {
        return airTime;
    }

    public String getKgCO2() {
        return kgCO2;
    }

    public boolean isAgreedFare() {
        return agreedFare;
    }

    public String getSearch() {
        return search;
    }

    /**
     * Only valueTotal1 supplies the currency. With no ValueTotal1 element the result is null, and
     * a present map must hold at least one entry, because index 0 is read. With NOK mapped to 1200
     * this returns NOK.
     */
    public String getCurrencyCode() {
        String code = null;
        if (valueTotal1 != null) {
            code = (String) valueTotal1.keySet().toArray()[0];
        }
        return code;
    }

    /**
     * Returns the amount of the first entry, so 1200 in the NOK example, or 0 when there is no
     * map. An absent total therefore reads the same as a zero total.
     */
    public int getValueTotal1() {
        int result = 0;
        if (valueTotal1 != null) {
            result = (Integer) valueTotal1.values().toArray()[0];
        }
        return result;
    }

    public int getValueTotal2() {
        int result = 0;
        if (valueTotal2 != null) {
            result = (Integer) valueTotal2.values().toArray()[0];
        }
        return result;
    }

    public String getEdit() {
        return Edit;
    }

    public String getDelete() {
        return Delete;
    }

    public List<ASegment> getItinerarySegments() {
        return itinerarySegments;
    }

    public String getWarning() {
        return warning;
    }

    public String getError() {
        return error;
    }
}
