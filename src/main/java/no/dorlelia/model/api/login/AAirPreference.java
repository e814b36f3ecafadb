/*
 * Holds seat and meal preferences, each read from an optional element and returned as a raw
 * string, or null when the element is missing.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AAirPreference {
    @Element(required = false)
    private String Seat;

    @Element(required = false)
    private String SeatNo;

    @Element(required = false)
    private String Meal;

    @Element(required = false)
    private String MealComment;

    public String getSeat() {
        return Seat;
    }

    public String getSeatNo() {
        return SeatNo;
    }

    public String getMeal() {
        return Meal;
    }

    public String getMealComment() {
        return MealComment;
    }
}
