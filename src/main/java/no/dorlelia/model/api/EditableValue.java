/*
 * Reads an element's text content as its value, with an optional ReadOnly attribute.
 */
package no.dorlelia.model.api;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict = false)
public class EditableValue {
    public String getValue() {
        return value;
    }

    public boolean isReadOnly() {
        return ReadOnly;
    }

    /**
     * Defaults to true, so an element without ReadOnly counts as read-only.
     */
    @Attribute(required = false)
    private boolean ReadOnly = true;

    @Text(required = false)
    private String value;
}
