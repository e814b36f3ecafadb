/*
 * Describes one reference field: its label, its description, a Dynamic flag and an optional list
 * of options read from a DropDownList wrapper element. Absent strings and an absent list are null,
 * and an absent flag is false.
 */
package no.dorlelia.model.api.login;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ALacReference {

    @Element(required = false)
    private String Label;

    @Element(required = false)
    private String Description;

    @Element(required = false)
    private boolean Dynamic;

    @ElementList(required = false)
    private List<AReferenceOptionItem> DropDownList;

    public String getLabel() {
        return Label;
    }

    public String getDescription() {
        return Description;
    }

    public boolean isDynamic() {
        return Dynamic;
    }

    public List<AReferenceOptionItem> getDropDownList() {
        return DropDownList;
    }
}
