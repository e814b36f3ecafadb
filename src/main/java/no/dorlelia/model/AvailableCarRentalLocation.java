/*
 * Pairs a car rental location code with its display text.
 */
package no.dorlelia.model;

public class AvailableCarRentalLocation {
    public String code;
    public String text;
}
