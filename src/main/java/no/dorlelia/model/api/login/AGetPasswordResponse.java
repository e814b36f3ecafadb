/*
 * Holds the Status and ErrorText attributes of a password request response. Both are required, so
 * parsing fails when either is missing.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AGetPasswordResponse {

    @Attribute
    private String Status;

    @Attribute
    private String ErrorText;

    public String getStatus() {
        return Status;
    }

    public String getErrorText() {
        return ErrorText;
    }
}
