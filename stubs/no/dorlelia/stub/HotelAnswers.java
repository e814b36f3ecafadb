// Part of the stand-in for the travel agency's booking server: hotels of a city, a hotel's rooms
// priced by nights, a room's rules, and currency conversion.
package no.dorlelia.stub;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.w3c.dom.Element;

/**
 * Hotel searches hand out HS_hotel_in_out_guests; rooms hand out HB_hotel_room_in_out, which is
 * both the room's booking value and its rules search.
 */
final class HotelAnswers {
    private final BookingServer server;
    private final BookingData data;

    HotelAnswers(BookingServer server) {
        this.server = server;
        this.data = server.data;
    }

    /**
     * wg3.wsc/xw-webgate-xmlapi-hotel-avail (SAX AvailableHotelParser): hotels of the city
     * HotelDestCode1, or within HotelRadius1 km of HotelLatitude1/HotelLongitude1, that have a room
     * for HotelOccupancy1 guests; MinRate is the lowest price per night.
     */
    String availability(BookingServer.Call call) {
        if (server.signedIn(call) == null) {
            return BookingServer.expired("HotelFareResult");
        }
        LocalDate in = BookingData.asked(call.text("HotelChkInDate1"));
        LocalDate out = BookingData.asked(call.text("HotelChkOutDate1"));
        String error = "";
        if (in == null || out == null) {
            error = "Ugyldig dato";
        } else if (in.isBefore(data.today)) {
            error = "Innsjekkingen kan ikke være tilbake i tid";
        } else if (!out.isAfter(in)) {
            error = "Utsjekkingen må være etter innsjekkingen";
        }
        Xml x = new Xml("HotelFareResult").attr("ErrorText", error);
        if (!error.isEmpty()) {
            return x.toString();
        }
        String code = call.text("HotelDestCode1");
        int guests = call.text("HotelOccupancy1").equals("2") ? 2 : 1;
        double radius = call.text("HotelRadius1").isEmpty() ? 0 : Double.parseDouble(call.text("HotelRadius1"));
        double lat = number(call.text("HotelLatitude1"));
        double lon = number(call.text("HotelLongitude1"));
        Element city = data.city(code);
        x.start("HotelAvailResponse").attr("Dest", code).attr("DestName", city != null ? city.getAttribute("name") : code)
                .attr("ChkInDate", in.toString()).attr("ChkOutDate", out.toString());
        for (Element hotel : data.all("hotel")) {
            boolean near = radius > 0 && (lat != 0 || lon != 0)
                    && BookingData.km(hotel, lat, lon) <= radius;
            Integer minRate = null;
            for (Element room : BookingData.children(hotel, "room")) {
                if (BookingData.number(room, "persons") >= guests && (minRate == null || BookingData.number(room, "price") < minRate)) {
                    minRate = BookingData.number(room, "price");
                }
            }
            if (minRate == null || !(hotel.getAttribute("city").equalsIgnoreCase(code) || near)) {
                continue;
            }
            x.start("HotelAvail").attr("HotelName", hotel.getAttribute("name")).attr("CurrCode", "NOK").attr("MinRate", minRate)
                    .attr("HotelChainName", hotel.getAttribute("chain")).attr("HotelAreaCode", hotel.getAttribute("area"))
                    .attr("Search", "HS_" + hotel.getAttribute("id") + "_" + in.format(BookingData.DAY) + "_" + out.format(BookingData.DAY) + "_" + guests)
                    .attr("Latitude", hotel.getAttribute("lat")).attr("Longitude", hotel.getAttribute("lon"))
                    .attr("Agreement", BookingData.flag(hotel, "agreement")).attr("Selected", false);
            if (BookingData.flag(hotel, "sustainable")) {
                x.el("Code", "SUST").el("Text", "Miljøsertifisert hotell");
            }
            x.end();
        }
        return x.toString();
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * wg3.wsc/xw-webgate-xmlapi-hotel-fare?Search=HS_... (SAX AvailableRoomParser): the hotel's
     * address and its rooms for the guests, Fare per night and ValueTotal for all nights.
     */
    String rooms(BookingServer.Call call) {
        if (server.signedIn(call) == null) {
            return BookingServer.expired("HotelFareResult");
        }
        String[] parts = call.text("Search").split("_");
        Element hotel = parts.length == 5 && parts[0].equals("HS") ? data.hotel(parts[1]) : null;
        LocalDate in = parts.length == 5 ? TripAnswers.day(parts[2]) : null;
        LocalDate out = parts.length == 5 ? TripAnswers.day(parts[3]) : null;
        Xml x = new Xml("HotelFareResult");
        if (hotel == null || in == null || out == null) {
            return x.start("SystemError").attr("ErrorCode", "NoHotel").attr("ErrorText", "Finner ikke hotellet").toString();
        }
        long nights = ChronoUnit.DAYS.between(in, out);
        int guests = Integer.parseInt(parts[4]);
        x.start("HotelInfoGeneral").attr("HotelName", hotel.getAttribute("name")).attr("HotelAddress", hotel.getAttribute("address"))
                .attr("HotelZipCode", hotel.getAttribute("zip")).attr("HotelZipName", hotel.getAttribute("zipName"))
                .attr("HotelCountryName", hotel.getAttribute("countryName")).end();
        for (Element room : BookingData.children(hotel, "room")) {
            if (BookingData.number(room, "persons") < guests) {
                continue;
            }
            String value = "HB_" + hotel.getAttribute("id") + "_" + room.getAttribute("code") + "_" + parts[2] + "_" + parts[3];
            x.start("HotelFare").attr("BookValue", value).attr("Search", value).attr("CurrCode", "NOK")
                    .attr("RoomTypeDisp", room.getAttribute("name")).attr("FareTypeDisp", room.getAttribute("fare"))
                    .attr("Fare", room.getAttribute("price")).attr("ValueTotal", nights * BookingData.number(room, "price"))
                    .attr("FareGu", room.getAttribute("gu")).attr("Agreement", BookingData.flag(hotel, "agreement")).attr("Selected", false).end();
        }
        return x.toString();
    }

    /**
     * wg3.wsc/xw-webgate-xmlapi-hotel-fare-rule?Search=HB_..., read as AHotelFareRuleResult:
     * the room's cancellation, price and payment rules.
     */
    String rules(BookingServer.Call call) {
        if (server.signedIn(call) == null) {
            return BookingServer.expired("HotelFareRuleResult");
        }
        String[] parts = call.text("Search").split("_");
        Element hotel = parts.length == 5 && parts[0].equals("HB") ? data.hotel(parts[1]) : null;
        Element room = hotel == null ? null : BookingData.room(hotel, parts[2]);
        LocalDate in = parts.length == 5 ? TripAnswers.day(parts[3]) : null;
        LocalDate out = parts.length == 5 ? TripAnswers.day(parts[4]) : null;
        Xml x = new Xml("HotelFareRuleResult").start("HotelFareRuleResponse");
        if (room == null || in == null || out == null) {
            return x.toString();
        }
        long nights = ChronoUnit.DAYS.between(in, out);
        int price = BookingData.number(room, "price");
        x.start("HotelFareRuleHead").attr("Title", "Regler")
                .start("HotelFareRuleLine").attr("Text", room.getAttribute("cancel")).end()
                .start("HotelFareRuleLine").attr("Text", "Innsjekking fra kl. 15, utsjekking innen kl. 12.").end()
                .end();
        x.start("HotelFareRuleHead").attr("Title", "Pris")
                .start("HotelFareRuleLine").attr("Text", price + " NOK per natt").end()
                .start("HotelFareRuleLine").attr("Text", nights + " netter: " + nights * price + " NOK").end()
                .start("HotelFareRuleLine").attr("Text", BookingData.flag(room, "breakfast") ? "Frokost er inkludert." : "Frokost er ikke inkludert.").end()
                .end();
        x.start("HotelFareRuleHead").attr("Title", "Betaling")
                .start("HotelFareRuleLine").attr("Text", room.getAttribute("gu").equals("G")
                        ? "Rommet garanteres med kort og betales på hotellet." : "Rommet betales ved bestilling.").end()
                .end();
        return x.toString();
    }

    /**
     * cgiip.wsc/WebGate/XmlApi/Base/xw-currency-convert?CurrCode&ToCurrCode&ValueTotal, read as
     * CurrencyConvertResponse, with the data's NOK rates.
     */
    String convertCurrency(BookingServer.Call call) {
        Element from = data.find("currency", "code", call.text("CurrCode"));
        Element to = data.find("currency", "code", call.text("ToCurrCode"));
        if (from == null || to == null || !call.text("ValueTotal").matches("-?[0-9]+")) {
            call.status = 400;
            return new Xml("CurrencyConvertResult").start("SystemError").attr("ErrorCode", "400").attr("ErrorText", "Ukjent valuta").toString();
        }
        long value = Math.round(Integer.parseInt(call.text("ValueTotal")) * BookingData.decimal(from, "nok") / BookingData.decimal(to, "nok"));
        return new Xml("CurrencyConvertResult").el("ValueTotal", value).toString();
    }
}
