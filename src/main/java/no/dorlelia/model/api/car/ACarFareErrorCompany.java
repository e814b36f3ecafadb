/*
 * Pairs an optional chain code-name object with optional error text; either getter returns null
 * when its element is missing.
 */
package no.dorlelia.model.api.car;

import no.dorlelia.model.api.general.ACodeNameObject;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACarFareErrorCompany {


    public ACodeNameObject getChain() {
        return Chain;
    }

    public String getErrorText() {
        return ErrorText;
    }

    @Element(required = false)
    private ACodeNameObject Chain;
    @Element(required = false)
    private String ErrorText;

}
