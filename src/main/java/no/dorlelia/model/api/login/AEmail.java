/*
 * Maps an email address together with flags for the kinds of message it receives. The Address
 * element and the ReadOnly attribute are required, so parsing fails without them; absent flags
 * read false.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AEmail {

    @Element
    private String Address;

    @Element(required = false)
    private boolean Info;

    @Element(required = false)
    private boolean Itin;

    @Element(required = false)
    private boolean Receipt;

    @Element(required = false)
    private boolean ETicket;

    @Attribute
    private boolean ReadOnly;

    public boolean isReadOnly() {
        return ReadOnly;
    }

    /**
     * Returns the Address element, under the name getEmail.
     */
    public String getEmail() {
        return Address;
    }

    public boolean isETicket() {
        return ETicket;
    }

    public boolean isInfo() {
        return Info;
    }

    public boolean isReceipt() {
        return Receipt;
    }

    public boolean isItin() {
        return Itin;
    }
}
