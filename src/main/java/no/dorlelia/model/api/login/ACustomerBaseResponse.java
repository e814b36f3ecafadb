/*
 * Groups the option lists that a customer profile draws on, such as meal, currency, seat and
 * smoking choices. Each is a list of text/value pairs held in a wrapper element named after its
 * field. Every list is optional, and its getter returns null, not an empty list, when the wrapper
 * element is missing.
 */
package no.dorlelia.model.api.login;

import java.util.List;

import no.dorlelia.model.api.ATextValuePair;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACustomerBaseResponse {

    /**
     * No element names are given in these annotations, so each field name must match its XML
     * wrapper element exactly; renaming a field changes which element it reads.
     */
    @ElementList(required = false)
    private List<ATextValuePair> PlaneMealList;

    @ElementList(required = false)
    private List<ATextValuePair> CurrencyList;

    @ElementList(required = false)
    private List<ATextValuePair> CCCompList;

    @ElementList(required = false)
    private List<ATextValuePair> FqvHotelList;

    @ElementList(required = false)
    private List<ATextValuePair> FqvAirList;

    @ElementList(required = false)
    private List<ATextValuePair> PlaneSeatList;

    @ElementList(required = false)
    private List<ATextValuePair> HotelSmokeList;

    @ElementList(required = false)
    private List<ATextValuePair> FqvCarList;

    @ElementList(required = false)
    private List<ATextValuePair> FqvTypeList;

    public List<ATextValuePair> getPlaneMealList() {
        return PlaneMealList;
    }

    public List<ATextValuePair> getCurrencyList() {
        return CurrencyList;
    }

    public List<ATextValuePair> getCCCompList() {
        return CCCompList;
    }

    public List<ATextValuePair> getFqvHotelList() {
        return FqvHotelList;
    }

    public List<ATextValuePair> getFqvAirList() {
        return FqvAirList;
    }

    public List<ATextValuePair> getPlaneSeatList() {
        return PlaneSeatList;
    }

    public List<ATextValuePair> getHotelSmokeList() {
        return HotelSmokeList;
    }

    public List<ATextValuePair> getFqvCarList() {
        return FqvCarList;
    }

    public List<ATextValuePair> getFqvTypeList() {
        return FqvTypeList;
    }
}
