/*
 * Holds a code and a name, both optional and null when their elements are missing.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ALocation {

    @Element(required = false)
    private String Code;

    @Element(required = false)
    private String Name;

    public String getCode() {
        return Code;
    }

    public String getName() {
        return Name;
    }
}
