/*
 * Maps fare kinds to string codes, where flights use "air"; parse returns null for null input,
 * matches case-sensitively and throws IllegalArgumentException when nothing matches, for example
 * "flight".
 */
package no.dorlelia.model.enums;

public enum FareType {
    Flight("air"),
    Hotel("hotel"),
    Car("car");

    String code;

    FareType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static FareType parse(String code) throws IllegalArgumentException {
        if (code == null) {
            return null;
        }

        for (FareType type : values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        throw new IllegalArgumentException(String.format("Value for code %s does not exist", code));
    }
}
