/*
 * Wraps a car location XML response: each CarLocation element sits directly under the root, with
 * no enclosing list element, and becomes one ACarRentalLocation.
 */
package no.dorlelia.model.api.car;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACarLocationResult {
    @ElementList(entry = "CarLocation", inline = true)
    private List<ACarRentalLocation> locations;

    public List<ACarRentalLocation> getLocations() {
        return locations;
    }
}
