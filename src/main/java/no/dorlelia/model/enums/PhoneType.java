/*
 * Pairs each phone kind with a code and an oldCode. parse matches only code, case-sensitively, so
 * an oldCode such as "5GS" or a lowercase "mobile" throws IllegalArgumentException; FAX's code is
 * "Fax".
 */
package no.dorlelia.model.enums;

public enum PhoneType {
    Mobile("Mobile", "5GS"),
    Work("Work", "1TA"),
    Private("Private", "1TP"),
    FAX("Fax", "2FA");

    String code;
    String oldCode;

    PhoneType(String code, String oldCode) {
        this.code = code;
        this.oldCode = oldCode;
    }

    public String getCode() {
        return code;
    }

    public String getOldCode() {
        return oldCode;
    }

    public static PhoneType parse(String code) throws IllegalArgumentException {
        for (PhoneType type : values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        throw new IllegalArgumentException(String.format("Value for code %s does not exist", code));
    }
}
