package no.dorlelia.model.api.air;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The aircraft of a flight segment. Only its Name is read; other elements are ignored.
 */
@Root(strict = false)
public class AEquipment {

    @Element(name = "Name", required = false)
    private String name;

    public String getName() {
        return name;
    }
}
