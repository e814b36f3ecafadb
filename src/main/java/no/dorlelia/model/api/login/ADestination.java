/*
 * Maps a destination given as nested city, country and location entries plus a display name, all
 * optional; only the city and the display name have getters.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ADestination {

    @Element(required = false)
    private ALocation City;

    @Element(required = false)
    private ALocation Country;

    @Element(required = false)
    private ALocation Location;

    @Element(required = false)
    private String DisplayName;

    public ALocation getCity() {
        return City;
    }

    public String getDisplayName() {
        return DisplayName;
    }
}
