// Part of the stand-in for the travel agency's booking server: destination search, flight
// availability, fares and the card fee, computed from the flight schedules in the data.
package no.dorlelia.stub;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

final class FlightAnswers {
    private final BookingServer server;
    private final BookingData data;

    FlightAnswers(BookingServer server) {
        this.server = server;
        this.data = server.data;
    }

    /**
     * wg3.wsc/xw-webgate-xmlapi-dest-01?KeyWords&DestType: airports (no DestType or Air, also read
     * by the SAX DestinationParser), cities with hotels (Hotel), or cities and car offices (Car)
     * whose name or code holds the keywords.
     */
    String destinations(BookingServer.Call call) {
        String words = call.text("KeyWords");
        String type = call.text("DestType");
        Xml x = new Xml("DestinationResult");
        if (words.isEmpty()) {
            return x.toString();
        }
        if (type.equalsIgnoreCase("Hotel") || type.equalsIgnoreCase("Car")) {
            String has = type.equalsIgnoreCase("Hotel") ? "hotel" : "office";
            for (Element city : data.all("city")) {
                if (data.find(has, "city", city.getAttribute("code")) != null
                        && (BookingData.matches(city.getAttribute("name"), words) || city.getAttribute("code").equalsIgnoreCase(words))) {
                    destination(x, city.getAttribute("code"), city.getAttribute("name"), city, "City", city);
                }
            }
            if (has.equals("office")) {
                for (Element office : data.all("office")) {
                    Element city = data.city(office.getAttribute("city"));
                    if (BookingData.matches(office.getAttribute("name"), words) || BookingData.matches(city.getAttribute("name"), words)
                            || office.getAttribute("code").equalsIgnoreCase(words)) {
                        destination(x, office.getAttribute("code"), office.getAttribute("name"), city, "Office", office);
                    }
                }
            }
        } else {
            for (Element airport : data.all("airport")) {
                Element city = data.city(airport.getAttribute("city"));
                if (BookingData.matches(airport.getAttribute("name"), words) || BookingData.matches(city.getAttribute("name"), words)
                        || airport.getAttribute("code").equalsIgnoreCase(words)) {
                    destination(x, airport.getAttribute("code"), airport.getAttribute("name"), city, "Air", airport);
                }
            }
        }
        return x.toString();
    }

    private static void destination(Xml x, String code, String name, Element city, String type, Element at) {
        x.start("Destination").attr("DestCode", code).attr("DestName", name).attr("Country", city.getAttribute("country"))
                .attr("DestinationLocation", city.getAttribute("name")).attr("DestinationType", type)
                .attr("Latitude", at.getAttribute("lat")).attr("Longitude", at.getAttribute("lon")).end();
    }

    /**
     * wg3.wsc/webgate/xmlapi/air/xw-avail, read as AAirAvailResult: one schedule per leg
     * (AirOrigin1, AirDest1, AirOutward1 dd.MM.yyyy; leg 2 likewise) with the day's flights
     * between the two airports or cities. The POST of a flight change carries the booked flight in
     * Edit1.
     */
    String availability(BookingServer.Call call) {
        Element user = server.signedIn(call);
        if (user == null) {
            return BookingServer.expired("AirAvailResult");
        }
        Xml x = new Xml("AirAvailResult").start("ScheduleDrivenAvail");
        String error = null;
        if (call.get("Edit1") != null) {
            Element booked = server.trips.bookedSegment(user, call.text("Edit1"));
            if (booked == null || !booked.getTagName().equals("air")) {
                error = "Finner ikke flyvningen som skal endres";
            }
        }
        List<Element> origins = new ArrayList<>();
        List<Element> destinations = new ArrayList<>();
        List<LocalDate> days = new ArrayList<>();
        for (int leg = 1; error == null && !call.text("AirOrigin" + leg).isEmpty(); leg++) {
            Element from = data.airportOrCity(call.text("AirOrigin" + leg));
            Element to = data.airportOrCity(call.text("AirDest" + leg));
            LocalDate day = BookingData.asked(call.text("AirOutward" + leg));
            if (from == null || to == null) {
                error = "Ukjent flyplass";
            } else if (from == to) {
                error = "Avreisested og ankomststed er like";
            } else if (day == null) {
                error = "Ugyldig dato";
            } else if (day.isBefore(data.today)) {
                error = "Avreisedatoen er passert";
            }
            origins.add(from);
            destinations.add(to);
            days.add(day);
        }
        if (error == null && days.isEmpty()) {
            error = "Avreisested mangler";
        }
        if (error != null) {
            return x.el("Error", error).start("Schedules").toString();
        }
        x.start("Schedules");
        for (int i = 0; i < days.size(); i++) {
            Element from = origins.get(i);
            Element to = destinations.get(i);
            x.start("Schedule").attr("No", i + 1).attr("Date", days.get(i).toString());
            place(x, "Origin", from);
            place(x, "Dest", to);
            x.start("Flights");
            for (Element flight : data.all("flight")) {
                if (flight.getAttribute("from").equals(from.getAttribute("code")) && flight.getAttribute("to").equals(to.getAttribute("code"))) {
                    x.start("Flight").el("Search", search(flight, days.get(i)))
                            .el("AgreedFare", BookingData.flag(data.find("carrier", "code", flight.getAttribute("carrier")), "agreed"))
                            .el("KgCO2", flight.getAttribute("kgCO2")).el("AirTime", BookingData.number(flight, "minutes") * 60);
                    x.start("Segments");
                    segment(x, flight, days.get(i), null, null, false);
                    x.end().end();
                }
            }
            x.end().end();
        }
        return x.toString();
    }

    private static String search(Element flight, LocalDate day) {
        return "F_" + flight.getAttribute("carrier") + flight.getAttribute("no") + "_" + day.format(BookingData.DAY);
    }

    /** The flight and day of a flight token F_flight_day, or null. */
    private Object[] flightOf(String token) {
        String[] parts = token.split("_");
        if (parts.length != 3 || !parts[0].equals("F") || data.flight(parts[1]) == null || TripAnswers.day(parts[2]) == null) {
            return null;
        }
        return new Object[]{data.flight(parts[1]), TripAnswers.day(parts[2])};
    }

    /** An airport with its city and country (APlaceDetails). */
    void place(Xml x, String name, Element airport) {
        Element city = data.city(airport.getAttribute("city"));
        x.start(name)
                .start("City").el("Code", city.getAttribute("code")).el("Name", city.getAttribute("name")).end()
                .start("Location").el("Code", airport.getAttribute("code")).el("Name", airport.getAttribute("name"))
                .start("GeoCode").el("Latitude", airport.getAttribute("lat")).el("Longitude", airport.getAttribute("lon")).end().end()
                .start("Country").el("Code", city.getAttribute("country")).el("Name", city.getAttribute("countryName")).end()
                .el("DisplayName", city.getAttribute("name") + " (" + airport.getAttribute("code") + ")")
                .end();
    }

    /**
     * One flight on a day (ASegment). A fare class adds class and baggage; a booked flight adds
     * the traveller with the seat and its status.
     */
    void segment(Xml x, Element flight, LocalDate day, Element fareClass, String seat, boolean booked) {
        Element carrier = data.find("carrier", "code", flight.getAttribute("carrier"));
        Element equipment = data.find("equipment", "code", flight.getAttribute("equipment"));
        LocalTime departure = LocalTime.parse(flight.getAttribute("dep"));
        int minutes = BookingData.number(flight, "minutes");
        x.start("Segment")
                .start("Carrier").el("Code", carrier.getAttribute("code")).el("Name", carrier.getAttribute("name")).end()
                .el("FlightNo", flight.getAttribute("no"));
        place(x, "Origin", data.airport(flight.getAttribute("from")));
        place(x, "Dest", data.airport(flight.getAttribute("to")));
        x.el("Departure", day.atTime(departure).format(TripAnswers.TIME))
                .el("Arrival", day.atTime(departure).plusMinutes(minutes).format(TripAnswers.TIME))
                .el("NumberOfStops", 0).el("AirTime", minutes * 60);
        if (booked) {
            x.start("TravellerInformations").start("TravellerInformation").el("TravellerId", "T1");
            if (seat != null && !seat.isEmpty()) {
                x.el("SeatNo", seat).start("SeatInformation").el("SeatNo", seat).end();
            }
            x.end().end();
            x.start("Status").el("Code", "HK").el("Name", "Bekreftet").end();
        }
        x.start("Equipment").el("Code", equipment.getAttribute("code")).el("Name", equipment.getAttribute("name")).end();
        if (fareClass != null) {
            x.el("ClassCode", fareClass.getAttribute("class"))
                    .start("Baggage").el("Type", "PC").el("Value", fareClass.getAttribute("bags")).end();
        }
        x.end();
    }

    /**
     * wg3.wsc/webgate/xmlapi/air/xw-avail-fare?AirSearch1, read as AAvailFareResult: the flight's
     * lowest flexible (ValueTotal1) and restrictive (ValueTotal2) prices.
     */
    String availabilityFare(BookingServer.Call call) {
        if (server.signedIn(call) == null) {
            return BookingServer.expired("Air_AvailFareResult");
        }
        Xml x = new Xml("Air_AvailFareResult");
        Object[] flight = flightOf(call.text("AirSearch1"));
        if (flight != null) {
            Element f = (Element) flight[0];
            x.start("ValueTotal1").attr("Currency", "NOK").text(f.getAttribute("flex")).end();
            x.start("ValueTotal2").attr("Currency", "NOK").text(f.getAttribute("low")).end();
        }
        return x.toString();
    }

    /**
     * cgiip.wsc/webgate/xmlapi/air/xw-fare?AirSearchNo&AirSearch1&AirSearch2, read as
     * AAirFareResult: one fare per fare class for the chosen flight or flights, priced from
     * the flights.
     */
    String fares(BookingServer.Call call) {
        if (server.signedIn(call) == null) {
            return BookingServer.expired("AirFareResult");
        }
        List<Object[]> legs = new ArrayList<>();
        int count = call.text("AirSearchNo").equals("2") ? 2 : 1;
        for (int i = 1; i <= count; i++) {
            legs.add(flightOf(call.text("AirSearch" + i)));
        }
        Xml x = new Xml("AirFareResult");
        if (legs.contains(null)) {
            return x.start("Status").attr("Value", "Error").attr("Text", "Ukjent flyvning").end()
                    .el("Error", "Ukjent flyvning").start("Savings").end().start("Fares").toString();
        }
        x.start("Status").attr("Value", "OK").attr("Text", "").end().start("Savings").end().start("Fares");
        for (Element fareClass : data.all("fareclass")) {
            String code = fareClass.getAttribute("code");
            int total = 0;
            boolean agreed = true;
            StringBuilder search = new StringBuilder("A_" + code);
            for (Object[] leg : legs) {
                Element flight = (Element) leg[0];
                total += BookingData.number(flight, code);
                agreed &= BookingData.flag(data.find("carrier", "code", flight.getAttribute("carrier")), "agreed");
                search.append('_').append(flight.getAttribute("carrier")).append(flight.getAttribute("no"))
                        .append('_').append(((LocalDate) leg[1]).format(BookingData.DAY));
            }
            x.start("Fare").start("ValueTotal").attr("Currency", "NOK").text(total).end().start("FareItems");
            for (Object[] leg : legs) {
                Element flight = (Element) leg[0];
                x.start("FareItem").start("Flight").el("Search", search(flight, (LocalDate) leg[1]))
                        .el("AirTime", BookingData.number(flight, "minutes") * 60).start("Segments");
                segment(x, flight, (LocalDate) leg[1], fareClass, null, false);
                x.end().end()
                        .el("Service", fareClass.getAttribute("name")).el("Penalty", fareClass.getAttribute("penalty"))
                        .el("FareFamily", fareClass.getAttribute("name")).end();
            }
            x.end().el("Search", search).el("TicketType", "ET").el("AgreedFare", agreed).el("CombiFare", false).el("Prepaid", true).end();
        }
        return x.toString();
    }

    /**
     * wg3.wsc/webgate/xmlapi/air/xw-creditcardfee, read as ACreditCardFeeResult: the card
     * company's fee percent (CCCompCode1) of the booked fares (Air{n}BookValue); none for invoice.
     */
    String cardFee(BookingServer.Call call) {
        Element user = server.signedIn(call);
        if (user == null) {
            return BookingServer.expired("Air_CreditCardFeeResult");
        }
        int total = 0;
        for (int i = 1; call.get("Air" + i + "BookValue") != null; i++) {
            String token = call.text("Air" + i + "BookValue");
            List<Element> segments = server.trips.airSegments(user.getOwnerDocument(), token);
            if (segments != null) {
                for (Element air : segments) {
                    total += BookingData.number(data.flight(air.getAttribute("carrier") + air.getAttribute("no")), air.getAttribute("fare"));
                }
            }
        }
        Element company = call.get("CCCompCode1") == null ? null : server.profile.listItem("CCCompList", call.text("CCCompCode1"));
        int fee = company == null ? 0 : Math.round(total * Integer.parseInt(company.getAttribute("fee")) / 100f);
        return new Xml("Air_CreditCardFeeResult").start("ValueCreditCardFee").attr("Currency", "NOK").text(fee).toString();
    }
}
