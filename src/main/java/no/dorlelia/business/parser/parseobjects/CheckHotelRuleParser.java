/*
 * Concatenates the Text attribute of each "HotelFareRuleLine" that falls inside a
 * "HotelFareRuleHead" titled "Regler" or "Rules", ignoring case. The hasRules flag is set when
 * such a head starts and cleared when any head ends, so lines under other heads are skipped. A
 * "SystemError" element's code is returned with the text.
 */
package no.dorlelia.business.parser.parseobjects;

import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.parser.GenericHandlerInterface;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Several of the name constants below are never matched by this handler.
 */
public class CheckHotelRuleParser extends DefaultHandler implements GenericHandlerInterface<String> {
    private final String SystemError = "SystemError";
    private final String ErrorCode = "ErrorCode";
    private final String HotelFareRuleResult = "HotelFareRuleResult";
    private final String HotelFareRuleResponse = "HotelFareRuleResponse";
    private final String HotelFareRuleLine = "HotelFareRuleLine";
    private final String HotelFareRuleHead = "HotelFareRuleHead";
    private final String Title = "Title";
    private final String Rules = "Rules";
    private final String Regler = "Regler";
    private final String Text = "Text";
    private String errorCode;
    /**
     * Starts empty, so the result is an empty string rather than null when no rule lines match.
     */
    private String ruleText = "";
    private boolean hasRules = false;

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase(SystemError)) {
            errorCode = attributes.getValue(ErrorCode);
        }
        if (localName.equalsIgnoreCase(HotelFareRuleHead) && attributes.getValue(Title) != null) {
            // Only these two titles enable collection; a head with any other title leaves the flag
            // as it was.
            if (attributes.getValue(Title).equalsIgnoreCase(Regler) || (attributes.getValue(Title).equalsIgnoreCase(Rules))) {
                hasRules = true;
            }
        }
        if (localName.equalsIgnoreCase(HotelFareRuleLine) && hasRules) {
            if (attributes.getValue(Text) != null) {
                // Lines are joined with no separator: texts "A." and "B." give "A.B.".
                ruleText = ruleText + attributes.getValue(Text);
            }
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase(HotelFareRuleHead)) {
            // Clearing on every head's end keeps one head's rules from collecting lines that
            // belong to the next head.
            hasRules = false;
        }
    }

    @Override
    public CallbackPayload<String> getResult() {
        return new CallbackPayload<>(ruleText, errorCode);
    }

}
