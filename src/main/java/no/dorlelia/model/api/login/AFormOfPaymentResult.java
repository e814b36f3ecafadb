/*
 * Wraps the Fops list of payment forms; getFops returns null when the element is missing.
 */
package no.dorlelia.model.api.login;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AFormOfPaymentResult {
    @ElementList(required = false)
    private List<AFormOfPayment> Fops;

    public List<AFormOfPayment> getFops() {
        return Fops;
    }
}
