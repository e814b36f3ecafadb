/*
 * Maps payment methods to string codes; parse ignores case and returns null, never throwing, for
 * null, empty or unknown input, so callers must handle null. "ccrc" yields CreditCardOrInvoice,
 * not CreditCard.
 */
package no.dorlelia.model.enums;

import android.text.TextUtils;

/**
 * Methods of payment
 */
public enum MethodOfPayment {
    Default("Default"),
    None("None"),
    CreditCard("CC"),
    Invoice("RC"),
    CreditCardOrInvoice("CCRC");

    private String code;

    MethodOfPayment(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static MethodOfPayment parse(final String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }

        for (MethodOfPayment type : values()) {
            if (type.getCode().equalsIgnoreCase(code)) {
                return type;
            }
        }

        return null;
    }
}
