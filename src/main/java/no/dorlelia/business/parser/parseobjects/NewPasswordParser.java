/*
 * Reports whether a password request succeeded: the result is true only when no "GetPwdResponse"
 * element carried an ErrorText attribute, and that text is returned as the error.
 */
package no.dorlelia.business.parser.parseobjects;

import java.util.ArrayList;

import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.parser.GenericHandlerInterface;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewPasswordParser extends DefaultHandler implements GenericHandlerInterface<Boolean> {
    private ArrayList<Object> resultArray = new ArrayList<>();
    private String errorCode = null;

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("GetPwdResponse") && attributes.getValue("ErrorText") != null) {
            // The text is trimmed but kept even when empty.
            errorCode = attributes.getValue("ErrorText").trim();
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public CallbackPayload<Boolean> getResult() {
        // Success means no error was recorded; an ErrorText of "" is still non-null, so it yields
        // false.
        return new CallbackPayload<>(errorCode == null, errorCode);
    }
}
