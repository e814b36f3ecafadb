/*
 * Pairs a chosen payment method with the details of a card entered on the spot: type, number,
 * expiry month and year, and CVC. The card fields are filled only through the longer constructor
 * or the setters. toString picks its display text according to the method's type.
 */
package no.dorlelia.model;

public class PaymentDetailsDto {
    private PaymentMethodDto paymentMethod;

    private CardType newCardType;
    private String newCardNumber;
    private String newCardExpMonth;
    private String newCardExpYear;
    private String cardCVC;

    /**
     * Leaves all the new-card fields null.
     */
    public PaymentDetailsDto(PaymentMethodDto paymentMethod) {
        super();
        this.paymentMethod = paymentMethod;
    }

    public PaymentMethodDto getPaymentMethod() {
        return paymentMethod;
    }

    public PaymentDetailsDto(PaymentMethodDto paymentMethod, CardType newCardType, String newCardNumber, String newCardExpMonth, String newCardExpYear, String cardCVC) {
        super();
        this.paymentMethod = paymentMethod;
        this.newCardType = newCardType;
        this.newCardNumber = newCardNumber;
        this.newCardExpMonth = newCardExpMonth;
        this.newCardExpYear = newCardExpYear;
        this.cardCVC = cardCVC;
    }

    public void setPaymentMethod(PaymentMethodDto paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public CardType getNewCardType() {
        return newCardType;
    }

    public void setNewCardType(CardType newCardType) {
        this.newCardType = newCardType;
    }

    public String getNewCardNumber() {
        return newCardNumber;
    }

    public void setNewCardNumber(String newCardNumber) {
        this.newCardNumber = newCardNumber;
    }

    public String getNewCardExpMonth() {
        return newCardExpMonth;
    }

    public void setNewCardExpMonth(String newCardExpMonth) {
        this.newCardExpMonth = newCardExpMonth;
    }

    public String getNewCardExpYear() {
        return newCardExpYear;
    }

    public void setNewCardExpYear(String newCardExpYear) {
        this.newCardExpYear = newCardExpYear;
    }

    public String getCardCVC() {
        return cardCVC;
    }

    public void setCardCVC(String cardCVC) {
        this.cardCVC = cardCVC;
    }

    @Override
    public String toString() {
        // Without a payment method, the text is empty.
        if (paymentMethod == null)
            return "";
        String text;
        switch (paymentMethod.getType()) {
            // Stored cards and invoices show their own display text. A new card shows
            // newCardNumber as entered, which is null if it was never set.
            case CreditCard:
                text = paymentMethod.getCreditCard().getDisplay();
                break;
            case Invoice:
                text = paymentMethod.getInvoice().getDisplay();
                break;
            case NewCreditCard:
                text = newCardNumber;
                break;
            // Any other type yields an empty string.
            default:
                text = "";
                break;
        }
        return text;
    }
}
