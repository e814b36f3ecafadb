/*
 * Wraps the Status element of a booking answer, which is required, so parsing fails without it.
 */
package no.dorlelia.model.api.air;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ABookResult {


    public ABookStatus getStatus() {
        return Status;
    }

    @Element
    private ABookStatus Status;
}
