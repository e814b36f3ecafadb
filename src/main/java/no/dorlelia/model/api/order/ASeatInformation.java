/*
 * Wraps the optional SeatNo element of a traveller's seat entry; the value stays null when the
 * element is absent.
 */
package no.dorlelia.model.api.order;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ASeatInformation {

    @Element(required = false)
    private String SeatNo;

    public ASeatInformation(){ //initializing empty constructor required by simplexml
    }

    public String getSeatNo() {
        return SeatNo;
    }
}
