/*
 * Maps an entry with required No, PolicyCode and ConfigCode elements, without which parsing fails.
 * It also carries an optional name, type, payment method, reference setup, card list and a nested
 * Rac entry.
 */
package no.dorlelia.model.api.login;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ALac {

    @Element
    private int No;

    @Element
    private String PolicyCode;

    @Element
    private String ConfigCode;

    @Element(required = false)
    private String Name;

    @Element(required = false)
    private String Type;

    /**
     * Read from the Ctrl element but exposed through getReferences, so the getter name does not
     * match the XML name.
     */
    @Element(required = false)
    private ALacReferenceList Ctrl;

    @Element(required = false)
    private String MethodOfPayment;

    /**
     * Cards arrive in document order, and ACreditCard's compareTo lets callers sort them with
     * hotel cards first. The getter returns null when the element is missing.
     */
    @ElementList(required = false)
    private List<ACreditCard> CreditCards;

    @Element(required = false)
    private ARac Rac;

    public int getNo() {
        return No;
    }

    public String getPolicyCode() {
        return PolicyCode;
    }

    public String getConfigCode() {
        return ConfigCode;
    }

    public String getName() {
        return Name;
    }

    public ALacReferenceList getReferences() {
        return Ctrl;
    }

    public String getType() {
        return Type;
    }

    public String getMethodOfPayment() {
        return MethodOfPayment;
    }

    public List<ACreditCard> getCreditCards() {
        return CreditCards;
    }

    public ARac getRac() {
        return Rac;
    }
}
