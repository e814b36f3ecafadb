/*
 * Carries an error's type and book value from two optional XML attributes; each getter returns
 * null when its attribute is missing.
 */
package no.dorlelia.model.api.air;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ABookError {

    public ABookError() {
    }

    public String getType() {
        return Type;
    }

    public String getBookValue() {
        return BookValue;
    }

    @Attribute(required = false)
    private String Type;
    @Attribute(required = false)
    private String BookValue;
}
