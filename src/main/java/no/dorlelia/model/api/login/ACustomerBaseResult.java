/*
 * Wraps the CustomerBaseResponse element; the getter returns null when that element is absent from
 * the result.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACustomerBaseResult {

    @Element(required = false)
    private ACustomerBaseResponse CustomerBaseResponse;

    public ACustomerBaseResponse getCustomerBaseResponse() {
        return CustomerBaseResponse;
    }
}
