/*
 * Maps the per-traveller details of a segment: the TravellerId, the carriage and the seat data.
 * SeatNo appears both as a direct element and inside SeatInformation, and the two are read
 * independently.
 */
package no.dorlelia.model.api.order;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ATravellerInformation {

    @Element(required = false)
    private String Carriage;

    @Element(required = false)
    private ASeatInformation SeatInformation;

    @Element(required = false)
    private String SeatNo;

    @Element(required = false)
    private String TravellerId;

    public ATravellerInformation(){ //initializing empty constructor required by simplexml
    }

    public String getTravellerId() {
        return TravellerId;
    }

    public String getCarriage() {
        return Carriage;
    }

    public ASeatInformation getSeatInformation() {
        return SeatInformation;
    }

    public String getSeatNo() {
        return SeatNo;
    }
}
