/*
 * Holds one hotel preference, the Smoking flag, which reads false when its element is absent.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AHotelPreference {

    @Element(required = false)
    private boolean Smoking;

    public boolean isSmoking() {
        return Smoking;
    }
}
