// Part of the stand-in for the travel agency's booking server: car fares of a city's offices,
// priced by rental days and car class, and a fare's rules.
package no.dorlelia.stub;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/** Fares hand out CB_office_class_from_to (yyyyMMddHHmm), their booking value and rules search. */
final class CarAnswers {
    private static final DateTimeFormatter ASKED = DateTimeFormatter.ofPattern("dd.MM.yyyyHHmm");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final BookingServer server;
    private final BookingData data;

    CarAnswers(BookingServer server) {
        this.server = server;
        this.data = server.data;
    }

    /**
     * wg3.wsc/webgate/xmlapi/car/xw-car-fare, read as ACarFareResult: for the office or the city
     * CarPickUpCityCode1 (else offices within 5 km of CarPickUpLatitude/-Longitude), one fare per
     * car class for the days between CarPickUpDate1/Time1 and CarDropOffDate1/Time1. An office
     * closed at either time gives a CarFareError instead.
     */
    String fares(BookingServer.Call call) {
        if (server.signedIn(call) == null) {
            return BookingServer.expired("CarFareResult");
        }
        LocalDateTime from = asked(call.text("CarPickUpDate1"), call.text("CarPickUpTime1"));
        LocalDateTime to = asked(call.text("CarDropOffDate1"), call.text("CarDropOffTime1"));
        List<Element> offices = offices(call);
        Xml x = new Xml("CarFareResult").start("CarFareResponse");
        List<String[]> errors = new ArrayList<>();
        for (Element office : offices) {
            Element chain = data.find("chain", "code", office.getAttribute("chain"));
            String error = null;
            if (from == null || to == null) {
                error = "Ugyldig dato eller klokkeslett";
            } else if (!to.isAfter(from)) {
                error = "Innleveringen må være etter hentingen";
            } else if (from.isBefore(LocalDateTime.now())) {
                error = "Hentingen kan ikke være tilbake i tid";
            } else if (closed(office, from.toLocalTime()) || closed(office, to.toLocalTime())) {
                error = office.getAttribute("name") + " har åpent " + office.getAttribute("open") + "–" + office.getAttribute("close");
            }
            if (error != null) {
                errors.add(new String[]{chain.getAttribute("code"), chain.getAttribute("name"), error});
                continue;
            }
            long days = days(from, to);
            for (Element carClass : data.all("carclass")) {
                String value = "CB_" + office.getAttribute("code") + "_" + carClass.getAttribute("code") + "_" + from.format(MINUTE) + "_" + to.format(MINUTE);
                x.start("CarFare").attr("CarFareText", "Fri kjørelengde, forsikring inkludert").attr("CarSupInfo", office.getAttribute("name"))
                        .attr("BookValue", value).attr("Search", value);
                x.start("ValueTotal").attr("Currency", "NOK").text(days * BookingData.number(carClass, "day")).end();
                x.el("BHcar", false).el("AgreedFare", BookingData.flag(chain, "agreed"));
                x.start("Chain").el("Code", chain.getAttribute("code")).el("Name", chain.getAttribute("name")).end();
                location(x, "PickUpLocation", office);
                location(x, "DropOffLocation", office);
                car(x, carClass);
                x.el("PickUpDateTime", from.format(SHOWN)).el("DropOffDateTime", to.format(SHOWN));
                x.end();
            }
        }
        x.end();
        for (String[] error : errors) {
            x.start("CarFareError").start("CarFareErrorCompany")
                    .start("Chain").el("Code", error[0]).el("Name", error[1]).end()
                    .el("ErrorText", error[2]).end().end();
        }
        return x.toString();
    }

    private List<Element> offices(BookingServer.Call call) {
        String code = call.text("CarPickUpCityCode1");
        List<Element> result = new ArrayList<>();
        for (Element office : data.all("office")) {
            if (office.getAttribute("code").equalsIgnoreCase(code)) {
                result.add(office);
                return result;
            }
            if (office.getAttribute("city").equalsIgnoreCase(code)) {
                result.add(office);
            }
        }
        if (result.isEmpty()) {
            try {
                double lat = Double.parseDouble(call.text("CarPickUpLatitude"));
                double lon = Double.parseDouble(call.text("CarPickUpLongitude"));
                for (Element office : data.all("office")) {
                    if (BookingData.km(office, lat, lon) <= 5) {
                        result.add(office);
                    }
                }
            } catch (RuntimeException e) {
                // no position given
            }
        }
        return result;
    }

    private static LocalDateTime asked(String ddMMyyyy, String hhmm) {
        try {
            return LocalDateTime.parse(ddMMyyyy + hhmm, ASKED);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean closed(Element office, LocalTime time) {
        return time.isBefore(LocalTime.parse(office.getAttribute("open"))) || time.isAfter(LocalTime.parse(office.getAttribute("close")));
    }

    /** Started 24-hour periods, at least one. */
    private static long days(LocalDateTime from, LocalDateTime to) {
        long minutes = Duration.between(from, to).toMinutes();
        return Math.max(1, (minutes + 24 * 60 - 1) / (24 * 60));
    }

    private static void location(Xml x, String name, Element office) {
        x.start(name).el("Code", office.getAttribute("code"))
                .el("Address", office.getAttribute("address") + ", " + office.getAttribute("zip") + " " + office.getAttribute("zipName"))
                .start("GeoCode").el("Latitude", office.getAttribute("lat")).el("Longitude", office.getAttribute("lon")).end()
                .el("OpenTime", office.getAttribute("open")).el("CloseTime", office.getAttribute("close")).end();
    }

    /** The car of a class (ACar); its class, type, transmission and air letters come from the class code. */
    static void car(Xml x, Element carClass) {
        String code = carClass.getAttribute("code");
        x.start("Car")
                .start("Class").el("Code", carClass.getAttribute("class")).el("Description", carClass.getAttribute("classText")).end()
                .start("Type").el("Code", code.substring(1, 2)).el("Description", carClass.getAttribute("type")).end()
                .start("Transmission").el("Code", code.substring(2, 3)).el("Description", carClass.getAttribute("transmission")).end()
                .start("AirCondition").el("Code", code.substring(3, 4)).el("Description", carClass.getAttribute("air")).end()
                .el("Model", carClass.getAttribute("model")).el("Description", code)
                .end();
    }

    /**
     * wg3.wsc/xw-webgate-3-car-fare-rule-xml?Search=CB_..., read as ACarFareRuleResult: price,
     * office and terms of the fare.
     */
    String rules(BookingServer.Call call) {
        if (server.signedIn(call) == null) {
            return BookingServer.expired("CarFareRuleResult");
        }
        String[] parts = call.text("Search").split("_");
        Xml x = new Xml("CarFareRuleResult");
        Element office = parts.length == 5 && parts[0].equals("CB") ? data.office(parts[1]) : null;
        Element carClass = office == null ? null : data.find("carclass", "code", parts[2]);
        if (carClass == null) {
            return x.toString();
        }
        LocalDateTime from;
        LocalDateTime to;
        try {
            from = LocalDateTime.parse(parts[3], MINUTE);
            to = LocalDateTime.parse(parts[4], MINUTE);
        } catch (RuntimeException e) {
            return x.toString();
        }
        long days = days(from, to);
        int price = BookingData.number(carClass, "day");
        x.start("CarFareRuleResponse");
        x.start("CarFareRuleHead").attr("Title", "Pris")
                .start("CarFareRuleLine").attr("Text", days + " døgn à " + price + " NOK").end()
                .start("CarFareRuleLine").attr("Text", "Totalt " + days * price + " NOK").end()
                .end();
        x.start("CarFareRuleHead").attr("Title", "Henting og levering")
                .start("CarFareRuleLine").attr("Text", office.getAttribute("name") + ", " + office.getAttribute("address")).end()
                .start("CarFareRuleLine").attr("Text", "Åpent " + office.getAttribute("open") + "–" + office.getAttribute("close")).end()
                .end();
        x.start("CarFareRuleHead").attr("Title", "Vilkår")
                .start("CarFareRuleLine").attr("Text", "Fri kjørelengde.").end()
                .start("CarFareRuleLine").attr("Text", "Bilen hentes og leveres med full tank.").end()
                .end();
        return x.toString();
    }
}
