/*
 * Holds one fare rule line whose whole content is the optional Text attribute; getText returns
 * null when the attribute is absent.
 */
package no.dorlelia.model.api.hotel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AHotelFareRuleLine {

    @Attribute(required = false)
    private String Text;

    public String getText() {
        return Text;
    }
}
