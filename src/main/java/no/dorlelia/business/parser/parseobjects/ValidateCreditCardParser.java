/*
 * Reads a SAX-parsed credit card validation reply and reports failure when a ValidateCCResponse
 * element carries a Status of Failed. startElement records the error text while parsing runs, and
 * getResult, called after parsing ends, wraps it in a payload with the success flag.
 */
package no.dorlelia.business.parser.parseobjects;

import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.parser.GenericHandlerInterface;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ValidateCreditCardParser extends DefaultHandler implements GenericHandlerInterface<Boolean> {

    private String errorCode = null;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Status is compared ignoring case, so "FAILED" also counts. Any other status, or no
        // Status attribute, leaves the error unset and the result successful.
        if (localName.equals("ValidateCCResponse") && attributes.getValue("Status") != null && attributes.getValue("Status").equalsIgnoreCase("Failed")) {
            // A failure without an ErrorText still fails, with the status as its text
            errorCode = attributes.getValue("ErrorText") != null ? attributes.getValue("ErrorText") : attributes.getValue("Status");
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public CallbackPayload<Boolean> getResult() {
        return new CallbackPayload<>(errorCode == null, errorCode);
    }
}
