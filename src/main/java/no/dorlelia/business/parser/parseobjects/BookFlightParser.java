/*
 * Reads a flight booking reply in one pass, using only element attributes. A "SystemError" element
 * supplies the error code, and a "Status" element supplies the status code and order number.
 * getResult packages these into a BookFlightResult inside a CallbackPayload.
 */
package no.dorlelia.business.parser.parseobjects;

import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.parser.GenericHandlerInterface;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The constant fields hold element and attribute names, all compared case-insensitively.
 */
public class BookFlightParser extends DefaultHandler implements GenericHandlerInterface<BookFlightParser.BookFlightResult> {
    private final String OrderNumber = "OrderNo";
    private final String Status = "Status";
    private final String StatusCode = "StatusCode";
    private final String SystemError = "SystemError";
    private final String ErrorCode = "ErrorCode";
    private String errorCode;
    private String currentStatusCode;
    private String orderNumberString;

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase(SystemError)) {
            errorCode = attributes.getValue(ErrorCode);
        }
        // A Status element counts only when it carries StatusCode, and a later one overwrites the
        // code taken from an earlier one.
        if (localName.equalsIgnoreCase(Status) && attributes.getValue(StatusCode) != null) {
            currentStatusCode = attributes.getValue(StatusCode);

            // The order number is replaced only when present, so a later Status without OrderNo
            // keeps the earlier number.
            if (attributes.getValue(OrderNumber) != null) {
                orderNumberString = attributes.getValue(OrderNumber);
            }
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public CallbackPayload<BookFlightResult> getResult() {
        // BookFlightResult is a non-static inner class, so it needs this parser as its enclosing
        // instance.
        BookFlightResult result = new BookFlightResult();
        result.currentStatusCode = currentStatusCode;
        result.orderNumberString = orderNumberString;
        return new CallbackPayload<>(result, errorCode);
    }

    public class BookFlightResult {
        public String currentStatusCode;
        public String orderNumberString;
    }


}
