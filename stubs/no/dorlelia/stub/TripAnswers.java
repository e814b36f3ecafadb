// Part of the stand-in for the travel agency's booking server: the trip list, a trip's itinerary,
// bookings and the change of a booked flight.
package no.dorlelia.stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Orders hold segments: air (carrier, no, fare, seat), hotel (hotel, room, nights), car (office,
 * class, time and days or dropDate, dropTime) and rail. Booking values and edit values are the
 * tokens this server hands out: A_fare_flight_day[_flight_day], HB_hotel_room_in_out,
 * CB_office_class_from_to, F_flight_day for a flight, E_order_position for a booked segment.
 */
final class TripAnswers {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    private final BookingServer server;
    private final BookingData data;

    TripAnswers(BookingServer server) {
        this.server = server;
        this.data = server.data;
    }

    // ----- segment times and places -----

    Element flightOf(Element air) {
        return data.flight(air.getAttribute("carrier") + air.getAttribute("no"));
    }

    LocalDateTime start(Element segment) {
        LocalDate day = data.date(segment);
        switch (segment.getTagName()) {
            case "air":
                return day.atTime(LocalTime.parse(flightOf(segment).getAttribute("dep")));
            case "hotel":
                return day.atTime(15, 0);
            case "car":
                return day.atTime(LocalTime.parse(segment.getAttribute("time")));
            default:
                return day.atTime(LocalTime.parse(segment.getAttribute("dep")));
        }
    }

    LocalDateTime end(Element segment) {
        switch (segment.getTagName()) {
            case "air":
                return start(segment).plusMinutes(BookingData.number(flightOf(segment), "minutes"));
            case "hotel":
                return data.date(segment).plusDays(BookingData.number(segment, "nights")).atTime(12, 0);
            case "car":
                LocalDate drop = segment.getAttribute("dropDate").isEmpty()
                        ? data.date(segment).plusDays(BookingData.number(segment, "days"))
                        : LocalDate.parse(segment.getAttribute("dropDate"), BookingData.DAY);
                return drop.atTime(LocalTime.parse(segment.getAttribute("dropTime")));
            default:
                return start(segment).plusMinutes(BookingData.number(segment, "minutes"));
        }
    }

    /** The city code a segment starts in. */
    String fromCity(Element segment) {
        switch (segment.getTagName()) {
            case "air":
                return data.airport(flightOf(segment).getAttribute("from")).getAttribute("city");
            case "hotel":
                return data.hotel(segment.getAttribute("hotel")).getAttribute("city");
            case "car":
                return data.office(segment.getAttribute("office")).getAttribute("city");
            default:
                return segment.getAttribute("from");
        }
    }

    /** The city code a segment ends in. */
    String toCity(Element segment) {
        switch (segment.getTagName()) {
            case "air":
                return data.airport(flightOf(segment).getAttribute("to")).getAttribute("city");
            case "rail":
                return segment.getAttribute("to");
            default:
                return fromCity(segment);
        }
    }

    private List<Element> segments(Element order) {
        List<Element> segments = BookingData.children(order, null);
        segments.sort(Comparator.comparing(this::start));
        return segments;
    }

    // ----- answers -----

    /** wg3.wsc/xw-webgate-xmlapi-travel?ConfigCode, read as ATravelOrders: the user's orders under the LAC. */
    String travel(BookingServer.Call call) {
        Element user = server.signedIn(call);
        if (user == null) {
            return BookingServer.expired("TravelOrders");
        }
        String config = call.text("ConfigCode");
        List<Element> orders = data.orders(user);
        orders.removeIf(order -> segments(order).isEmpty()
                || !config.isEmpty() && !data.lac(order.getAttribute("lac")).getAttribute("config").equalsIgnoreCase(config));
        orders.sort(Comparator.comparing(order -> start(segments(order).get(0))));
        Xml x = new Xml("TravelOrders");
        for (Element order : orders) {
            List<Element> segments = segments(order);
            Element from = data.city(fromCity(segments.get(0)));
            Element to = data.city(toCity(segments.get(0)));
            x.start("Order").attr("OrderNo", order.getAttribute("no")).attr("GDSPNR", order.getAttribute("pnr"))
                    .attr("Active", !end(segments.get(segments.size() - 1)).isBefore(LocalDateTime.now()))
                    .attr("Air", has(order, "air")).attr("Car", has(order, "car")).attr("Hotel", has(order, "hotel"))
                    .attr("Rail", has(order, "rail")).attr("Mis", false).attr("Sur", false)
                    .attr("Origin", from.getAttribute("code")).attr("OriginDisp", from.getAttribute("name"))
                    .attr("Dest", to.getAttribute("code")).attr("DestDisp", to.getAttribute("name"))
                    .attr("Outward", start(segments.get(0)).format(TIME)).attr("Status", "OK");
            x.start("Traveller").attr("Search", order.getAttribute("no") + "T" + user.getAttribute("no")).end();
            x.end();
        }
        return x.toString();
    }

    private static boolean has(Element order, String tag) {
        return !BookingData.children(order, tag).isEmpty();
    }

    /** wg3.wsc/webgate/xmlapi/itinerary/xw-itinerary?loginId&OrderNo, read as AItineraryResult. */
    String itinerary(BookingServer.Call call) {
        Element user = server.signedIn(call);
        if (user == null) {
            return BookingServer.expired("ItineraryResult");
        }
        Element order = data.order(call.text("OrderNo"));
        if (order == null || !order.getAttribute("user").equals(user.getAttribute("no"))) {
            call.status = 404;
            return new Xml("ItineraryResult").el("Error", "Finner ikke bestillingen").toString();
        }
        List<Element> segments = segments(order);
        Xml x = new Xml("ItineraryResult");
        place(x, "Origin", data.city(fromCity(segments.get(0))), null);
        place(x, "Destination", data.city(toCity(segments.get(0))), null);
        x.start("Travellers").start("Traveller").el("TravellerId", "T1");
        ProfileAnswers.travellerTac(x, user);
        x.end().end();
        x.start("Itineraries").start("Itinerary").el("GdsCode", "1A").el("GdsPNR", order.getAttribute("pnr"));
        List<Element> all = BookingData.children(order, null);
        x.start("Airs");
        for (Element air : BookingData.children(order, "air")) {
            x.start("Air").el("Edit", "E_" + order.getAttribute("no") + "_" + all.indexOf(air));
            server.flights.segment(x, flightOf(air), data.date(air), data.find("fareclass", "code", air.getAttribute("fare")), air.getAttribute("seat"), true);
            x.end();
        }
        x.end();
        x.start("Hotels");
        for (Element stay : BookingData.children(order, "hotel")) {
            hotel(x, order, stay, all.indexOf(stay));
        }
        x.end();
        x.start("Cars");
        for (Element car : BookingData.children(order, "car")) {
            car(x, order, car, all.indexOf(car));
        }
        x.end();
        x.start("Rails");
        for (Element rail : BookingData.children(order, "rail")) {
            rail(x, order, rail, all.indexOf(rail));
        }
        x.end();
        x.end().end();
        if (!order.getAttribute("arrangement").isEmpty()) {
            x.start("Arrangement").start("Attendee").el("Date", start(segments.get(0)).format(TIME))
                    .start("Links").start("Link").el("Description", "Arrangement").el("Url", order.getAttribute("arrangement")).end().end()
                    .end().end();
        }
        x.start("Order").el("OrderNo", order.getAttribute("no")).end();
        return x.toString();
    }

    /** A city (UOrigin): the city, its country, and the location when one is given. */
    static void place(Xml x, String name, Element city, String locationName) {
        x.start(name)
                .start("Country").el("Code", city.getAttribute("country")).el("Name", city.getAttribute("countryName")).end()
                .el("DisplayName", city.getAttribute("name"))
                .start("City").el("Code", city.getAttribute("code")).el("Name", city.getAttribute("name"))
                .start("GeoCode").el("Latitude", city.getAttribute("lat")).el("Longitude", city.getAttribute("lon")).end().end()
                .start("Location").el("Code", city.getAttribute("code")).el("Name", locationName != null ? locationName : city.getAttribute("name")).end()
                .end();
    }

    private static void traveller(Xml x, String seat, String carriage) {
        x.start("TravellerInformations").start("TravellerInformation").el("TravellerId", "T1").el("Carriage", carriage);
        if (seat != null && !seat.isEmpty()) {
            x.el("SeatNo", seat).start("SeatInformation").el("SeatNo", seat).end();
        }
        x.end().end();
    }

    private static void confirmed(Xml x) {
        x.start("Status").el("Code", "HK").el("Name", "Bekreftet").end();
    }

    private static String confirmation(Element order, int position) {
        return order.getAttribute("pnr") + "-" + (position + 1);
    }

    private void hotel(Xml x, Element order, Element stay, int position) {
        Element hotel = data.hotel(stay.getAttribute("hotel"));
        Element room = BookingData.room(hotel, stay.getAttribute("room"));
        x.start("Hotel");
        x.start("Hotel").el("Name", hotel.getAttribute("name")).el("PhoneNo", hotel.getAttribute("phone"))
                .el("Address1", hotel.getAttribute("address")).el("ZipCode", hotel.getAttribute("zip")).el("ZipName", hotel.getAttribute("zipName"))
                .el("CountryCode", hotel.getAttribute("country")).el("CountryName", hotel.getAttribute("countryName"));
        place(x, "City", data.city(hotel.getAttribute("city")), null);
        x.start("GeoCode").el("Latitude", hotel.getAttribute("lat")).el("Longitude", hotel.getAttribute("lon")).end();
        x.end();
        x.el("CheckIn", start(stay).format(TIME)).el("CheckOut", end(stay).format(TIME));
        x.start("Room").el("Code", room.getAttribute("code")).el("Name", room.getAttribute("name")).end();
        traveller(x, null, null);
        x.el("ConfirmationCode", confirmation(order, position));
        confirmed(x);
        x.el("Edit", "E_" + order.getAttribute("no") + "_" + position);
        x.end();
    }

    private void car(Xml x, Element order, Element car, int position) {
        Element office = data.office(car.getAttribute("office"));
        Element chain = data.find("chain", "code", office.getAttribute("chain"));
        x.start("Car");
        x.start("Company").el("Code", chain.getAttribute("code")).el("Name", chain.getAttribute("name")).end();
        CarAnswers.car(x, data.find("carclass", "code", car.getAttribute("class")));
        x.el("PickUpDateTime", start(car).format(TIME));
        office(x, "PickUp", office);
        x.el("DropOffDateTime", end(car).format(TIME));
        office(x, "DropOff", office);
        x.el("NumberOfCars", 1);
        traveller(x, null, null);
        x.el("ConfirmationCode", confirmation(order, position));
        confirmed(x);
        x.end();
    }

    private static void office(Xml x, String name, Element office) {
        x.start(name).el("Code", office.getAttribute("code")).el("Address", office.getAttribute("address")).el("Priority", 1)
                .start("GeoCode").el("Latitude", office.getAttribute("lat")).el("Longitude", office.getAttribute("lon")).end()
                .el("ZipName", office.getAttribute("zipName")).el("ZipCode", office.getAttribute("zip")).end();
    }

    private void rail(Xml x, Element order, Element rail, int position) {
        x.start("Rail").el("ConfirmationCode", confirmation(order, position)).el("PickupCode", rail.getAttribute("pickup"))
                .start("PickupPoint").el("Code", "AUT").el("Name", "Billettautomat").end();
        x.start("Segment").el("Arrival", end(rail).format(TIME))
                .start("Carrier").el("Code", rail.getAttribute("carrier")).el("Name", rail.getAttribute("carrierName")).end()
                .el("ClassCode", rail.getAttribute("class")).el("Departure", start(rail).format(TIME));
        place(x, "Dest", data.city(rail.getAttribute("to")), rail.getAttribute("toStation"));
        place(x, "Origin", data.city(rail.getAttribute("from")), rail.getAttribute("fromStation"));
        x.el("TrainNo", rail.getAttribute("train"));
        traveller(x, rail.getAttribute("seat"), rail.getAttribute("carriage"));
        x.end();
        confirmed(x);
        x.end();
    }

    /**
     * wg3.wsc/xw-webgate-xmlapi-book, read as ABookResult: Air{n}BookValue, Hotel1BookValue or
     * Car1BookValue become segments of the order named by OrderNo or GdsPNR, else of a new order.
     * Hotel1ChangeValue names a booked hotel stay that the new one replaces. A private LAC pays
     * by card (CCNo1); a card sent must pass the card check.
     */
    String book(BookingServer.Call call) {
        Element user = server.signedIn(call);
        if (user == null) {
            return BookingServer.expired("BookResult");
        }
        Element lac = data.lacOf(user, call.text("LacNo1"));
        String card = call.get("CCNo1");
        String error = null;
        if (BookingData.isPrivate(lac) && card == null) {
            error = "Private reiser må betales med kort";
        } else if (card != null) {
            error = server.profile.cardError(call.text("CCCompCode1"), card.trim(), call.text("CCExpYear1"), call.text("CCExpMonth1"));
        }
        List<Element> segments = new ArrayList<>();
        Document doc = user.getOwnerDocument();
        for (int i = 1; call.get("Air" + i + "BookValue") != null; i++) {
            add(segments, airSegments(doc, call.text("Air" + i + "BookValue")));
        }
        if (call.get("Hotel1BookValue") != null) {
            segments.add(hotelSegment(doc, call.text("Hotel1BookValue")));
        }
        if (call.get("Car1BookValue") != null) {
            segments.add(carSegment(doc, call.text("Car1BookValue")));
        }
        if (error == null && (segments.isEmpty() || segments.contains(null))) {
            error = "Tilbudet finnes ikke lenger. Søk på nytt.";
        }
        if (error != null) {
            return new Xml("BookResult").start("Status").attr("StatusCode", "Error").attr("StatusText", error).toString();
        }
        Element order = bookedOrder(user, call);
        if (order == null) {
            order = data.newOrder(user, lac);
        }
        Element replaced = bookedSegment(user, call.text("Hotel1ChangeValue"));
        if (replaced != null && replaced.getParentNode() == order) {
            order.removeChild(replaced);
        }
        for (Element segment : segments) {
            order.appendChild(segment);
        }
        return new Xml("BookResult").start("Status").attr("StatusCode", "OK").attr("StatusText", "Bestillingen er bekreftet")
                .attr("CRSPNR", order.getAttribute("pnr")).attr("OrderNo", order.getAttribute("no")).toString();
    }

    private static void add(List<Element> segments, List<Element> more) {
        if (more == null) {
            segments.add(null);
        } else {
            segments.addAll(more);
        }
    }

    /** The user's order named by OrderNo, else by GdsPNR / GDSPNR, else null. */
    private Element bookedOrder(Element user, BookingServer.Call call) {
        for (Element order : data.orders(user)) {
            if (order.getAttribute("no").equals(call.text("OrderNo")) || order.getAttribute("pnr").equalsIgnoreCase(call.text("GdsPNR"))) {
                return order;
            }
        }
        return null;
    }

    /** The user's booked segment that an edit token E_order_position names, else null. */
    Element bookedSegment(Element user, String token) {
        String[] parts = token.split("_");
        if (parts.length != 3 || !parts[0].equals("E")) {
            return null;
        }
        Element order = data.order(parts[1]);
        if (order == null || !order.getAttribute("user").equals(user.getAttribute("no"))) {
            return null;
        }
        List<Element> all = BookingData.children(order, null);
        try {
            return all.get(Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Air segments of a fare token A_fare_flight_day[_flight_day], or null. */
    List<Element> airSegments(Document doc, String token) {
        String[] parts = token.split("_");
        if (parts.length < 4 || parts.length % 2 != 0 || !parts[0].equals("A") || data.find("fareclass", "code", parts[1]) == null) {
            return null;
        }
        List<Element> result = new ArrayList<>();
        for (int i = 2; i < parts.length; i += 2) {
            Element flight = data.flight(parts[i]);
            LocalDate day = day(parts[i + 1]);
            if (flight == null || day == null) {
                return null;
            }
            Element air = doc.createElement("air");
            air.setAttribute("carrier", flight.getAttribute("carrier"));
            air.setAttribute("no", flight.getAttribute("no"));
            air.setAttribute("date", day.format(BookingData.DAY));
            air.setAttribute("fare", parts[1]);
            result.add(air);
        }
        return result;
    }

    /** The hotel stay of a room token HB_hotel_room_in_out, or null. */
    private Element hotelSegment(Document doc, String token) {
        String[] parts = token.split("_");
        if (parts.length != 5 || !parts[0].equals("HB")) {
            return null;
        }
        Element hotel = data.hotel(parts[1]);
        LocalDate in = day(parts[3]);
        LocalDate out = day(parts[4]);
        if (hotel == null || BookingData.room(hotel, parts[2]) == null || in == null || out == null || !out.isAfter(in)) {
            return null;
        }
        Element stay = doc.createElement("hotel");
        stay.setAttribute("hotel", parts[1]);
        stay.setAttribute("room", parts[2]);
        stay.setAttribute("date", parts[3]);
        stay.setAttribute("nights", Long.toString(ChronoUnit.DAYS.between(in, out)));
        return stay;
    }

    /** The rental of a car token CB_office_class_from_to, or null. */
    private Element carSegment(Document doc, String token) {
        String[] parts = token.split("_");
        if (parts.length != 5 || !parts[0].equals("CB") || data.office(parts[1]) == null || data.find("carclass", "code", parts[2]) == null) {
            return null;
        }
        try {
            LocalDateTime from = LocalDateTime.parse(parts[3], MINUTE);
            LocalDateTime to = LocalDateTime.parse(parts[4], MINUTE);
            Element car = doc.createElement("car");
            car.setAttribute("office", parts[1]);
            car.setAttribute("class", parts[2]);
            car.setAttribute("date", from.toLocalDate().format(BookingData.DAY));
            car.setAttribute("time", from.toLocalTime().toString());
            car.setAttribute("dropDate", to.toLocalDate().format(BookingData.DAY));
            car.setAttribute("dropTime", to.toLocalTime().toString());
            return car;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static LocalDate day(String yyyyMMdd) {
        try {
            return LocalDate.parse(yyyyMMdd, BookingData.DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * wg3.wsc/xw-webgate-3-xmlapi-change-air-book?LoginID&OldSearch&NewSearch, read by the SAX
     * BookFlightParser: the booked flight OldSearch (E_order_position) moves to the flight
     * NewSearch (F_flight_day) on the same route.
     */
    String changeFlight(BookingServer.Call call) {
        Element user = server.signedIn(call);
        if (user == null) {
            return BookingServer.expired("ChangeAirBookResult");
        }
        Element air = bookedSegment(user, call.text("OldSearch"));
        String[] parts = call.text("NewSearch").split("_");
        Element flight = parts.length == 3 && parts[0].equals("F") ? data.flight(parts[1]) : null;
        LocalDate day = parts.length == 3 ? day(parts[2]) : null;
        String error = null;
        if (air == null || !air.getTagName().equals("air")) {
            error = "Finner ikke flyvningen som skal endres";
        } else if (flight == null || day == null) {
            error = "Finner ikke den nye flyvningen";
        } else if (!data.airport(flight.getAttribute("from")).getAttribute("city").equals(fromCity(air))
                || !data.airport(flight.getAttribute("to")).getAttribute("city").equals(toCity(air))) {
            error = "Den nye flyvningen har en annen strekning";
        } else if (day.isBefore(data.today)) {
            error = "Avreisedatoen er passert";
        }
        Xml x = new Xml("ChangeAirBookResult").start("Status");
        if (error != null) {
            return x.attr("StatusCode", "Error").attr("StatusText", error).toString();
        }
        air.setAttribute("carrier", flight.getAttribute("carrier"));
        air.setAttribute("no", flight.getAttribute("no"));
        air.setAttribute("date", day.format(BookingData.DAY));
        air.removeAttribute("day");
        air.removeAttribute("seat");
        Element order = (Element) air.getParentNode();
        return x.attr("StatusCode", "OK").attr("StatusText", "Flyvningen er endret").attr("OrderNo", order.getAttribute("no")).toString();
    }
}
