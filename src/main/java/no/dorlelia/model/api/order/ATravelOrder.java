/*
 * Maps one Order element whose data sits in attributes: flags for the kinds of service the order
 * contains, origin and destination codes with their display forms, a booking reference, the order
 * number, outward text and status. A missing boolean attribute leaves its flag false and a missing
 * OrderNo leaves 0, so an absent attribute reads the same as false or zero. Traveller children sit
 * directly inside the element.
 */
package no.dorlelia.model.api.order;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ATravelOrder {

    @Attribute(required = false)
    private boolean Active;

    @Attribute(required = false)
    private boolean Air;

    @Attribute(required = false)
    private boolean Car;

    @Attribute(required = false)
    private String Dest;

    @Attribute(required = false)
    private String DestDisp;

    @Attribute(required = false)
    private String GDSPNR;

    @Attribute(required = false)
    private boolean Hotel;

    @Attribute(required = false)
    private boolean Mis;

    @Attribute(required = false)
    private int OrderNo;

    @Attribute(required = false)
    private String Origin;

    @Attribute(required = false)
    private String OriginDisp;

    /**
     * Kept as the raw attribute string; nothing in this class parses it.
     */
    @Attribute(required = false)
    private String Outward;

    @Attribute(required = false)
    private boolean Rail;

    @Attribute(required = false)
    private String Status;

    @Attribute(required = false)
    private boolean Sur;

    /**
     * Inline list of Traveller elements with no wrapping element; unlike every other member it is
     * not marked optional.
     */
    @ElementList(entry = "Traveller", inline = true)
    private List<AOrderTraveller> travellers;

    public ATravelOrder(){
        //initializing empty constructor required by simplexml
    }

    public boolean isActive() {
        return Active;
    }

    public boolean isAir() {
        return Air;
    }

    public boolean isCar() {
        return Car;
    }

    public boolean isHotel() {
        return Hotel;
    }

    public boolean isMis() {
        return Mis;
    }

    public boolean isSur() {
        return Sur;
    }

    public String getDest() {
        return Dest;
    }

    public String getDestDisp() {
        return DestDisp;
    }

    public String getGDSPNR() {
        return GDSPNR;
    }

    public int getOrderNo() {
        return OrderNo;
    }

    public String getOrigin() {
        return Origin;
    }

    public String getOriginDisp() {
        return OriginDisp;
    }

    public String getOutward() {
        return Outward;
    }

    public String getStatus() {
        return Status;
    }

    public List<AOrderTraveller> getTravellers() {
        return travellers;
    }

    public boolean isRail() {
        return Rail;
    }
}
