/*
 * Wraps the GetPasswordResponse element; its getter returns null when the element is absent.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AGetPasswordResult {

    @Element(required = false)
    private AGetPasswordResponse GetPasswordResponse;

    public AGetPasswordResponse getGetPasswordResponse() {
        return GetPasswordResponse;
    }
}
