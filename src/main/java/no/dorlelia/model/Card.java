package no.dorlelia.model;

public class Card {
    /**
     * Card kinds, one per travel product; NSBCard is kept as named.
     */
    public enum Type {
        AirCard,
        HotelCard,
        CarCard,
        NSBCard
    }

}
