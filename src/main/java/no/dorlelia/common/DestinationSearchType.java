/*
 * Kinds of destination search, each carrying a code string; CarRental's code is "Car", not its own
 * name.
 */
package no.dorlelia.common;

public enum DestinationSearchType {
    Hotel ("Hotel"),
    CarRental ("Car"),
    Air ("Air");

    DestinationSearchType(String code) {
        this.code = code;
    }

    String code;

    public String getCode() {
        return code;
    }
}
