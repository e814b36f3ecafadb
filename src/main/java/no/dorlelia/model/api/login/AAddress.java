/*
 * Maps a postal address made of optional text elements plus a required ReadOnly attribute; when an
 * element is absent, its getter returns null.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AAddress {

    @Element(required = false)
    private String Address1;

    @Element(required = false)
    private String Address2;

    @Element(required = false)
    private String Address3;

    @Element(required = false)
    private String CountryName;

    @Element(required = false)
    private String ZipName;

    @Element(required = false)
    private String ZipCode;

    /**
     * The attribute is required, so a parsed instance carries the document's value; the initial
     * true applies only to instances not built by the parser.
     */
    @Attribute
    private boolean ReadOnly = true;

    public String getAddress1() {
        return Address1;
    }

    public String getCountryName() {
        return CountryName;
    }

    public String getZipName() {
        return ZipName;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public boolean isReadOnly() {
        return ReadOnly;
    }
}
