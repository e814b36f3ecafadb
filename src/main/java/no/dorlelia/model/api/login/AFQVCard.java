/*
 * Maps a card with a code, a vendor code and a type, all optional strings that stay null when
 * missing. It also has a required ReadOnly attribute that the parser must find for the element to
 * load.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AFQVCard {

    @Element(required = false)
    private String Code;

    @Element(required = false)
    private String VendorCode;

    @Element(required = false)
    private String Type;

    @Attribute
    private boolean ReadOnly;

    public String getCode() {
        return Code;
    }

    public String getVendorCode() {
        return VendorCode;
    }

    public String getType() {
        return Type;
    }

    public boolean isReadOnly() {
        return ReadOnly;
    }
}
