/*
 * Describes one payment option: a stored credit card, an invoice account, or a new card to be
 * entered. Stored cards and invoices are built from their API objects, which also supply the
 * display name. compareTo sorts options by kind, and isEqual compares them by kind and identifier.
 */
package no.dorlelia.model;

import no.dorlelia.model.api.login.ACreditCard;
import no.dorlelia.model.api.login.AInvoice;

public class PaymentMethodDto implements Comparable<PaymentMethodDto> {
    /**
     * Declaration order is the sort order compareTo uses for different kinds: CreditCard, Invoice,
     * NewCreditCard.
     */
    public enum Type {
        CreditCard,
        Invoice,
        NewCreditCard
    }

    private Type type;
    private String methodName;
    private ACreditCard creditCard;
    private AInvoice invoice;
    private boolean isDefault;

    @Override
    public int compareTo(PaymentMethodDto another) {
        // Two stored cards defer to the card's own ordering. Every other pair compares by enum
        // position, so Invoice against NewCreditCard gives 1 - 2 = -1.
        if (type == Type.CreditCard && another.getType() == Type.CreditCard)
            return creditCard.compareTo(another.getCreditCard());
        return type.ordinal() - another.type.ordinal();
    }

    /**
     * This is the only constructor that can create a NewCreditCard entry, and it leaves creditCard
     * and invoice null.
     */
    public PaymentMethodDto(Type type, String methodName) {
        super();
        this.type = type;
        this.methodName = methodName;
    }

    public PaymentMethodDto(ACreditCard creditCard, boolean isDefault) {
        // The card's display text becomes the method name that toString returns.
        this(Type.CreditCard, creditCard.getDisplay());
        this.creditCard = creditCard;
        this.isDefault = isDefault;
    }

    public PaymentMethodDto(AInvoice invoice, boolean isDefault) {
        this(Type.Invoice, invoice.getDisplay());
        this.invoice = invoice;
        this.isDefault = isDefault;
    }

    public Type getType() {
        return type;
    }

    public String getMethodName() {
        return methodName;
    }

    public ACreditCard getCreditCard() {
        return creditCard;
    }

    public AInvoice getInvoice() {
        return invoice;
    }


    @Override
    public String toString() {
        return methodName;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Compares instances; the DTO does not override equals().
     * @param that Payment method to compare equality with this one.
     * @return Whether the entries should be treated as equal.
     */
    public boolean isEqual(PaymentMethodDto that){
        if(that == null)
            return false;

        if (this.getType() != that.getType())
            return false;

        switch (this.getType()){
            case Invoice:
                // Invoices match on code and stored cards on number. Any two NewCreditCard entries
                // count as equal.
                return this.getInvoice().getCode().equals(that.getInvoice().getCode());
            case CreditCard:
                return this.getCreditCard().getNo().equals(that.getCreditCard().getNo());
            case NewCreditCard:
                return true;
            default:
                return false;
        }
    }
}
