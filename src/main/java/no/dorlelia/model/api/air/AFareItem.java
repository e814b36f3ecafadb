/*
 * Describes one part of a fare: a required flight, service and penalty, plus optional agreed-fare,
 * search, ticket type, prepaid and fare family values.
 */
package no.dorlelia.model.api.air;

import no.dorlelia.model.api.changeflight.flight.AFlight;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AFareItem {


    public AFlight getFlight() {
        return Flight;
    }

    /**
     * Flight, Service and Penalty are required, so parsing fails if any one is missing.
     */
    @Element
    private AFlight Flight;

    public String getService() {
        return Service;
    }

    @Element
    private String Service;

    @Element
    private String Penalty;

    public Boolean getAgreedFare() {
        return AgreedFare;
    }

    public String getSearch() {
        return Search;
    }

    public String getTicketType() {
        return TicketType;
    }

    public Boolean getPrepaid() {
        return Prepaid;
    }

    /**
     * Boxed, so an absent element leaves null rather than false.
     */
    @Element(required = false)
    private Boolean AgreedFare;
    @Element(required = false)
    private String Search;
    @Element(required = false)
    private String TicketType;
    @Element(required = false)
    private Boolean Prepaid;

    @Element(required = false)
    private String FareFamily;

}
