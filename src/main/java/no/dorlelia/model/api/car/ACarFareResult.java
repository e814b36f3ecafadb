/*
 * Reads car fare results as a list of fares inside one wrapper element, plus error entries placed
 * inline beside it.
 */
package no.dorlelia.model.api.car;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACarFareResult  {

    public ACarFareResult() {
    }

    public List<ACarFare> getCarFareResponse() {
        return CarFareResponse;
    }

    public List<ACarFareError> getCarFareErrors() {
        return carFareErrors;
    }

    /**
     * Not inline, so the CarFare entries sit inside a CarFareResponse wrapper element.
     */
    @ElementList(required = false, entry = "CarFare")
    private List<ACarFare> CarFareResponse;

    @ElementList(entry = "CarFareError", inline = true, required = false)
    private List<ACarFareError> carFareErrors;

}
