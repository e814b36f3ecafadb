/*
 * Holds a numbered, named entry. An absent No element leaves the number at 0, and an absent Name
 * leaves null.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AGac {

    @Element(required = false)
    private int No;

    @Element(required = false)
    private String Name;

    public int getNo() {
        return No;
    }

    public String getName() {
        return Name;
    }
}
