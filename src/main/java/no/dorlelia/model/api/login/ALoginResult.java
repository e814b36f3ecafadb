/*
 * Holds the fields of a login result: a status object, a login identifier and a nested ALoginTac
 * element, each optional and null when absent.
 */
package no.dorlelia.model.api.login;

import no.dorlelia.update.views.mymodels.UStatus;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ALoginResult {

    @Element(required = false)
    private UStatus Status;

    @Element(required = false)
    private String LoginID;

    @Element(required = false)
    private ALoginTac Tac;

    public UStatus getStatus() {
        return Status;
    }

    public String getLoginID() {
        return LoginID;
    }

    public ALoginTac getTac() {
        return Tac;
    }
}
