/*
 * Models one schedule: a number and date read from attributes, origin and destination places, and
 * the flights offered for it. All of these are required by Simple XML's defaults. The date is kept
 * as the raw attribute text.
 */
package no.dorlelia.model.api.changeflight;

import java.util.List;

import no.dorlelia.model.api.changeflight.flight.AFlight;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ASchedule {

    @Attribute(name = "No")
    private int number;

    @Attribute(name = "Date")
    private String date;

    @Element(name = "Origin")
    private APlaceDetails origin;

    @Element(name = "Dest")
    private APlaceDetails destination;

    /**
     * Not inline, so the flights must sit inside a wrapping Flights element.
     */
    @ElementList(name = "Flights")
    private List<AFlight> flights;

    public int getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }

    public APlaceDetails getOrigin() {
        return origin;
    }

    public APlaceDetails getDestination() {
        return destination;
    }

    public List<AFlight> getFlights() {
        return flights;
    }
}
