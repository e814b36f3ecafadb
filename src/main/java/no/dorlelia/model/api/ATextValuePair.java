/*
 * Holds a text and a value from two optional XML attributes; either getter returns null when its
 * attribute is absent.
 */
package no.dorlelia.model.api;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ATextValuePair {
    public ATextValuePair() {
    }

    public String getText() {
        return Text;
    }

    public String getValue() {
        return Value;
    }

    @Attribute(required = false)
    private String Text;
    @Attribute(required = false)
    private String Value;
}
