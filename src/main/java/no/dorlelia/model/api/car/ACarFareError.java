/*
 * Wraps an optional CarFareErrorCompany element; the getter returns null when that element is
 * absent.
 */
package no.dorlelia.model.api.car;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACarFareError {


    public ACarFareErrorCompany getCarFareErrorCompany() {
        return CarFareErrorCompany;
    }

    @Element(required = false)
    private ACarFareErrorCompany CarFareErrorCompany;


}
