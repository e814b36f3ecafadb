// Stand-in for the travel agency's booking server, which can't be had: an in-process HTTP server
// on 127.0.0.1 that answers the paths the app calls, in the XML the app's readers parse, computed
// from the request and the data set in stubs/booking-data.xml.
package no.dorlelia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.w3c.dom.Element;

/**
 * Start with {@link #start()}, point the app at {@link #url()}, stop with {@link #stop()}. A
 * log-in gives a LoginID that later calls carry; {@link #expireSessions()} makes them all
 * answer 401 so the app logs in again.
 */
public final class BookingServer {
    /** System property naming the data file; else stubs/booking-data.xml under the working directory. */
    public static final String DATA_PROPERTY = "booking.data";

    final BookingData data;
    private final HttpServer http;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Map<String, String>> registrations = new LinkedHashMap<>();
    private final Map<String, String> sentPasswords = new HashMap<>();
    final ProfileAnswers profile;
    final TripAnswers trips;
    final FlightAnswers flights;
    final HotelAnswers hotels;
    final CarAnswers cars;

    private BookingServer(BookingData data) throws IOException {
        this.data = data;
        profile = new ProfileAnswers(this);
        trips = new TripAnswers(this);
        flights = new FlightAnswers(this);
        hotels = new HotelAnswers(this);
        cars = new CarAnswers(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public static BookingServer start() {
        return start(new File(System.getProperty(DATA_PROPERTY, "stubs/booking-data.xml")));
    }

    public static BookingServer start(File dataFile) {
        // The app's SAX handlers read localName, which Android's parser fills by default and the
        // JDK's only when namespace-aware.
        if (System.getProperty("javax.xml.parsers.SAXParserFactory") == null) {
            System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
        }
        try {
            BookingServer server = new BookingServer(new BookingData(dataFile));
            server.http.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("Booking server did not start with " + dataFile, e);
        }
    }

    /** For example http://127.0.0.1:PORT, without a closing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ----- hooks for tests -----

    /** Every LoginID given so far stops working; calls carrying one get error 401. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** Push registrations kept: registration id to its User (user name), DeviceType and Except. */
    public synchronized Map<String, Map<String, String>> registrations() {
        Map<String, Map<String, String>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, String>> e : registrations.entrySet()) {
            copy.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
        }
        return copy;
    }

    /** The password the last reset sent to the user, or null. */
    public synchronized String sentPassword(String username) {
        return sentPasswords.get(username);
    }

    /**
     * A field of the user's record as the data file names it (first, last, password, seat,
     * easyMember...), as it stands now.
     */
    public synchronized String userField(String username, String field) {
        Element user = data.user(username);
        return user == null ? null : user.getAttribute(field);
    }

    /** The user's order numbers, bookings made here included. */
    public synchronized List<Integer> orderNumbers(String username) {
        List<Integer> result = new ArrayList<>();
        for (Element order : data.orders(data.user(username))) {
            result.add(Integer.parseInt(order.getAttribute("no")));
        }
        return result;
    }

    /** The day the data's day offsets count from. */
    public LocalDate today() {
        return data.today;
    }

    // ----- sessions -----

    String newSession(Element user) {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
        sessions.put(id, user.getAttribute("no"));
        return id;
    }

    /** The user whose LoginID the call carries, or null with status 401 set. */
    Element signedIn(Call call) {
        String id = call.get("LoginID");
        String no = id == null ? null : sessions.get(id);
        if (no == null) {
            call.status = 401;
            return null;
        }
        return data.userByNo(no);
    }

    /** The answer to a call whose LoginID has expired or is unknown. */
    static String expired(String root) {
        return new Xml(root).start("SystemError").attr("ErrorCode", "401")
                .attr("ErrorText", "Innloggingen er utløpt. Logg inn på nytt.").end().toString();
    }

    void sendPassword(Element user, String password) {
        sentPasswords.put(user.getAttribute("username"), password);
    }

    void register(String id, Map<String, String> registration) {
        registrations.put(id, registration);
    }

    Map<String, String> registration(String id) {
        return registrations.get(id);
    }

    Map<String, String> unregister(String id) {
        return registrations.remove(id);
    }

    // ----- HTTP -----

    /** One request: its method and its query and form parameters, names in any case. */
    static final class Call {
        final String method;
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        int status = 200;

        Call(String method) {
            this.method = method;
        }

        String get(String name) {
            return params.get(name);
        }

        /** The parameter, or "" when it is missing. */
        String text(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        void read(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.putIfAbsent(name, value);
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange.getRequestMethod().toUpperCase(Locale.ROOT));
        call.read(exchange.getRequestURI().getRawQuery());
        call.read(readBody(exchange.getRequestBody()));
        String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);

        String answer;
        try {
            synchronized (this) {
                answer = route(path, call);
            }
        } catch (RuntimeException e) {
            System.err.println("BookingServer " + path + ": " + e);
            call.status = 500;
            answer = new Xml("Error").start("SystemError").attr("ErrorCode", "500").attr("ErrorText", e.toString()).end().toString();
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(call.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** The answer for the path, or null for a path the server does not have (404). */
    private String route(String path, Call call) {
        switch (path) {
            // log-in, profile and settings
            case "/cgiip.wsc/webgate/xmlapi/login/xw-login":
                return profile.login(call);
            case "/wg3.wsc/xw-webgate-3-login-xml":
                return profile.loginXml(call);
            case "/cgiip.wsc/xw-webgate-xmlapi-login-get-password":
                return profile.newPassword(call);
            case "/wg3.wsc/webgate/xmlapi/login/xw-set-easymember":
                return profile.acceptTerms(call);
            case "/wg3.wsc/webgate/xmlapi/login/xw-user":
                return profile.user(call);
            case "/wg3.wsc/webgate/xmlapi/base/xw-customer":
                return profile.customer(call);
            case "/wg3.wsc/xw-webgate-xmlapi-set-tac":
                return profile.setTac(call);
            case "/wg3.wsc/xw-webgate-xmlapi-change-pwd":
                return profile.changePassword(call);
            case "/wg3.wsc/xw-webgate-xmlapi-validate-cc":
                return profile.validateCard(call);
            case "/wg3.wsc/xw-webgate-xmlapi-validate-fqv.p":
                return profile.validateBonusCard(call);
            case "/wg3.wsc/webgate/xmlapi/login/xw-fop":
                return profile.formsOfPayment(call);
            case "/cgiip.wsc/webgate/xmlapi/notification/xw-registrationid":
                return profile.registration(call);
            // trips and bookings
            case "/wg3.wsc/xw-webgate-xmlapi-travel":
                return trips.travel(call);
            case "/wg3.wsc/webgate/xmlapi/itinerary/xw-itinerary":
                return trips.itinerary(call);
            case "/wg3.wsc/xw-webgate-xmlapi-book":
                return trips.book(call);
            case "/wg3.wsc/xw-webgate-3-xmlapi-change-air-book":
                return trips.changeFlight(call);
            // destinations and flights
            case "/wg3.wsc/xw-webgate-xmlapi-dest-01":
                return flights.destinations(call);
            case "/wg3.wsc/webgate/xmlapi/air/xw-avail":
                return flights.availability(call);
            case "/wg3.wsc/webgate/xmlapi/air/xw-avail-fare":
                return flights.availabilityFare(call);
            case "/cgiip.wsc/webgate/xmlapi/air/xw-fare":
                return flights.fares(call);
            case "/wg3.wsc/webgate/xmlapi/air/xw-creditcardfee":
                return flights.cardFee(call);
            // hotels
            case "/wg3.wsc/xw-webgate-xmlapi-hotel-avail":
                return hotels.availability(call);
            case "/wg3.wsc/xw-webgate-xmlapi-hotel-fare":
                return hotels.rooms(call);
            case "/wg3.wsc/xw-webgate-xmlapi-hotel-fare-rule":
                return hotels.rules(call);
            case "/cgiip.wsc/webgate/xmlapi/base/xw-currency-convert":
                return hotels.convertCurrency(call);
            // cars
            case "/wg3.wsc/webgate/xmlapi/car/xw-car-fare":
                return cars.fares(call);
            case "/wg3.wsc/xw-webgate-3-car-fare-rule-xml":
                return cars.rules(call);
            default:
                return null;
        }
    }
}
