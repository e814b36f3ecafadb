/*
 * Reads a card fee answer whose inline ValueCreditCardFee elements become a map from the Currency
 * attribute to an integer amount.
 */
package no.dorlelia.model.api.air;

import java.util.Map;

import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(name = "Air_CreditCardFeeResult", strict = false)
public class ACreditCardFeeResult {

    @ElementMap(entry = "ValueCreditCardFee", required = false, inline = true, key = "Currency", attribute = true)
    private Map<String, Integer> ValueCreditCardFee ;

    /**
     * Both getters read the map's first entry, so one element with Currency NOK and 150 yields NOK
     * and 150; without one they give null and 0.
     */
    public String getCurrencyCode() {
        return ValueCreditCardFee != null ? ValueCreditCardFee.keySet().toArray(new String[0] )[0] : null ;
    }

    public int getValueCreditCardFee() {
        return ValueCreditCardFee != null ? ValueCreditCardFee.values().toArray(new Integer[0] )[0] : 0 ;
    }
}
