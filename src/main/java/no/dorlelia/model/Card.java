package no.dorlelia.model;

public class Card {
    /**
     * Card kinds, one per travel product; NSBCard is the rail card.
     */
    public enum Type {
        AirCard,
        HotelCard,
        CarCard,
        NSBCard
    }

}
