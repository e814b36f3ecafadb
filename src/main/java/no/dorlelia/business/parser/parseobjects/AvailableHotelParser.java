/*
 * Builds an AllAvailableHotels from a hotel availability response. A non-empty ErrorText on
 * HotelFareResult is stored first and makes the later branches skip the destination header and the
 * hotel elements. HotelAvailResponse supplies the destination and the check-in and check-out
 * dates. Each HotelAvail adds an AvailableHotel, which stays current until its end tag so that
 * nested Code and Text elements can attach tags to it. Text is collected across characters calls
 * and cleared at every end tag. A SystemError's ErrorCode is returned alongside the hotels by
 * getResult.
 */
package no.dorlelia.business.parser.parseobjects;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.StringUtil;
import no.dorlelia.business.parser.GenericHandlerInterface;
import no.dorlelia.model.AllAvailableHotels;
import no.dorlelia.model.AvailableHotel;
import no.dorlelia.model.Tag;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AvailableHotelParser extends DefaultHandler implements GenericHandlerInterface<AllAvailableHotels> {
    /**
     * Created in the constructor and filled as elements arrive; getResult wraps this same object.
     */
    private AllAvailableHotels allAvailableHotels;
    /**
     * The hotel whose HotelAvail element is open. It is null outside one, so Code and Text
     * elements outside a hotel are ignored.
     */
    private AvailableHotel availableHotel;
    /**
     * Holds the text seen since the last end tag. SAX may split one text node over several
     * characters calls, so the pieces are appended.
     */
    private StringBuilder elementString;

    /**
     * The ErrorCode attribute of a SystemError element, or null when none appeared.
     */
    private String errorCode = null;

    public AvailableHotelParser() {
        allAvailableHotels = new AllAvailableHotels();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        String chars = new String(ch, start, length);

        // Created on the first text callback, so it is still null before any text has been seen.
        if (elementString == null) {
            elementString = new StringBuilder();
        }
        elementString.append(chars);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // The pattern is four-digit year, month and day joined by hyphens; a value in any other
        // layout fails to parse.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


        if (localName.equalsIgnoreCase("HotelFareResult")) {
            // An empty ErrorText is ignored, so errortext stays null and the hotels are still
            // read.
            if (attributes.getValue("ErrorText") != null && attributes.getValue("ErrorText").length() > 0) {
                allAvailableHotels.errortext = attributes.getValue("ErrorText").trim();
            }

        } else if (allAvailableHotels.errortext == null && localName.equals("HotelAvailResponse")) {
            if (attributes.getValue("Dest") != null) {
                allAvailableHotels.destinationShort = attributes.getValue("Dest").trim();
            }
            if (attributes.getValue("DestName") != null) {
                allAvailableHotels.destination = attributes.getValue("DestName").trim();
            }
            if (attributes.getValue("ChkInDate") != null) {
                Date date = null;
                Calendar checkinDate = Calendar.getInstance();
                try {
                    // A parse failure is swallowed and leaves date null, so checkInDate keeps
                    // whatever value it already had.
                    date = dateFormat.parse(attributes.getValue("ChkInDate").trim());
                } catch (Exception e) {
                }

                if (date != null) {
                    checkinDate.setTime(date);
                    allAvailableHotels.checkInDate = checkinDate;
                }
            }
            if (attributes.getValue("ChkOutDate") != null) {
                Date date = null;
                Calendar checkoutDate = Calendar.getInstance();

                try {
                    // As with the check-in date, a value that cannot be parsed leaves checkOutDate
                    // unchanged.
                    date = dateFormat.parse(attributes.getValue("ChkOutDate").trim());
                } catch (Exception e) {
                }

                if (date != null) {
                    checkoutDate.setTime(date);
                    allAvailableHotels.checkOutDate = checkoutDate;
                }
            }
        }

        else if (allAvailableHotels.errortext == null && localName.equalsIgnoreCase("HotelAvail")) {
            // The hotel is added to the list straight away, before its child elements; later Code
            // and Text end tags modify it through this reference.
            availableHotel = new AvailableHotel();

            if (attributes.getValue("HotelName") != null) {
                availableHotel.hotelName = StringUtil.getCapitalizedWords(attributes.getValue("HotelName").trim());
            }
            if (attributes.getValue("CurrCode") != null) {
                availableHotel.currencyCode = attributes.getValue("CurrCode").trim();
            }
            if (attributes.getValue("MinRate") != null) {
                // A value such as 12.5 makes Integer.parseInt throw NumberFormatException. That is
                // not a SAXException, so it propagates out of the whole parse.
                availableHotel.minFare = Integer.parseInt(attributes.getValue("MinRate").trim());
            }
            if (attributes.getValue("HotelChainName") != null) {
                availableHotel.chainName = StringUtil.getCapitalizedWords(attributes.getValue("HotelChainName").trim());
            }
            if (attributes.getValue("HotelAreaCode") != null) {
                availableHotel.areaCode = attributes.getValue("HotelAreaCode").trim();
            }
            if (attributes.getValue("Search") != null) {
                availableHotel.searchIndex = attributes.getValue("Search").trim();
            }
            if (attributes.getValue("Latitude") != null) {
                // Double.parseDouble likewise throws on non-numeric text and ends the parse.
                availableHotel.latitude = Double.parseDouble(attributes.getValue("Latitude").trim());
            }
            if (attributes.getValue("Longitude") != null) {
                availableHotel.longitude = Double.parseDouble(attributes.getValue("Longitude").trim());
            }
            if (attributes.getValue("Warning") != null) {
                availableHotel.warning = attributes.getValue("Warning").trim();
            }
            if (attributes.getValue("HotelImgUrl") != null) {
                availableHotel.imageUrl = attributes.getValue("HotelImgUrl").trim();
            }
            if (attributes.getValue("Agreement") != null) {
                // Boolean.parseBoolean returns true only for "true" in any case, so "1" or "yes"
                // become false.
                availableHotel.agreement = Boolean.parseBoolean(attributes.getValue("Agreement").trim());
            }
            if (attributes.getValue("Selected") != null) {
                availableHotel.selected = Boolean.parseBoolean(attributes.getValue("Selected").trim());
            }
            allAvailableHotels.allAvailableHotels.add(availableHotel);
        } else if (localName.equalsIgnoreCase("SystemError")) {
            // Checked whatever the value of errortext; if several SystemError elements appear, the
            // last one wins.
            errorCode = attributes.getValue("ErrorCode");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("HotelAvail")) {
            // Clearing the current hotel here stops later Code or Text elements from attaching to
            // it.
            availableHotel = null;

        } else if (localName.equalsIgnoreCase("Code")) {
            if (availableHotel != null) {
                // The buffer also holds whitespace that follows the previous end tag, hence the
                // trim. For example, " sust " becomes "sust", which matches SUST ignoring case and
                // marks the hotel sustainable.
                String code = elementString.toString().trim();
                availableHotel.tags.add(new Tag(code));
                if (code.equalsIgnoreCase("SUST")) {
                    availableHotel.sustainable = true;
                }
            }
        }

        else if (localName.equalsIgnoreCase("Text")) {
            if (availableHotel != null && !availableHotel.tags.isEmpty()) {
                // The text is given to the most recently added tag, so a Text element is expected
                // to follow its Code. With no tags yet, the text is dropped.
                availableHotel.tags.get(availableHotel.tags.size() - 1).text = elementString.toString().trim();
            }

        }
        // Cleared at every end tag so that one element's text does not run into the next.
        if (elementString != null) {
            elementString.delete(0, elementString.length());
        }
    }

    @Override
    public CallbackPayload<AllAvailableHotels> getResult() {
        // errorCode may be null. GenericController takes that as no error and does not retry.
        return new CallbackPayload<AllAvailableHotels>(allAvailableHotels, errorCode);
    }
}
