// Part of the stand-in for the travel agency's booking server: its data set, read from
// stubs/booking-data.xml and changed by bookings and profile edits while the server runs.
package no.dorlelia.stub;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The data file's elements are the server's records: users, companies with their LACs, cities,
 * airports, flights, hotels with rooms, car offices and classes, and orders with their segments.
 * Edits set attributes on them, and bookings add elements.
 */
final class BookingData {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter ASKED = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    /** The day that "day" offsets in the data count from. */
    final LocalDate today = LocalDate.now();
    private final Element root;

    BookingData(File file) throws Exception {
        root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
    }

    /** A day as the app asks for it (dd.MM.yyyy), or null when it is not one. */
    static LocalDate asked(String ddMMyyyy) {
        try {
            return LocalDate.parse(ddMMyyyy, ASKED);
        } catch (RuntimeException e) {
            return null;
        }
    }

    List<Element> all(String tag) {
        return children(root, tag);
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || n.getNodeName().equals(tag))) {
                result.add((Element) n);
            }
        }
        return result;
    }

    Element find(String tag, String attribute, String value) {
        for (Element e : all(tag)) {
            if (e.getAttribute(attribute).equalsIgnoreCase(value)) {
                return e;
            }
        }
        return null;
    }

    Element user(String username) {
        return username == null ? null : find("user", "username", username.trim());
    }

    Element userByNo(String no) {
        return find("user", "no", no);
    }

    Element lac(String no) {
        for (Element company : all("company")) {
            for (Element lac : children(company, "lac")) {
                if (lac.getAttribute("no").equals(no)) {
                    return lac;
                }
            }
        }
        return null;
    }

    /** The user's LACs in the order of the data; the first is the default one. */
    List<Element> lacs(Element user) {
        List<Element> result = new ArrayList<>();
        for (String no : user.getAttribute("lacs").trim().split("\\s+")) {
            result.add(lac(no));
        }
        return result;
    }

    /** The user's LAC with this number, else the user's first LAC. */
    Element lacOf(Element user, String no) {
        for (Element lac : lacs(user)) {
            if (lac.getAttribute("no").equals(no)) {
                return lac;
            }
        }
        return lacs(user).get(0);
    }

    static Element company(Element lac) {
        return (Element) lac.getParentNode();
    }

    static boolean isPrivate(Element lac) {
        return "Ferie".equalsIgnoreCase(lac.getAttribute("type"));
    }

    Element city(String code) {
        return find("city", "code", code);
    }

    Element airport(String code) {
        return find("airport", "code", code);
    }

    /** The airport with this code, else the first airport of the city with this code. */
    Element airportOrCity(String code) {
        Element airport = airport(code);
        return airport != null ? airport : find("airport", "city", code);
    }

    Element flight(String key) {
        for (Element f : all("flight")) {
            if ((f.getAttribute("carrier") + f.getAttribute("no")).equalsIgnoreCase(key)) {
                return f;
            }
        }
        return null;
    }

    Element hotel(String id) {
        return find("hotel", "id", id);
    }

    static Element room(Element hotel, String code) {
        for (Element room : children(hotel, "room")) {
            if (room.getAttribute("code").equalsIgnoreCase(code)) {
                return room;
            }
        }
        return null;
    }

    Element office(String code) {
        return find("office", "code", code);
    }

    Element order(String no) {
        return find("order", "no", no);
    }

    List<Element> orders(Element user) {
        List<Element> result = new ArrayList<>();
        for (Element order : all("order")) {
            if (order.getAttribute("user").equals(user.getAttribute("no"))) {
                result.add(order);
            }
        }
        return result;
    }

    /** A new order of the user under the LAC, numbered after the highest order number. */
    Element newOrder(Element user, Element lac) {
        int no = 4000;
        for (Element order : all("order")) {
            no = Math.max(no, Integer.parseInt(order.getAttribute("no")));
        }
        no++;
        Element order = add(root, "order");
        order.setAttribute("no", Integer.toString(no));
        order.setAttribute("user", user.getAttribute("no"));
        order.setAttribute("lac", lac.getAttribute("no"));
        order.setAttribute("pnr", "DL" + no);
        return order;
    }

    static Element add(Element parent, String tag) {
        Element e = parent.getOwnerDocument().createElement(tag);
        parent.appendChild(e);
        return e;
    }

    /** A segment's first day: its "date" (yyyyMMdd) when booked here, else today plus its "day". */
    LocalDate date(Element segment) {
        if (!segment.getAttribute("date").isEmpty()) {
            return LocalDate.parse(segment.getAttribute("date"), DAY);
        }
        return today.plusDays(Integer.parseInt(segment.getAttribute("day")));
    }

    static int number(Element e, String attribute) {
        return Integer.parseInt(e.getAttribute(attribute));
    }

    static double decimal(Element e, String attribute) {
        return Double.parseDouble(e.getAttribute(attribute));
    }

    static boolean flag(Element e, String attribute) {
        return "true".equalsIgnoreCase(e.getAttribute(attribute));
    }

    /** Distance in km from the element's lat and lon to the position. */
    static double km(Element e, double lat, double lon) {
        double lat2 = decimal(e, "lat");
        double dLat = Math.toRadians(lat2 - lat);
        double dLon = Math.toRadians(decimal(e, "lon") - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Whether the text holds the keywords, ignoring case. */
    static boolean matches(String text, String keywords) {
        return text.toLowerCase(Locale.ROOT).contains(keywords.trim().toLowerCase(Locale.ROOT));
    }
}
