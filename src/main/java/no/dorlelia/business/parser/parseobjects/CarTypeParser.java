/*
 * Builds one CarTypeResponse from the attributes of a "CarFareResponse" element. It then adds one
 * CarType for each later "CarFare" element, reading all values from attributes with no element
 * text. CarFare elements seen before the response element are skipped because no response exists
 * yet. A "SystemError" element records an error code. getResult returns the response with that
 * code, or a null response if none was seen.
 */
package no.dorlelia.business.parser.parseobjects;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.parser.GenericHandlerInterface;
import no.dorlelia.model.CarType;
import no.dorlelia.model.CarTypeResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import timber.log.Timber;

public class CarTypeParser extends DefaultHandler implements GenericHandlerInterface<CarTypeResponse> {
    private CarTypeResponse carTypeResponse;
    private String errorCode = null;

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // This name is matched with exact case, unlike the other element names here.
        if (localName.equals("CarFareResponse")) {
            // No time zone is set, so pick-up and drop-off times are read in the device's default
            // zone.
            SimpleDateFormat sdfAtlas = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            carTypeResponse = new CarTypeResponse();
            if (attributes.getValue("CarDropOffCode") != null) {
                carTypeResponse.dropOffCode = attributes.getValue("CarDropOffCode").trim();
            }
            if (attributes.getValue("CarDropOffDateTime") != null) {
                try {
                    Calendar tempDate = Calendar.getInstance();
                    tempDate.setTime(sdfAtlas.parse(attributes.getValue("CarDropOffDateTime").trim()));
                    Timber.i("CarDropOffDateTime:" + attributes.getValue("CarDropOffDateTime").trim());
                    // Logs the raw attribute, the parsed Date and the Calendar; the string is
                    // parsed a second time just for logging.
                    Timber.i("CarDropOffDateTime2:" + sdfAtlas.parse(attributes.getValue("CarDropOffDateTime").trim()));
                    Timber.i("date:" + tempDate);
                    carTypeResponse.dropOffDateTime = tempDate;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (attributes.getValue("CarPickUpDateTime") != null) {
                try {
                    Calendar tempDate = Calendar.getInstance();
                    tempDate.setTime(sdfAtlas.parse(attributes.getValue("CarPickUpDateTime").trim()));
                    carTypeResponse.pickUpDateTime = tempDate;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (attributes.getValue("CarDropOffName") != null) {
                carTypeResponse.dropOffName = attributes.getValue("CarDropOffName").trim();
            }
            if (attributes.getValue("CarNo") != null) {
                carTypeResponse.carNo = attributes.getValue("CarNo").trim();
            }
            if (attributes.getValue("CarPickUpCode") != null) {
                carTypeResponse.pickUpCode = attributes.getValue("CarPickUpCode").trim();
            }
            if (attributes.getValue("CarPickUpName") != null) {
                carTypeResponse.pickUpName = attributes.getValue("CarPickUpName").trim();
            }

        } else if (localName.equalsIgnoreCase("CarFare")) {
            if (carTypeResponse != null) {
                CarType carType = new CarType();
                if (attributes.getValue("BookValue") != null) {
                    carType.bookValue = attributes.getValue("BookValue").trim();
                }
                if (attributes.getValue("CarChain") != null) {
                    carType.carChain = attributes.getValue("CarChain").trim();
                }
                if (attributes.getValue("CarDesc") != null) {
                    carType.carDesc = attributes.getValue("CarDesc").trim();
                }
                if (attributes.getValue("CarFareText") != null) {
                    carType.carFareText = attributes.getValue("CarFareText").trim();
                }
                if (attributes.getValue("CarSupInfo") != null) {
                    carType.carSupInfo = attributes.getValue("CarSupInfo").trim();
                }
                if (attributes.getValue("CurrCode") != null) {
                    carType.currCode = attributes.getValue("CurrCode").trim();
                }
                if (attributes.getValue("Search") != null) {
                    // The Search attribute is stored as searchIndex.
                    carType.searchIndex = attributes.getValue("Search").trim();
                }
                if (attributes.getValue("ValueTotal") != null) {
                    carType.valueTotal = attributes.getValue("ValueTotal").trim();
                }
                // Fares are appended in document order, and duplicates are kept.
                carTypeResponse.allCarTypes.add(carType);
            }

        } else if (localName.equalsIgnoreCase("SystemError")) {
            // This records only the code; the response built so far is still returned.
            errorCode = attributes.getValue("ErrorCode");
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public CallbackPayload<CarTypeResponse> getResult() {
        return new CallbackPayload<>(carTypeResponse, errorCode);
    }
}
