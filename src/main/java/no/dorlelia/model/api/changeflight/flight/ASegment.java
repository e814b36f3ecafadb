/*
 * Models one flight segment read from XML: carrier, flight number, places, times, stops and air
 * time are required, while terminals, status, equipment, class, baggage and traveller information
 * are optional. Departure and arrival are kept as raw text. Beyond the getters it adds baggage
 * helpers that give fixed fallbacks when baggage is absent. It also adds a traveller check that
 * tells whether a given traveller id appears among the segment's traveller information.
 */
package no.dorlelia.model.api.changeflight.flight;

import java.util.List;

import no.dorlelia.model.api.air.AEquipment;
import no.dorlelia.model.api.changeflight.APlaceDetails;
import no.dorlelia.model.api.general.ACodeNameObject;
import no.dorlelia.model.api.general.ATypeValueObject;
import no.dorlelia.model.api.order.ATravellerInformation;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ASegment {
    @Element(name = "Carrier")
    private ACodeNameObject carrier;

    @Element(name = "FlightNo")
    private String flightNumber;

    @Element(name = "Origin")
    private APlaceDetails origin;

    @Element(name = "Dest")
    private APlaceDetails destination;

    @Element(name = "Departure")
    private String departure;

    @Element(name = "Arrival")
    private String arrival;

    @Element(name = "NumberOfStops")
    private int numberOfStops;

    @Element(name = "AirTime")
    private int airTime;

    /**
     * Optional, so a segment without this element holds null rather than an empty list;
     * isSameTraveller treats that as no match.
     */
    @ElementList(required = false)
    private List<ATravellerInformation> TravellerInformations;

    @Element(required = false)
    private String DepartureTerminal;

    @Element(required = false)
    private String ArrivalTerminal;

    @Element(required = false)
    private ACodeNameObject Status;

    @Element(required = false)
    private String Information;

    @Element(required = false)
    private AEquipment Equipment;

    @Element(name = "CarrierCa", required = false)
    private ACodeNameObject carrierCa;

    @Element(name = "ClassCode", required = false)
    private String classCode;

    /**
     * Absent baggage is null; the count and type helpers below substitute fallbacks.
     */
    @Element(required = false)
    private ATypeValueObject Baggage;

    public ACodeNameObject getCarrier() {
        return carrier;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public APlaceDetails getOrigin() {
        return origin;
    }

    public APlaceDetails getDestination() {
        return destination;
    }

    public String getDeparture() {
        return departure;
    }

    public String getArrival() {
        return arrival;
    }

    public int getNumberOfStops() {
        return numberOfStops;
    }

    public int getAirTime() {
        return airTime;
    }

    public List<ATravellerInformation> getTravellerInformations() {
        return TravellerInformations;
    }

    public String getDepartureTerminal() {
        return DepartureTerminal;
    }

    public String getArrivalTerminal() {
        return ArrivalTerminal;
    }

    public ACodeNameObject getStatus() {
        return Status;
    }

    public String getInformation() {
        return Information;
    }

    public AEquipment getEquipment() {
        return Equipment;
    }

    public ACodeNameObject getCarrierCa() {
        return carrierCa;
    }

    public String getClassCode() {
        return classCode;
    }

    public ATypeValueObject getBaggage() {
        return Baggage;
    }

    /**
     * Returns -1 when no baggage element exists, so callers can tell missing baggage apart from a
     * stated count of 0.
     */
    public int getBaggageCount() {
        return (Baggage == null) ? -1 : Baggage.getValue();
    }

    /**
     * Returns an empty string instead of null when no baggage element exists.
     */
    public String getBaggageType() {
        return (Baggage == null) ? "" : Baggage.getType();
    }

    /**
     * Delegates to the static form using this segment's own traveller list.
     */
    public boolean isSameTraveller(String travellerId) {
        return isSameTraveller(TravellerInformations, travellerId);
    }

    /**
     * Static so callers can run the same id match on any traveller list, not only a segment's. It
     * returns false for a null list or a null id, and true as soon as one entry's id equals
     * travellerId. For ids T1 and T2 with travellerId T2, the loop checks T1, matches T2 and
     * stops.
     */
    public static boolean isSameTraveller(List<ATravellerInformation> travellerInformations, String travellerId) {
        boolean result = false;

        if (travellerInformations != null && travellerId != null) {
            for (ATravellerInformation travellerInformation : travellerInformations) {
                String id = travellerInformation.getTravellerId();
                // Entries whose id is null are skipped instead of matching a null argument; equals
                // is case-sensitive, so t2 does not match T2.
                if (id != null && id.equals(travellerId)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
}
