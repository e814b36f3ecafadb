/*
 * Gathers five optional reference definitions, each read from its own named element. Each getter
 * returns null when its element is missing, so callers must handle any subset being present.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ALacReferenceList {
    @Element(required = false)
    private ALacReference CustRef;

    @Element(required = false)
    private ALacReference DepCode;

    @Element(required = false)
    private ALacReference TravCode;

    @Element(required = false)
    private ALacReference ProCode;

    @Element(required = false)
    private ALacReference ProSubCode;

    public ALacReference getCustRef() {
        return CustRef;
    }

    public ALacReference getDepCode() {
        return DepCode;
    }

    public ALacReference getTravCode() {
        return TravCode;
    }

    public ALacReference getProCode() {
        return ProCode;
    }

    public ALacReference getProSubCode() {
        return ProSubCode;
    }
}
