/*
 * Maps each add-on kind to its lowercase string code and back; parse compares codes exactly, so
 * "Flight" or null matches nothing and throws IllegalArgumentException.
 */
package no.dorlelia.model.enums;

public enum AddOnType {
    Flight("flight"),
    Hotel("hotel"),
    Car("car"),
    Train("train");

    private String code;

    AddOnType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static AddOnType parse(final String code) throws IllegalArgumentException {
        for (AddOnType type : values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        throw new IllegalArgumentException(String.format("Value for code %s does not exist", code));
    }
}
