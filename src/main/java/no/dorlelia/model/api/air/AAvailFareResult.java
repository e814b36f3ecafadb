package no.dorlelia.model.api.air;

import java.util.Map;

import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(name = "Air_AvailFareResult", strict = false)
public class AAvailFareResult {

    /**
     * Each total is an inline map from its Currency attribute to an integer amount; the first
     * entry's key is the code, null when the element is absent.
     */
    public String getLowestFlexibleValueTotalCurrencyCode() {
        return ValueTotal1 != null ? ValueTotal1.keySet().toArray(new String[0])[ 0 ] : null;
    }

    /**
     * Pairs with the code getter above; yields 0 when no ValueTotal1 was parsed.
     */
    public int getLowestFlexibleValueTotal() {
        return ValueTotal1 != null ? ValueTotal1.values().toArray(new Integer[0])[ 0 ] : 0;
    }

    public String getLowestRestrictiveValueTotalCurrencyCode() {
        return ValueTotal2 != null ? ValueTotal2.keySet().toArray(new String[0])[ 0 ] : null;
    }

    public int getLowestRestrictiveValueTotal() {
        return ValueTotal2 != null ? ValueTotal2.values().toArray(new Integer[0])[ 0 ] : 0;
    }

    // The key and value types are named: Simple XML works out unnamed ones on first use, and when
    // several fare answers are read at once, one of them can see void there and fail.
    @ElementMap(entry = "ValueTotal1", required = false, inline = true, key = "Currency", attribute = true, keyType = String.class, valueType = Integer.class)
    private Map<String, Integer> ValueTotal1;
    @ElementMap(entry = "ValueTotal2", required = false, inline = true, key = "Currency", attribute = true, keyType = String.class, valueType = Integer.class)
    private Map<String, Integer> ValueTotal2;
    private boolean AgreedFare;
}
