/*
 * Maps a rail booking element: confirmation and pickup codes, pickup point, status and one nested
 * ARailSegment. All of these are optional, so each getter may return null, and unknown child
 * elements are ignored because strict is false.
 */
package no.dorlelia.model.api.order;

import no.dorlelia.model.api.general.ACodeNameObject;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ARail {

    @Element(required = false)
    private String ConfirmationCode;

    @Element(required = false)
    private String PickupCode;

    @Element(required = false)
    private ACodeNameObject PickupPoint;

    /**
     * A single segment element, not a list; the segment carries the route and the per-traveller
     * details.
     */
    @Element(required = false)
    private ARailSegment Segment;

    @Element(required = false)
    private ACodeNameObject Status;

    public ARail(){
        //initializing empty constructor required by simplexml
    }

    public ARailSegment getSegment() {
        return Segment;
    }

    public ACodeNameObject getPickupPoint() {
        return PickupPoint;
    }

    public String getPickupCode() {
        return PickupCode;
    }

    public String getConfirmationCode() {
        return ConfirmationCode;
    }

    public ACodeNameObject getStatus() {
        return Status;
    }
}
