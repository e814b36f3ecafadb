/*
 * Reads a hotel booking reply from element attributes. A "Status" element with StatusCode supplies
 * the status and order number, and also sets the error text when the status is "Error". A
 * "SystemError" element supplies an error code. getResult wraps the values in a BookHotelResult
 * inside a CallbackPayload.
 */
package no.dorlelia.business.parser.parseobjects;

import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.parser.GenericHandlerInterface;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BookHotelParser extends DefaultHandler implements GenericHandlerInterface<BookHotelParser.BookHotelResult> {
    private String errorCode = null;
    private String currentStatusCode;
    private String orderNumberString;

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("Status") && attributes.getValue("StatusCode") != null) {
            currentStatusCode = attributes.getValue("StatusCode");
            // On status "Error" the StatusText becomes the error; a SystemError element met later
            // replaces it.
            if (attributes.getValue("StatusCode").equalsIgnoreCase("Error")) {
                errorCode = attributes.getValue("StatusText");
            }
            // The order number is only taken when present, so an earlier one survives a later
            // Status without it.
            if (attributes.getValue("OrderNumber") != null) {
                orderNumberString = attributes.getValue("OrderNumber");
            }
        }
        // Checked after Status, so within one document the last of these error sources to appear
        // is the one reported.
        if (localName.equalsIgnoreCase("SystemError")) {
            errorCode = attributes.getValue("ErrorCode");
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public CallbackPayload<BookHotelResult> getResult() {
        // BookHotelResult is a non-static inner class, created through this parser instance.
        BookHotelResult result = new BookHotelResult();
        result.currentStatusCode = currentStatusCode;
        result.orderNumberString = orderNumberString;
        return new CallbackPayload<>(result, errorCode);
    }

    public class BookHotelResult {
        public String currentStatusCode;
        public String orderNumberString;
    }
}
