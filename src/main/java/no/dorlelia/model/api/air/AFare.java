/*
 * Models one air fare as a total amount keyed by currency, a required list of fare items and a
 * required CombiFare flag. It also carries optional search, ticket type, agreed-fare and prepaid
 * details.
 */
package no.dorlelia.model.api.air;

import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AFare {

    /**
     * Inline ValueTotal elements map the Currency attribute to an amount. getCurrencyCode and
     * getValueTotal read the first entry, and return null and 0 when there is none.
     */
    @ElementMap(entry = "ValueTotal", required = false, inline = true, key = "Currency", attribute = true)
    private Map<String, Integer> ValueTotal ;

    public String getCurrencyCode() {
        return ValueTotal != null ? ValueTotal.keySet().toArray(new String[0] )[ 0 ] : null ;
    }

    public int getValueTotal() {
        return ValueTotal != null ? ValueTotal.values().toArray(new Integer[0] )[ 0 ] : 0 ;
    }

    public List<AFareItem> getFareItems() {
        return FareItems;
    }

    /**
     * This list is required, so a fare without a FareItems element fails to parse.
     */
    @ElementList
    private List<AFareItem> FareItems ;

    public String getSearch() {
        return Search;
    }

    @Element(required = false)
    private String Search;
    @Element(required = false)
    private String TicketType;
    /**
     * Boxed, so an absent element stays null; CombiFare is a primitive and required.
     */
    @Element(required = false)
    private Boolean AgreedFare;

    public String getTicketType() {
        return TicketType;
    }

    public Boolean getAgreedFare() {
        return AgreedFare;
    }

    public boolean isCombiFare() {
        return CombiFare;
    }

    @Element
    private boolean CombiFare;

    public Boolean getPrepaid() {
        return Prepaid;
    }

    @Element(required = false)
    private Boolean Prepaid;
}
