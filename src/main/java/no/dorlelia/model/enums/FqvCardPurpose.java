/*
 * Maps card purposes to uppercase codes, with None for "NONE"; parse matches case-sensitively and
 * throws IllegalArgumentException for any unmatched code, including null and lowercase forms like
 * "air".
 */
package no.dorlelia.model.enums;

public enum FqvCardPurpose {
    None("NONE"),
    Air("AIR"),
    Hotel("HHL"),
    Car("CCR"),
    Train("TRN");

    String code;

    FqvCardPurpose(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static FqvCardPurpose parse(final String code) throws IllegalArgumentException {
        for (FqvCardPurpose type : values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        throw new IllegalArgumentException(String.format("Value for code %s does not exist", code));
    }
}
