/*
 * Holds a limit amount and a reference amount, each keyed by currency. It also has a required list
 * of code-name reasons and two required integer intervals.
 */
package no.dorlelia.model.api.air;

import java.util.List;
import java.util.Map;

import no.dorlelia.model.api.general.ACodeNameObject;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AMissedSaving  {

    /**
     * The currency and value getters each read the first entry of their map. With LimitValue
     * Currency EUR and 200 they return EUR and 200, and they return null and 0 when the element is
     * missing.
     */
    public String getLimitCurrencyCode() {
        return LimitValue != null ? LimitValue.keySet().toArray(new String[0] )[ 0 ] : null ;
    }

    public String getRefCurrencyCode() {
        return RefValue != null ? RefValue.keySet().toArray(new String[0] )[ 0 ] : null ;
    }

    public int getLimitValue() {
        return LimitValue != null ? LimitValue.values().toArray(new Integer[0] )[ 0 ] : 0 ;
    }

    public int getRefValue() {
        return RefValue != null ? RefValue.values().toArray(new Integer[0] )[ 0 ] : 0 ;
    }

    public List<ACodeNameObject> getReasons() {
        return Reasons;
    }

    public int getDepartureInterval() {
        return DepartureInterval;
    }

    public int getArrivalInterval() {
        return ArrivalInterval;
    }

    @ElementMap(entry = "LimitValue", required = false, inline = true, key = "Currency", attribute = true)
    private Map<String, Integer> LimitValue;

    @ElementMap(entry = "RefValue", required = false, inline = true, key = "Currency", attribute = true)
    private Map<String, Integer> RefValue;

    /**
     * Reasons, DepartureInterval and ArrivalInterval are required, and a missing one makes parsing
     * fail.
     */
    @ElementList
    private List<ACodeNameObject> Reasons;

    @Element
    private int DepartureInterval;

    @Element
    private int ArrivalInterval;

}
