/*
 * Builds a list of FareDto objects from an air fare reply. An "AirFare" start opens a fare with
 * its currency and total price. "AirFlight" elements add origin and destination codes, and
 * "AirFareLine" adds fare descriptions. The text of SearchBook, TicketType, AgreedFare and Prepaid
 * elements is read from the shared buffer when each element ends. The fare is appended when
 * AirFare closes. Outward and return flags are told apart by how many destination codes the fare
 * holds at that moment.
 */
package no.dorlelia.business.parser.parseobjects;

import java.util.ArrayList;

import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.parser.GenericHandlerInterface;
import no.dorlelia.model.dto.FareDto;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import timber.log.Timber;

/**
 * Element and attribute names are kept in constant fields; most are compared case-insensitively.
 */
public class FareParser extends DefaultHandler implements GenericHandlerInterface<ArrayList<FareDto>> {

    private final String SystemError = "SystemError";
    private final String ErrorCode = "ErrorCode";
    private final String ErrorText = "ErrorText";
    private final String AirFareResult = "AirFareResult";
    private final String AirFare = "AirFare";
    private final String Dest = "Dest";
    private final String Origin = "Origin";
    private final String ValueTotal = "ValueTotal";
    private final String CurrCode = "CurrCode";
    private final String AirFareLine = "AirFareLine";
    private final String AgreedFare = "AgreedFare";
    private final String Prepaid = "Prepaid";
    private final String FareDesc = "FareDesc";
    private final String AirFlight = "AirFlight";
    private final String SearchBook = "SearchBook";
    private final String TicketType = "TicketType";
    private String errorCode;
    private String errorText;
    private FareDto currentFare;
    /**
     * Text buffer, filled by characters and emptied at every end tag, so it holds only the text of
     * the element just closed.
     */
    private StringBuilder stringBuilder;
    private ArrayList<FareDto> fareArrayList = new ArrayList<>();

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String elementString = new String(ch, start, length);
        if (stringBuilder == null) {
            stringBuilder = new StringBuilder();
        }
        stringBuilder.append(elementString);
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        Timber.d("startElement localName:%s", localName);
        if (localName.equalsIgnoreCase(SystemError)) {
            errorCode = attributes.getValue(ErrorCode);
        }
        // Error text is taken from AirFareResult only when non-empty. It is returned as
        // errorMessage, separate from the SystemError code.
        if (localName.equalsIgnoreCase(AirFareResult) && attributes.getValue(ErrorText) != null && !attributes.getValue(ErrorText).isEmpty()) {
            errorText = attributes.getValue(ErrorText);
        }
        if (localName.equalsIgnoreCase(AirFare)) {
            currentFare = new FareDto();
            if (attributes.getValue(CurrCode) != null) {
                currentFare.currency = attributes.getValue(CurrCode);
            }
            if (attributes.getValue(ValueTotal) != null) {
                // Integer.parseInt accepts only whole numbers; a value such as "1250.50" throws
                // NumberFormatException and ends the parse.
                currentFare.price = Integer.parseInt(attributes.getValue(ValueTotal));
            }
        }
        // Each AirFlight adds one entry per code list, so the list sizes count the legs seen so
        // far in the fare.
        if (localName.equalsIgnoreCase(AirFlight)) {
            if (attributes.getValue(Dest) != null) {
                currentFare.destinationCodes.add(attributes.getValue(Dest));
            }
            if (attributes.getValue(Origin) != null) {
                currentFare.departureCodes.add(attributes.getValue(Origin));
            }
        }
        if (localName.equalsIgnoreCase(AirFareLine) && attributes.getValue(FareDesc) != null) {
            currentFare.types.add(attributes.getValue(FareDesc));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        Timber.d("endElement localName:%s", localName);
        // Text is added for every SearchBook and TicketType end in document order, one entry each.
        if (localName.equalsIgnoreCase(SearchBook)) {
            if (stringBuilder != null) {
                currentFare.searchBookStrings.add(stringBuilder.toString().trim());
            }
        }
        if (localName.equalsIgnoreCase(TicketType)) {
            if (stringBuilder != null) {
                currentFare.searchTicketTypes.add(stringBuilder.toString().trim());
            }
        }
        if (localName.equalsIgnoreCase(AgreedFare)) {
            if (currentFare != null && stringBuilder != null) {
                // Only the text "true" (any case) marks an agreed fare, as with Prepaid below.
                Boolean isAgreedFare = stringBuilder.toString().trim().equalsIgnoreCase("true");
                // With exactly one destination code the fare is on its first leg, so the flag is
                // outward. Any other count, such as 2 after a second AirFlight, sets the return
                // flag.
                if (currentFare.destinationCodes.size() == 1) {
                    currentFare.isAgreedFareOutwards = isAgreedFare;
                } else {
                    currentFare.isAgreedFareReturn = isAgreedFare;
                }
            }
        }
        if (localName.equalsIgnoreCase(Prepaid)) {
            if (currentFare != null && stringBuilder != null) {
                Timber.d("prepaid:%s", stringBuilder.toString().trim());
                if (currentFare.destinationCodes.size() == 1) {
                    currentFare.isPrepaidOutWards = stringBuilder.toString().trim().equalsIgnoreCase("true");
                } else {
                    currentFare.isPrepaidReturn = stringBuilder.toString().trim().equalsIgnoreCase("true");
                }
            }
        }
        // Exact-case match. The fare is appended and cleared, so AirFlight and AirFareLine
        // elements need an open AirFare to attach to.
        if (localName.equals(AirFare)) {
            fareArrayList.add(currentFare);
            currentFare = null;
        }
        // Emptying after every end tag stops text from one element leaking into the next one read.
        if (stringBuilder != null) {
            stringBuilder.delete(0, stringBuilder.length());
        }
    }

    @Override
    public CallbackPayload<ArrayList<FareDto>> getResult() {
        CallbackPayload<ArrayList<FareDto>> obj = new CallbackPayload<>(fareArrayList, errorCode);
        // errorMessage is set after construction because the payload constructor takes only the
        // data and the code.
        obj.errorMessage = errorText;
        return obj;
    }
}
