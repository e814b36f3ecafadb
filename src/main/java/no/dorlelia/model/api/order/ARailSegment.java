/*
 * Maps one rail leg: carrier, departure and arrival, class, origin and destination places,
 * information lines and per-traveller seat data, all read as optional elements. Arrival and
 * Departure stay raw strings, and nothing here parses them. Origin and Dest use UOrigin, a type
 * from the view-model package, rather than an API-model type. Traveller matching is delegated to
 * ASegment.
 */
package no.dorlelia.model.api.order;

import java.util.List;

import no.dorlelia.model.api.changeflight.flight.ASegment;
import no.dorlelia.model.api.general.ACodeNameObject;
import no.dorlelia.update.views.mymodels.UOrigin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ARailSegment {

    @Element(required = false)
    private String Arrival;

    @Element(required = false)
    private ACodeNameObject Carrier;

    @Element(required = false)
    private String ClassCode;

    @Element(required = false)
    private String Departure;

    @Element(required = false)
    private UOrigin Dest;

    @ElementList(required = false)
    private List<String> Information;

    @Element(required = false)
    private UOrigin Origin;

    /**
     * Primitive int, so a missing TrainNo element leaves it at 0 rather than null.
     */
    @Element(required = false)
    private int TrainNo;

    @ElementList(required = false)
    private List<ATravellerInformation> TravellerInformations;

    public ARailSegment(){
        //initializing empty constructor required by simplexml
    }

    public ACodeNameObject getCarrier() {
        return Carrier;
    }

    public int getTrainNo() {
        return TrainNo;
    }

    public UOrigin getOrigin() {
        return Origin;
    }

    public UOrigin getDest() {
        return Dest;
    }

    public String getDeparture() {
        return Departure;
    }

    public String getArrival() {
        return Arrival;
    }

    public String getClassCode() {
        return ClassCode;
    }

    public List<String> getInformation() {
        return Information;
    }

    /**
     * Returns the TravellerInformations list. It may be null.
     */
    public List<ATravellerInformation> getTravellerInformations(){ return TravellerInformations; }

    /**
     * Passes the possibly null list straight to ASegment, the same way AMiscSegment does.
     */
    public boolean isSameTraveller(String travellerId) {
        return ASegment.isSameTraveller(TravellerInformations, travellerId);
    }
}
