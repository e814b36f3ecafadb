/*
 * Holds an invoice code and its display text, both optional and null when their elements are
 * missing.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AInvoice {

    @Element(required = false)
    private String Code;

    @Element(required = false)
    private String Display;

    public String getCode() {
        return Code;
    }

    public String getDisplay() {
        return Display;
    }
}
