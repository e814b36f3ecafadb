/*
 * Adds a trip's itinerary items as events to one of the user's Google calendars. The public entry
 * point checkAndAddEvents checks its preconditions in order: Play services present, an account
 * chosen, network up, and a writable calendar chosen. The first unmet check starts a dialog, a
 * picker or a background fetch, and each of these calls checkAndAddEvents again once resolved, so
 * the flow resumes until every check passes. The hosting activity must forward its
 * onActivityResult calls here for the picker, consent and Play services steps to continue. Fields
 * shared by the main-thread steps and the two background tasks hold the pending itineraries and
 * the chosen calendar ID, and both are cleared after each insert run.
 */
package no.dorlelia.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.CalendarScopes;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import no.dorlelia.R;
import no.dorlelia.model.CarRental;
import no.dorlelia.model.Flight;
import no.dorlelia.model.HotelStay;
import no.dorlelia.model.Itinerary;
import no.dorlelia.model.Rail;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import timber.log.Timber;

public class CalendarService {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; they
     * must differ from any other codes the hosting activity uses, or a result would be routed to
     * the wrong branch.
     */
    private final static int REQUEST_ACCOUNT_PICKER = 1000;
    private final static int REQUEST_AUTHORIZATION = 1001;
    private final static int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    /**
     * The full calendar scope is requested, which covers both listing the user's calendars and
     * inserting events.
     */
    private static final String[] SCOPES = {CalendarScopes.CALENDAR};
    private AppCompatActivity activityContext;
    private GoogleAccountCredential mCredential;
    private Calendar mService;
    /**
     * Itineraries waiting to be added; set by checkAndAddEvents so that each later call, after a
     * dialog or picker, resumes with the same trip, and set back to null at the end of an insert
     * run.
     */
    private List<Itinerary> currentTrip;
    /**
     * Null means a calendar still has to be picked; it is reset to null after each insert run, so
     * every new call makes a fresh calendar choice, or selects one automatically when only one is
     * writable.
     */
    private String selectedCalendarId = null;

    public CalendarService(AppCompatActivity activityContext){
        this.activityContext = activityContext;
        // The credential retries token requests with exponential back-off; its selected account
        // name stays null until chooseAccount or the account picker sets it.
        mCredential = GoogleAccountCredential.usingOAuth2(activityContext, Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        // When the app settings hold no CALENDAR_ROOT_URL entry, the client library's default root
        // URL is used.
        mService = new Calendar.Builder(
                transport, jsonFactory, mCredential)
                // The calendar server replacement is set here the way DEBUG_DOMAIN_URL sets the booking server.
                .setRootUrl(activityContext.getSharedPreferences(activityContext.getString(R.string.app_settings_name), Context.MODE_PRIVATE)
                        .getString("CALENDAR_ROOT_URL", Calendar.DEFAULT_ROOT_URL))
                .setApplicationName(activityContext.getString(R.string.app_name))
                .build();
    }

    /**
     * The order matters: fetching calendars needs an account and a network, and choosing an
     * account needs Play services. Only the offline branch stops with no way back in, so the
     * caller must call again. Example: a first call with no account shows the picker; its result
     * calls this again, the calendar list is fetched, and with two writable calendars a click in
     * the dialog calls this once more before addEvents runs.
     */
    public void checkAndAddEvents(List<Itinerary> itineraries) {
        currentTrip = itineraries;
        if (!isGooglePlayServicesAvailable()) {
            // If the Play services status cannot be resolved by the user, no dialog is shown and
            // the flow ends here.
            acquireGooglePlayServices();
        } else if (mCredential.getSelectedAccountName() == null) {
           chooseAccount();
        } else if (!isDeviceOnline()) {
            Toast.makeText(activityContext, R.string.no_network_message, Toast.LENGTH_SHORT).show();
        } else if ( selectedCalendarId == null) {
            pickCalendar();
        } else {
            addEvents();
        }
    }
    /**
     * Attempts to set the account used with the API credentials. If only one
     * account exists it is selected directly; otherwise, if no account name
     * has been selected, an account picker dialog is shown to the user.
     */
    private void chooseAccount() {
        // With zero or several accounts on the device the picker is launched; an account is taken
        // without asking only when there is exactly one.
        Account[] accounts = mCredential.getAllAccounts();
        Timber.d("chooseAccount accounts:%s", accounts.length);
        if(accounts.length == 1) {
            mCredential.setSelectedAccountName(accounts[0].name);
            // Calling the entry point again resumes the checks with the account just set.
            checkAndAddEvents(currentTrip);
            return;
        }
        if (mCredential.getSelectedAccountName() == null) {
            Timber.d("getSelectedAccountName is null ");
            // The picked account comes back through onActivityResult under REQUEST_ACCOUNT_PICKER.
            activityContext.startActivityForResult(mCredential.newChooseAccountIntent(),REQUEST_ACCOUNT_PICKER);
        } else {
            checkAndAddEvents(currentTrip);
        }
    }

    /**
     * Fetch a list of the users calendars and select before adding events.
     */
    private void pickCalendar() {
        Timber.d("pickCalendar");
        // The list is fetched off the main thread; onPostExecute then selects a calendar, asks the
        // user, or reports that none is writable.
        new PickCalendarTask().execute();
    }

    private void addEvents() {
        // The task reads currentTrip and selectedCalendarId from the fields rather than from the
        // argument passed here.
        new AddEventsTask().execute(currentTrip);
    }

    /**
     * Prepare event
     */
    private Event prepareEvent(Itinerary itinerary) {
        // Builds one Event from an itinerary: start and end times first, then a summary,
        // description and location formatted per subtype with localized labels. An itinerary of
        // any other subtype keeps all three text fields null and carries only its times.
        String summary = null; // Event title
        String description = null; // Event description
        String location = null; // Event location

        DateTime departureTime = itinerary.getDepartureDate();
        DateTime arrivalTime = itinerary.getArrivalDate();

        Event event = new Event();
        // Both start and end take their time zone ID from the departure time's zone, read here
        // before the hotel branch below re-zones the times.
        EventDateTime start = new EventDateTime().setTimeZone(departureTime.getZone().getID());
        EventDateTime end = new EventDateTime().setTimeZone(departureTime.getZone().getID());

        if(itinerary instanceof HotelStay){
            // If hotel, set departure to 2pm and arrival to noon (default checkin/checkout)
            departureTime = departureTime.withZoneRetainFields(DateTimeZone.getDefault()).withMillisOfDay(50400000);
            // withZoneRetainFields keeps the date and clock fields but reads them in the device's
            // default zone, then withMillisOfDay sets the clock: 43,200,000 ms is 12 hours, as
            // 50,400,000 ms above is 14 hours.
            arrivalTime = arrivalTime.withZoneRetainFields(DateTimeZone.getDefault()).withMillisOfDay(43200000);
        }

        // The Joda value is converted to the API client's DateTime through epoch milliseconds, so
        // the instant is kept whatever zone the Joda object carries.
        start.setDateTime(new com.google.api.client.util.DateTime(departureTime.getMillis()));
        end.setDateTime(new com.google.api.client.util.DateTime(arrivalTime.getMillis()));

        event.setStart(start);
        event.setEnd(end);

        // Format event summary
        if(itinerary instanceof Flight){
            // The summary holds the flight label, carrier code and flight number, short origin and
            // destination codes, and the reference, e.g. "label: XX 123, AAA - BBB, label: ref".
            Flight flight = ((Flight) itinerary);

            summary = String.format(Locale.getDefault(), "%s: %s %s, %s - %s, %s: %s",
                    activityContext.getString(R.string.calendar_event_flight_label),
                    flight.getCarrierCode(),
                    flight.getFlightNumber(),
                    flight.getOriginShort(),
                    flight.getDestinationShort(),
                    activityContext.getString(R.string.calendar_event_reference_label),
                    flight.getReference()
            );

            // The seat is appended to this summary and to the description below only when
            // non-empty, so an empty seat leaves no bare label.
            if(!TextUtils.isEmpty(flight.getSeat())){
                summary = String.format(Locale.getDefault(), "%s, %s: %s",
                        summary,
                        activityContext.getString(R.string.calendar_event_seat_label),
                        flight.getSeat()
                );
            }

            // The status line is followed by a blank line, then the flight number, departure and
            // arrival lines, each with the short-format clock time and three forms of the place
            // name.
            description = String.format(Locale.getDefault(),"%s: %s\n\n" +
                            "%s: %s %s\n" +
                            "%s: %s %s, %s, %s\n" +
                            "%s: %s %s, %s, %s",
                    activityContext.getString(R.string.calendar_event_status_label),
                    flight.getStatusDisp(),

                    activityContext.getString(R.string.calendar_event_flight_no_label),
                    flight.getCarrierCode(),
                    flight.getFlightNumber(),

                    activityContext.getString(R.string.calendar_event_departure_label),
                    departureTime.toString(DateTimeFormat.shortTime()),
                    flight.getOrigin(),
                    flight.getOriginLong(),
                    flight.getOriginShort(),

                    activityContext.getString(R.string.calendar_event_arrival_label),
                    arrivalTime.toString(DateTimeFormat.shortTime()),
                    flight.getDestination(),
                    flight.getDestinationLong(),
                    flight.getDestinationShort()
            );

            if(!TextUtils.isEmpty(flight.getSeat())){
                description = String.format(Locale.getDefault(),"%s\n%s: %s",
                        description,
                        activityContext.getString(R.string.calendar_event_seat_label),
                        flight.getSeat()
                );
            }

            // The duration is shown by treating the seconds as an instant after the epoch in UTC
            // and printing its clock: 5400 s becomes 5,400,000 ms, which is 01:30 in the locale's
            // short time pattern.
            description = String.format(Locale.getDefault(),"%s\n\n%s: %s",
                    description,
                    activityContext.getString(R.string.calendar_event_duration_label),
                    new DateTime(flight.getDurationSeconds()*1000, DateTimeZone.UTC).toString(DateTimeFormat.shortTime())
            );

            // The location is the origin followed by its long name in parentheses.
            location = String.format(Locale.getDefault(), "%s (%s)",
                    flight.getOrigin(),
                    flight.getOriginLong()
            );
        } else if(itinerary instanceof HotelStay) {
            HotelStay hotel = ((HotelStay) itinerary);

            // The reference part, with its leading comma, is left out entirely when the
            // confirmation code is empty, so the summary then reads "label: name (label:
            // reference)".
            String confirmationCode = (TextUtils.isEmpty(hotel.getConfirmationCode()) ?
                    "" :
                    String.format(Locale.getDefault(), ", %s: %s",
                            activityContext.getString(R.string.calendar_event_reference_label),
                            hotel.getConfirmationCode()
                    ));

            summary = String.format(Locale.getDefault(), "%s: %s%s (%s: %s)",
                    activityContext.getString(R.string.calendar_event_hotel_label),
                    hotel.getName(),
                    confirmationCode,
                    activityContext.getString(R.string.calendar_event_amadeus_reference_label),
                    hotel.getReference()
            );

            // The hotel arrival label is paired with the itinerary's departure date and the hotel
            // departure label with its arrival date; both are read again from the hotel, so they
            // are not the re-zoned times set above.
            description = String.format(Locale.getDefault(),"%s: %s\n" +
                            "%s: %s\n" +
                            "%s: %s\n" +
                            "%s: %s",

                    activityContext.getString(R.string.calendar_event_status_label),
                    hotel.getStatusDisp(),

                    activityContext.getString(R.string.calendar_event_hotel_arrival_label),
                    hotel.getDepartureDate().toString(DateTimeFormat.longDate()),

                    activityContext.getString(R.string.calendar_event_hotel_departure_label),
                    hotel.getArrivalDate().toString(DateTimeFormat.longDate()),

                    activityContext.getString(R.string.calendar_event_room_type_label),
                    hotel.getRoomType()
            );

            location = String.format(Locale.getDefault(), "%s, %s, %s",
                    hotel.getStreet(),
                    hotel.getZipName(),
                    hotel.getCityName()
            );

            // The phone number is appended to the address only when present.
            if(!TextUtils.isEmpty(hotel.getPhoneNumber())){
                location = String.format(Locale.getDefault(),"%s, %s: %s",
                        location,
                        activityContext.getString(R.string.calendar_event_phone_no_label),
                        hotel.getPhoneNumber()
                );
            }
        } else if(itinerary instanceof CarRental) {
            CarRental car = ((CarRental) itinerary);

            // This is the same optional reference part as for hotels, built from the rental's
            // confirmation code.
            String confirmationCode = (TextUtils.isEmpty(car.getConfirmationCode()) ?
                    "" :
                    String.format(Locale.getDefault(), ", %s: %s",
                            activityContext.getString(R.string.calendar_event_reference_label),
                            car.getConfirmationCode()
                    ));

            summary = String.format(Locale.getDefault(), "%s: %s%s (%s: %s)",
                    activityContext.getString(R.string.calendar_event_car_label),
                    car.getChainName(),
                    confirmationCode,
                    activityContext.getString(R.string.calendar_event_amadeus_reference_label),
                    car.getReference()
            );

            // The pick-up and drop-off lines each show the long date and the short time of the
            // departure and arrival times.
            description = String.format(Locale.getDefault(),"%s: %s\n" +
                            "%s: %s\n" +
                            "%s: %s, %s\n" +
                            "%s: %s, %s\n" +
                            "%s: %s\n" +
                            "%s: %s",

                    activityContext.getString(R.string.calendar_event_status_label),
                    car.getStatusDisp(),

                    activityContext.getString(R.string.calendar_event_car_company_label),
                    car.getChainName(),

                    activityContext.getString(R.string.calendar_event_pickup_label),
                    departureTime.toString(DateTimeFormat.longDate()),
                    departureTime.toString(DateTimeFormat.shortTime()),

                    activityContext.getString(R.string.calendar_event_dropoff_label),
                    arrivalTime.toString(DateTimeFormat.longDate()),
                    arrivalTime.toString(DateTimeFormat.shortTime()),

                    activityContext.getString(R.string.calendar_event_car_type_label),
                    car.getType(),

                    activityContext.getString(R.string.calendar_event_car_class_label),
                    car.getCarClass()
            );

            // Transmission and air-conditioning lines are appended only when non-empty, in that
            // order.
            if(!TextUtils.isEmpty(car.getTransmission())) {
                description = String.format(Locale.getDefault(), "%s\n%s: %s",
                        description,
                        activityContext.getString(R.string.calendar_event_car_transmission_label),
                        car.getTransmission()
                );
            }

            if(!TextUtils.isEmpty(car.getAirConditioning())) {
                description = String.format(Locale.getDefault(), "%s\n%s: %s",
                        description,
                        activityContext.getString(R.string.calendar_event_car_ac_label),
                        car.getAirConditioning()
                );
            }
        } else if(itinerary instanceof Rail) {
            Rail train = ((Rail) itinerary);

            // The summary gives both clock times with their places, e.g. "label: 08:00 A - 14:30
            // B", with a locale-dependent time format.
            summary = String.format(Locale.getDefault(), "%s: %s %s - %s %s",
                    activityContext.getString(R.string.calendar_event_train_label),
                    departureTime.toString(DateTimeFormat.shortTime()),
                    train.getDepartureLocation(),
                    arrivalTime.toString(DateTimeFormat.shortTime()),
                    train.getArrivalLocation()
            );

            // Six lines cover operator, carriage and seat, class, departure, arrival and ticket
            // pickup point; the reference and pickup code follow after a blank line below.
            description = String.format(Locale.getDefault(),"%s: %s\n" +
                            "%s: %s - %s %s\n" +
                            "%s: %s\n" +
                            "%s: %s %s\n" +
                            "%s: %s %s\n" +
                            "%s: %s",

                    activityContext.getString(R.string.calendar_event_rail_company_label),
                    train.getCarrierName(),

                    activityContext.getString(R.string.calendar_event_carriage_label),
                    train.getCarriageDisp(),
                    activityContext.getString(R.string.calendar_event_seat_label),
                    train.getSeatDisp(),

                    activityContext.getString(R.string.calendar_event_class_label),
                    train.getTicketClass(),

                    activityContext.getString(R.string.calendar_event_departure_label),
                    departureTime.toString(DateTimeFormat.shortTime()),
                    train.getDepartureLocation(),

                    activityContext.getString(R.string.calendar_event_arrival_label),
                    arrivalTime.toString(DateTimeFormat.shortTime()),
                    train.getArrivalLocation(),

                    activityContext.getString(R.string.calendar_event_ticket_pickup_label),
                    train.getPickUpPoint()
            );

            description = String.format(Locale.getDefault(),"%s\n\n%s: %s\n%s: %s",
                    description,
                    activityContext.getString(R.string.calendar_event_reference_label),
                    train.getGdsPNR(),

                    activityContext.getString(R.string.calendar_event_ticket_pickup_code_label),
                    train.getPickUpReference()
            );
        }

        // Fields still null here, when the itinerary matched no subtype, stay unset on the event.
        event.setSummary(summary);
        event.setDescription(description);
        event.setLocation(location);

        return event;
    }

    /**
     * onActivityResult handler
     */
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code falls through with no action.
        switch(requestCode) {
            case REQUEST_GOOGLE_PLAY_SERVICES:
                // A result other than OK ends the flow with a message; OK runs the checks again,
                // which test Play services once more.
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(activityContext,R.string.google_play_services_error, Toast.LENGTH_LONG).show();
                } else {
                    checkAndAddEvents(currentTrip);
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                Timber.d("from account picker");
                // A cancelled picker or a result without an account name leaves the account unset,
                // and the flow stops without a message.
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        mCredential.setSelectedAccountName(accountName);
                        checkAndAddEvents(currentTrip);
                    }
                }
                break;
            case REQUEST_AUTHORIZATION:
                // After the user grants consent, calling the entry point again repeats the
                // calendar fetch, which can now succeed; any other result ends the flow.
                if (resultCode == Activity.RESULT_OK) {
                    checkAndAddEvents(currentTrip);
                }
                break;
        }
    }

    /**
     * Checks whether the device currently has a network connection.
     * @return true if the device has a network connection, false otherwise.
     */
    private boolean isDeviceOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) activityContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo .isConnected());
    }

    /**
     * Check that Google Play services APK is installed and up to date.
     * @return true if Google Play Services is available and up to
     *     date on this device; false otherwise.
     */
    private boolean isGooglePlayServicesAvailable() {
        return (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activityContext) == ConnectionResult.SUCCESS);
    }

    /**
     * Attempt to resolve a missing, out-of-date, invalid or disabled Google
     * Play Services installation via a user dialog, if possible.
     */
    private void acquireGooglePlayServices() {
        // The status is queried again here to decide whether a user dialog can help.
        final int connectionStatusCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(activityContext);
        if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Display an error dialog showing that Google Play Services is missing
     * or out of date.
     * @param connectionStatusCode code describing the presence (or lack of)
     *     Google Play Services on this device.
     */
    private void  showGooglePlayServicesAvailabilityErrorDialog(
            final int connectionStatusCode) {
        // The outcome of the dialog arrives in onActivityResult under
        // REQUEST_GOOGLE_PLAY_SERVICES.
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
                connectionStatusCode,
                activityContext,
                REQUEST_GOOGLE_PLAY_SERVICES);
        dialog.show();
    }


    /**
     * Pairs a calendar ID with its display name for the picker; ArrayAdapter displays toString, so
     * rows show names while the ID is read back on click.
     */
    private class CalendarItem {

        private String id;
        private String name;

        CalendarItem(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Adds event(s) to selected calendar
     */
    private class AddEventsTask extends AsyncTask<List<Itinerary>, Void, Void> {
        /**
         * Holds only the last insert failure; a single failure makes the whole run report failure
         * even when other events were added.
         */
        private Exception exception;

        @Override
        protected Void doInBackground(List<Itinerary>... lists) {
            // Events are inserted one at a time into selectedCalendarId; an IOException on one
            // item is recorded and the loop goes on with the next.
            if(currentTrip != null){
                for(Itinerary itinerary : currentTrip){
                    Event event = prepareEvent(itinerary);
                    if(event != null) {
                        try {
                            mService.events().insert(selectedCalendarId, event).execute();
                        } catch (IOException e) {
                            exception = e;
                            e.printStackTrace();
                        }
                    }
                }
            }
                // With both fields cleared, the next checkAndAddEvents call must supply a trip and
                // will pick a calendar again; these writes happen on the background thread.
                currentTrip = null;
                selectedCalendarId = null;
                return null;
        }

        @Override
        protected void onPostExecute(Void _nothing) {
            // The toast reflects whether any insert threw, not how many succeeded.
            if (exception != null) {
                Toast.makeText(activityContext, R.string.calendar_event_failure,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activityContext, R.string.calendar_event_confirmation,
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Asynchronously fetches list of users writable calendars
     */
    private class PickCalendarTask extends AsyncTask<Void, Void, List<CalendarListEntry>> {

        private Exception exception = null;
        @Override
        protected List<CalendarListEntry> doInBackground(Void... voids) {
            try {
                CalendarList calendarList = mService.calendarList().list().execute();

                ArrayList<CalendarListEntry> calendars = new ArrayList<>();

                for(CalendarListEntry entry : calendarList.getItems()) {
                    // Only calendars where the user's access role is owner or writer are kept,
                    // since only those accept new events.
                    if(entry.getAccessRole().equals("owner") || entry.getAccessRole().equals("writer")){
                        calendars.add(entry);
                    }
                }

                return calendars;
            } catch (Exception e) {
                // Any exception yields an empty list but also sets exception, so onPostExecute
                // takes the error branch, not the no-calendars message.
                exception = e;
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(final List<CalendarListEntry> calendars) {
            if (exception != null) {
                // Only a consent request is acted on: its intent is launched and the result
                // returns as REQUEST_AUTHORIZATION. Other exceptions end the flow without a
                // message.
                if (exception instanceof UserRecoverableAuthIOException) {
                    UserRecoverableAuthIOException
                            e = (UserRecoverableAuthIOException) exception;
                    activityContext.startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
                }
            } else {
                switch(calendars.size()){
                    case 0:
                        Toast.makeText(activityContext, R.string.error_no_writable_calendars,
                                Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 1:
                        // A single writable calendar is used without asking, and inserts start
                        // straight away.
                        selectedCalendarId = calendars.get(0).getId();
                        addEvents();
                        break;
                    default:
                        // With several calendars, a single-choice dialog lists them with the first
                        // row pre-checked; a calendar is chosen only when a row is clicked.
                        List<CalendarItem> calendarItems = new ArrayList<>();
                        for (CalendarListEntry item : calendars) {
                            calendarItems.add(new CalendarItem(item.getId(), item.getSummary()));
                        }

                        final ArrayAdapter<CalendarItem> adapter =
                                new ArrayAdapter<>(activityContext,
                                        android.R.layout.simple_list_item_1,
                                        calendarItems);

                        AlertDialog pickerDialog = new AlertDialog.Builder(activityContext)
                                .setTitle(R.string.title_pick_calendar)
                                .setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Setting the ID and calling the entry point again reruns
                                        // the earlier checks, which now reach addEvents because an
                                        // ID is set.
                                        selectedCalendarId = adapter.getItem(which).getId();
                                        checkAndAddEvents(currentTrip);
                                        dialog.dismiss();
                                    }
                                }).create();
                        pickerDialog.show();
                }
            }
        }
    }
}
