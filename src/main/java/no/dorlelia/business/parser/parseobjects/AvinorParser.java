/*
 * Collects flights from a SAX stream into a list. startElement opens a new flight at each "flight"
 * element and reads its status attributes, characters buffers element text, and endElement copies
 * that text into the open flight's ID, airport or gate fields. When the flight element closes,
 * endElement appends the flight to the list. The open flight and the text buffer are shared across
 * callbacks, so one document should be fed through before getResult is called. A "SystemError"
 * element's code is returned alongside the list.
 */
package no.dorlelia.business.parser.parseobjects;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.parser.GenericHandlerInterface;
import no.dorlelia.model.AvinorFlight;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AvinorParser extends DefaultHandler implements GenericHandlerInterface<ArrayList<AvinorFlight>> {
    private final ArrayList<AvinorFlight> allFlights = new ArrayList<>();
    /**
     * Text of the current element, created lazily; every endElement empties it, so it holds only
     * the text seen since the previous end tag.
     */
    private StringBuilder elementString;
    /**
     * Flight being filled; null outside a "flight" element, so matching children found there are
     * ignored.
     */
    private AvinorFlight avinorFlight;
    private String errorCode = null;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String chars = new String(ch, start, length);
        if (this.elementString == null) {
            this.elementString = new StringBuilder();
        }
        this.elementString.append(chars);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String namespaceUrl, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(namespaceUrl, localName, qName, attributes);
        // A new formatter is built on each call; it is only used for the status time below.
        SimpleDateFormat sdfAvinor = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        if (localName.equalsIgnoreCase("flight")) {
            avinorFlight = new AvinorFlight();
        }
        if (avinorFlight != null) {
            if (localName.equalsIgnoreCase("status")) {
                if (attributes.getValue("code") != null) {
                    // The code attribute is copied only when present, so a missing attribute keeps
                    // any earlier value.
                    avinorFlight.statusCode = attributes.getValue("code");
                }
                // A new time is read only when the status code is "E".
                if (avinorFlight.statusCode.equalsIgnoreCase("E")) {
                    if (attributes.getValue("time") != null) {
                        Calendar tempDate = Calendar.getInstance();
                        try {
                            // The time attribute is read as GMT with the pattern year-month-day,
                            // 'T', hour:minute:second.
                            sdfAvinor.setTimeZone(TimeZone.getTimeZone("GMT"));
                            tempDate.setTime(sdfAvinor.parse(attributes.getValue("time").trim()));
                            avinorFlight.newFlightTime = (Calendar) tempDate.clone();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (localName.equalsIgnoreCase("SystemError")) {
            errorCode = attributes.getValue("ErrorCode");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (avinorFlight != null) {
            if (localName.equalsIgnoreCase("flight_id")) {
                avinorFlight.flightID = elementString.toString().trim();
            } else if (localName.equalsIgnoreCase("airport")) {
                avinorFlight.airport = elementString.toString().trim();
            } else if (localName.equalsIgnoreCase("gate")) {
                avinorFlight.gate = elementString.toString().trim();
            } else if (localName.equalsIgnoreCase("flight")) {
                allFlights.add(avinorFlight);
                // Clearing the flight ends collection until the next "flight" start, and a second
                // close would not append it twice.
                avinorFlight = null;
            }
        }
        if (elementString != null) {
            elementString.delete(0, elementString.length());
        }
    }

    @Override
    public CallbackPayload<ArrayList<AvinorFlight>> getResult() {
        // Returns the accumulated list itself along with the last SystemError code, or null if
        // none was seen.
        return new CallbackPayload<>(allFlights, errorCode);
    }
}
