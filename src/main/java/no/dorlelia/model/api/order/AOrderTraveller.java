/*
 * Holds the Search attribute of one Traveller element inside an order; it stays null when the
 * attribute is missing.
 */
package no.dorlelia.model.api.order;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AOrderTraveller {

    @Attribute(required = false)
    private String Search;

    public AOrderTraveller(){

    }

    public String getSearch() {
        return Search;
    }
}
