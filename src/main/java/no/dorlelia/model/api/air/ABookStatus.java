/*
 * Holds a booking status read from XML attributes: a status code, status text, a CRSPNR value and
 * an order number.
 */
package no.dorlelia.model.api.air;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ABookStatus {

    public ABookStatus() {
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getStatusText() {
        return StatusText;
    }

    /**
     * Every attribute here is optional, and a missing one leaves its getter returning null.
     */
    @Attribute(required = false)
    private String StatusCode;
    @Attribute(required = false)
    private String StatusText;
    @Attribute(required = false)
    private String CRSPNR;
    @Attribute(required = false)
    private String OrderNo;

}
