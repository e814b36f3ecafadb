/*
 * Maps booking kinds to string codes equal to their constant names; parse returns null for null
 * input, matches case-sensitively, and throws IllegalArgumentException for any other unmatched
 * code such as "neworder".
 */
package no.dorlelia.model.enums;

public enum BookingType {
    NewOrder("NewOrder"),
    EditingOrder("EditingOrder"),
    Addon("Addon");

    String code;

    BookingType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static BookingType parse(String code) throws IllegalArgumentException {
        if (code == null) {
            return null;
        }

        for (BookingType type : values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        throw new IllegalArgumentException(String.format("Value for code %s does not exist", code));
    }
}
