/*
 * Turns each "Destination" element into an ADestination, using its code, name and coordinates
 * attributes. A destination is added to the list only when it has a DestName. A "SystemError"
 * element records an error code, which getResult returns with the list.
 */
package no.dorlelia.business.parser.parseobjects;

import java.util.ArrayList;

import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.parser.GenericHandlerInterface;
import no.dorlelia.model.api.general.ADestination;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DestinationParser extends DefaultHandler implements GenericHandlerInterface<ArrayList<ADestination>> {
    private final ArrayList<ADestination> allDestinations = new ArrayList<>();
    private String errorCode;

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("Destination")) {
            ADestination airportDestination = new ADestination();
            if (attributes.getValue("DestCode") != null) {
                // Attributes are trimmed before use.
                airportDestination.setDestCode(attributes.getValue("DestCode").trim());
            }
            if (attributes.getValue("DestName") != null) {
                airportDestination.setDestName(attributes.getValue("DestName").trim());
                // Adding happens here, so a destination without DestName is dropped. Coordinates
                // read below still reach the listed object because the list holds the same
                // reference.
                allDestinations.add(airportDestination);
            }
            if (attributes.getValue("Latitude") != null) {
                // Double.parseDouble throws NumberFormatException on non-numeric text, and that
                // exception ends the parse from inside startElement.
                airportDestination.setLatitude(Double.parseDouble(attributes.getValue("Latitude").trim()));
            }
            if (attributes.getValue("Longitude") != null) {
                airportDestination.setLongitude(Double.parseDouble(attributes.getValue("Longitude").trim()));
            }
        } else if (localName.equalsIgnoreCase("SystemError")) {
            errorCode = attributes.getValue("ErrorCode");
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public CallbackPayload<ArrayList<ADestination>> getResult() {
        return new CallbackPayload<>(allDestinations, errorCode);
    }

}
