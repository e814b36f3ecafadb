/*
 * Wraps one optional ScheduleDrivenAvail element; the getter returns null when that element is
 * absent from the XML.
 */
package no.dorlelia.model.api.air;

import no.dorlelia.model.api.changeflight.AScheduleDrivenAvail;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AAirAvailResult {

    public AScheduleDrivenAvail getScheduleDrivenAvail() {
        return ScheduleDrivenAvail;
    }

    @Element(required = false)
    private AScheduleDrivenAvail ScheduleDrivenAvail;

}
