// Stand-in for the Google Calendar API server, which can't be reached here: an in-process HTTP
// server on 127.0.0.1 for the served Calendar client (its rootUrl pointed at url()). It answers
// the two calls the app makes, the user's calendar list and an event insert, from the calendars it
// keeps per account; the account comes from the token of the sign-in stand-in (GoogleAuthUtil).
package no.dorlelia.stub;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Start with {@link #start()}, point the client at {@link #url()}, stop with {@link #stop()}.
 * Every account has its own primary calendar (id: the account name, role owner); more calendars
 * shared with an account are added with {@link #addCalendar}.
 */
public final class CalendarServer {
    private static final String SCOPE = "https://www.googleapis.com/auth/calendar";
    private static final String PREFIX = "/calendar/v3/";

    private final JsonFactory json = JacksonFactory.getDefaultInstance();
    private final HttpServer http;
    private final Map<String, Calendar> calendars = new LinkedHashMap<>();
    private int nextId = 1;

    private static final class Calendar {
        final String id;
        final String account;
        final String summary;
        final String accessRole;
        final List<GenericJson> events = new ArrayList<>();

        Calendar(String id, String account, String summary, String accessRole) {
            this.id = id;
            this.account = account;
            this.summary = summary;
            this.accessRole = accessRole;
        }
    }

    private CalendarServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public static CalendarServer start() {
        try {
            CalendarServer server = new CalendarServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Calendar server did not start", e);
        }
    }

    /** The client's root URL, for example http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Shares a new calendar with the account; accessRole is owner, writer, reader or freeBusyReader. */
    public synchronized String addCalendar(String account, String summary, String accessRole) {
        primary(account);
        String id = "c" + (nextId++) + "@group.calendar.stub";
        calendars.put(id, new Calendar(id, account, summary, accessRole));
        return id;
    }

    /** The events inserted in a calendar, as sent, with the id given here. */
    public synchronized List<Map<String, Object>> events(String calendarId) {
        List<Map<String, Object>> copy = new ArrayList<>();
        Calendar calendar = calendars.get(calendarId);
        if (calendar != null) {
            for (GenericJson event : calendar.events) {
                copy.add(new LinkedHashMap<>(event));
            }
        }
        return copy;
    }

    private Calendar primary(String account) {
        return calendars.computeIfAbsent(account, id -> new Calendar(id, account, account, "owner"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        String answer;
        try {
            synchronized (this) {
                String account = account(exchange.getRequestHeaders().getFirst("Authorization"));
                String path = exchange.getRequestURI().getRawPath();
                String method = exchange.getRequestMethod();
                if (account == null) {
                    status = 401;
                    answer = error(401, "Invalid Credentials");
                } else if (method.equals("GET") && path.equals(PREFIX + "users/me/calendarList")) {
                    status = 200;
                    answer = calendarList(account);
                } else if (method.equals("POST") && path.startsWith(PREFIX + "calendars/") && path.endsWith("/events")) {
                    String id = URLDecoder.decode(path.substring((PREFIX + "calendars/").length(), path.length() - "/events".length()), "UTF-8");
                    Calendar calendar = calendars.get(id);
                    if (calendar == null || !calendar.account.equals(account)) {
                        status = 404;
                        answer = error(404, "Not Found");
                    } else if (!calendar.accessRole.equals("owner") && !calendar.accessRole.equals("writer")) {
                        status = 403;
                        answer = error(403, "Forbidden");
                    } else {
                        // The client gzips request bodies unless told not to.
                        InputStream in = exchange.getRequestBody();
                        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                            in = new GZIPInputStream(in);
                        }
                        GenericJson event = json.fromInputStream(in, StandardCharsets.UTF_8, GenericJson.class);
                        if (!event.containsKey("start") || !event.containsKey("end")) {
                            status = 400;
                            answer = error(400, "Missing time");
                        } else {
                            event.put("kind", "calendar#event");
                            event.put("id", "e" + (nextId++));
                            event.put("status", "confirmed");
                            calendar.events.add(event);
                            status = 200;
                            answer = json.toString(event);
                        }
                    }
                } else {
                    status = 404;
                    answer = error(404, "Not Found");
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = error(500, String.valueOf(e));
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The account a "Bearer" token of the sign-in stand-in was issued to, when it grants the calendar scope. */
    private String account(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        try {
            String grant = new String(Base64.getUrlDecoder().decode(authorization.substring(7).trim()), StandardCharsets.UTF_8);
            String[] parts = grant.split("\n", 2);
            return parts.length == 2 && parts[1].contains(SCOPE) ? parts[0] : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String calendarList(String account) throws IOException {
        primary(account);
        List<GenericJson> items = new ArrayList<>();
        for (Calendar calendar : calendars.values()) {
            if (calendar.account.equals(account)) {
                GenericJson item = new GenericJson();
                item.put("kind", "calendar#calendarListEntry");
                item.put("id", calendar.id);
                item.put("summary", calendar.summary);
                item.put("accessRole", calendar.accessRole);
                item.put("primary", calendar.id.equals(account));
                items.add(item);
            }
        }
        GenericJson list = new GenericJson();
        list.put("kind", "calendar#calendarList");
        list.put("items", items);
        return json.toString(list);
    }

    private String error(int code, String message) {
        try {
            GenericJson error = new GenericJson();
            error.put("code", code);
            error.put("message", message);
            GenericJson wrapper = new GenericJson();
            wrapper.put("error", error);
            return json.toString(wrapper);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
