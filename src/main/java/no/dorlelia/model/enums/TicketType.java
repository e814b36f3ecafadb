/*
 * Maps ticket kinds to codes equal to their constant names; parse ignores case, so "eticket" gives
 * ETicket, and returns null instead of throwing for null or unknown input.
 */
package no.dorlelia.model.enums;

/**
 * Enum of the ticket types distinguished by the app
 */
public enum TicketType {
    TP("TP"),
    TPC("TPC"),
    ETicket("ETicket"),
    Epay("Epay"),
    LCC("LCC"),
    DAT("DAT"),
    LightTicket("LightTicket");

    String code;

    TicketType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static TicketType parse(String code) throws IllegalArgumentException {
        for (TicketType type : values()) {
            if (type.getCode().equalsIgnoreCase(code)) {
                return type;
            }
        }
        return null;
    }
}
