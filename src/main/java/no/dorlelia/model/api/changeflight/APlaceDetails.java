/*
 * Describes a place as city, location and country code/name pairs plus a display name, used as the
 * origin and destination of schedules and segments. All four elements are required, so a place
 * missing one fails to parse.
 */
package no.dorlelia.model.api.changeflight;

import no.dorlelia.model.api.general.ACodeNameObject;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class APlaceDetails {

    @Element(name = "City")
    private ACodeNameObject city;

    @Element(name = "Location")
    private ACodeNameObject location;

    @Element(name = "Country")
    private ACodeNameObject country;

    @Element(name = "DisplayName")
    private String displayName;

    public ACodeNameObject getCity() {
        return city;
    }

    public ACodeNameObject getLocation() {
        return location;
    }

    public ACodeNameObject getCountry() {
        return country;
    }

    public String getDisplayName() {
        return displayName;
    }
}
