/*
 * Maps a DestinationResult XML element to a list of destinations that getDestinations returns.
 */
package no.dorlelia.model.api;

import java.util.List;

import no.dorlelia.model.api.general.ADestination;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "DestinationResult", strict = false)
public class ADestinationResult {

    @ElementList(inline = true, entry = "Destination", required = false)
    private List<ADestination> destinations;

    /**
     * Returns null when no Destination children were present, since the list is optional.
     */
    public List<ADestination> getDestinations() {
        return destinations;
    }
}
