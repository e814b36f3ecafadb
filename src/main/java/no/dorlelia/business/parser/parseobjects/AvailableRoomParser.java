/*
 * Reads a room availability response. Each HotelFare element becomes a HotelRoom in a list, kept
 * in document order. HotelInfoGeneral attributes are written into the HotelStay passed in by the
 * caller, and a SystemError's ErrorCode is kept. getResult returns the rooms with that code; the
 * HotelStay is changed in place and is not part of the result.
 */
package no.dorlelia.business.parser.parseobjects;

import java.util.ArrayList;

import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.parser.GenericHandlerInterface;
import no.dorlelia.model.HotelRoom;
import no.dorlelia.model.HotelStay;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AvailableRoomParser extends DefaultHandler implements GenericHandlerInterface<ArrayList<HotelRoom>>{

	/**
	 * The caller's object, which is updated in place. It must not be null if the response contains
	 * a HotelInfoGeneral element.
	 */
	private HotelStay hotelStay;
	/**
	 * Filled only in startElement, one room for each HotelFare element.
	 */
	private final ArrayList<HotelRoom> hotelRooms = new ArrayList<HotelRoom>();
    /**
     * This response's SystemError code, or null.
     */
    public String errorCode;

	public AvailableRoomParser(HotelStay hotelStay) {
		this.hotelStay = hotelStay;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// This name is matched case-sensitively, while HotelInfoGeneral and SystemError ignore
		// case.
		if (localName.equals("HotelFare")) {
			HotelRoom hotelRoom = new HotelRoom();
			if(attributes.getValue("Warning") != null) {
				hotelRoom.warning = attributes.getValue("Warning").trim();
			}
			if (attributes.getValue("BookValue") != null) {
				hotelRoom.bookIndex = attributes.getValue("BookValue").trim();
			}
			if (attributes.getValue("CurrCode") != null) {
				hotelRoom.currencyCode = attributes.getValue("CurrCode").trim();
			}
			if(attributes.getValue("Search") != null) {
				hotelRoom.searchIndex = attributes.getValue("Search").trim();
			}
			if(attributes.getValue("RoomTypeDisp") != null) {
				hotelRoom.roomDescription = attributes.getValue("RoomTypeDisp").trim();
			}
			if (attributes.getValue("FareTypeDisp") != null) {
				hotelRoom.fareDescription = attributes.getValue("FareTypeDisp").trim();
			}
			if(attributes.getValue("Fare") != null) {
				// Fare and ValueTotal must be whole numbers; a value such as 99.5 throws
				// NumberFormatException, which is not a SAXException and ends the parse.
				hotelRoom.fare = Integer.parseInt(attributes.getValue("Fare").trim());
			}
			if(attributes.getValue("ValueTotal") != null) {
				hotelRoom.valueTotal = Integer.parseInt(attributes.getValue("ValueTotal").trim());
			}
			if(attributes.getValue("FareGu") != null) {
				// FareGu is the only attribute stored without trimming.
				hotelRoom.fareGu = attributes.getValue("FareGu");
			}
			if(attributes.getValue("Agreement") != null) {
				// Boolean.parseBoolean yields true only for "true" in any case; any other text
				// gives false.
				hotelRoom.agreement = Boolean.parseBoolean(attributes.getValue("Agreement").trim());
			}
			if(attributes.getValue("Selected") != null) {
				hotelRoom.selected= Boolean.parseBoolean(attributes.getValue("Selected").trim());
			}
			hotelRooms.add(hotelRoom);
		}
		else if (localName.equalsIgnoreCase("HotelInfoGeneral")) {
			if (attributes.getValue("HotelAddress") != null) {
				// Only the attributes present are set, so the other HotelStay address fields keep
				// their earlier values.
				hotelStay.setStreet(attributes.getValue("HotelAddress").trim());
			}
			if(attributes.getValue("HotelCountryName") != null) {
				hotelStay.setCountry(attributes.getValue("HotelCountryName").trim());
			}
			if(attributes.getValue("HotelZipCode") != null) {
				hotelStay.setZipCode(attributes.getValue("HotelZipCode").trim());
			}
			if(attributes.getValue("HotelZipName") != null) {
				hotelStay.setZipName(attributes.getValue("HotelZipName").trim());
			}
		}
        else if (localName.equalsIgnoreCase("SystemError")) {
            // If several SystemError elements appear, the last one's code is kept.
            errorCode = attributes.getValue("ErrorCode");
        }
	}
	
	@Override
	public void endDocument() throws SAXException {
		// Defers to DefaultHandler, whose endDocument does nothing.
		super.endDocument();
	}

	@Override
	public CallbackPayload<ArrayList<HotelRoom>> getResult() {
		// Rooms come in document order.
		return new CallbackPayload<ArrayList<HotelRoom>>(hotelRooms, errorCode);
	}


}
