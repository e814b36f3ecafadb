/*
 * Maps "D" and "G" to constants, ignoring case; any other input, including null or empty, parses
 * to None rather than throwing.
 */
package no.dorlelia.model.enums;

public enum FareGU {
    None(""),
    D("D"),
    G("G");

    private String code;

    FareGU(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static FareGU parse(final String code) {
        for (FareGU type : values()) {
            if (type.getCode().equalsIgnoreCase(code)) {
                return type;
            }
        }

        return None;
    }
}
