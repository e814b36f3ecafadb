/*
 * Reads one integer ValueTotal element, which is required, so parsing fails without it.
 */
package no.dorlelia.model.api;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CurrencyConvertResponse {
    @Element
    private int ValueTotal;

    public int getValueTotal() {
        return ValueTotal;
    }

}
