/*
 * Holds a default payment method that is either an invoice or a credit card, with the constructor
 * choosing the kind. getDisplay and getId branch on type to return the invoice strings or the
 * card's display and full numbers.
 */
package no.dorlelia.model;

public class DefaultPaymentMethodDto
{
    private Type type;
    private CreditCard creditCard;
    private String invoiceId;
    private String invoiceDisplay;

    public DefaultPaymentMethodDto(String invoiceDisplay, String invoiceId)
    {
        this.invoiceDisplay = invoiceDisplay;
        this.invoiceId = invoiceId;
        this.type = Type.Invoice;
    }

    public DefaultPaymentMethodDto(CreditCard creditCard)
    {
        this.creditCard = creditCard;
        this.type = Type.CreditCard;
    }

    public String getDisplay()
    {
        // A card-type instance reads from creditCard, so a null card here throws.
        return type == Type.Invoice ? invoiceDisplay : creditCard.getDispNumber();
    }

    public String getId()
    {
        return type == Type.Invoice ? invoiceId : creditCard.getNumber();
    }

    public Type getType()
    {
        return type;
    }

    public enum Type {
        CreditCard,
        Invoice
    }
}
