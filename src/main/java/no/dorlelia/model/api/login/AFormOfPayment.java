/*
 * Pairs a payment source, a credit card or an invoice read as optional nested elements, with
 * Default and Mandatory attributes that read false when missing. Either getter may return null, so
 * callers must check both.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AFormOfPayment {
    @Element(required = false)
    private ACreditCard CreditCard;

    @Element(required = false)
    private AInvoice Invoice;

    @Attribute(required = false)
    private boolean Default;

    @Attribute(required = false)
    private boolean Mandatory;

    public boolean isDefault() {
        return Default;
    }

    public boolean isMandatory() {
        return Mandatory;
    }

    public ACreditCard getCreditCard() {
        return CreditCard;
    }

    public AInvoice getInvoice() {
        return Invoice;
    }
}
