/*
 * Shows the signed-in user's trips in a pull-to-refresh list, with a header, a last-updated
 * banner, a selector for the user's lacs, booking buttons, and call and email contacts. On
 * creation the activity finishes at once if there is no global user. Otherwise it loads customer
 * data when that is not yet loaded, then fetches trips, converts and sorts them, stores them in
 * the database and rebuilds the views; if an automatic fetch fails, it shows the stored trips
 * instead. The trip list, the last-updated calendar and the refresh flag are shared between the
 * network callbacks and initializeViews, which rebuilds every view binding and can run several
 * times. Extras on the launching intent lead straight to a trip summary or an ISOS screen and are
 * removed once used.
 */
package no.dorlelia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.activity.newcarrental.SelectCarRentalCityActivity;
import no.dorlelia.activity.newhotel.SelectHotelLocationActivity;
import no.dorlelia.activity.newtrip.SelectFromDateActivity;
import no.dorlelia.activity.settings.SettingsMenuActivity;
import no.dorlelia.business.DatabaseHandler;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.business.comparator.TripComparator;
import no.dorlelia.common.DateUtil;
import no.dorlelia.constants.ActivityRequests;
import no.dorlelia.constants.Constants;
import no.dorlelia.model.Lac;
import no.dorlelia.model.Trip;
import no.dorlelia.model.User;
import no.dorlelia.model.api.login.ACustomerBaseResult;
import no.dorlelia.model.api.login.AUserResult;
import no.dorlelia.model.api.order.ATravelOrders;
import no.dorlelia.model.enums.MethodOfPayment;
import no.dorlelia.service.ApiService;
import no.dorlelia.service.BHNotificationService;
import no.dorlelia.service.DataRefresher;
import no.dorlelia.service.MessagingService;
import no.dorlelia.service.ModelConverter;
import no.dorlelia.service.RequestBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class AllTripsActivity extends BaseActivity {
    /**
     * Intent extra keys. The order number is read as an int with 0 as the default, the flight
     * number is only passed on to the summary screen, and for the login flag only its presence is
     * checked.
     */
    public static final String EXTRA_ORDER_NUMBER = "EXTRA_ORDER_NUMBER";
    public static final String EXTRA_FLIGHT_NUMBER = "EXTRA_FLIGHT_NUMBER";
    public static final String EXTRA_LOGIN_SUCCESSFUL = "EXTRA_LOGIN_SUCCESSFUL";
    /**
     * Read by setupBadge. Because the field is static, the badge shows whatever count was last
     * stored, from any instance.
     */
    public static int UnReadNotificationCount = 0;
    /**
     * Set in onCreateOptionsMenu and null until then; setupBadge checks for null, so calling it
     * before the menu exists does nothing.
     */
    public static TextView textCartItemCount;
    /**
     * The time shown in the banner. It starts as the construction time and is overwritten with the
     * saved settings time only when that value parses.
     */
    public Calendar allTripsLastUpdated;
    /**
     * After setLastUpdated this holds the same time as text in the "ddMMyyyy, HH:mm" pattern;
     * until then it is the four-letter text "null".
     */
    public String lastUpdated = "null";
    /**
     * Points at whichever of the two spinner views setupLacSelector picks from the number of lacs.
     */
    AppCompatSpinner lacSpinner;
    RelativeLayout newTripBanner;
    private RelativeLayout personHeader;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Trips in display order. This is replaced by the server or database result, and
     * initializeViews turns a null value into an empty list.
     */
    private List<Trip> allTrips;
    private DatabaseHandler databaseHandler;
    private ApiService apiService;

    /**
     * True only while a fetch started by a swipe is running. It decides whether a network failure
     * shows a message or falls back to the database.
     */
    private boolean isRefreshPressed = false;

    /**
     * The calendar is created here so that getDayText and initializeViews have a time to show even
     * when no saved time parses.
     */
    public AllTripsActivity() {
        allTripsLastUpdated = Calendar.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alltrips_activity);
        personHeader = findViewById(R.id.alltrips_person_header);
        View banner = findViewById(R.id.banner);
        personHeader.setVisibility(View.VISIBLE);
        banner.setVisibility(View.VISIBLE);
        personHeader.setOnClickListener(personHeaderListener());
        databaseHandler = DorleLia.getDatabaseHandler();
        apiService = DorleLia.getApiService();

        // If user is not logged in, close the activity
        if (DorleLia.USER == null) {
            finish();
            return;
        } else {
            // After a fresh login, the stored default lac is loaded and written both onto the
            // in-memory user and back to the database. This happens before initializeViews builds
            // the selector that reads it.
            if (getIntent().hasExtra(EXTRA_LOGIN_SUCCESSFUL)) {
                Lac defaultLac = databaseHandler.getDefaultLac(DorleLia.USER.getUser().getId());
                DorleLia.USER.getUser().setDefaultLac(defaultLac);
                databaseHandler.setUserDefaultLac(DorleLia.USER.getUser(), defaultLac);
            }
            // Views are built first with an empty list, so the header, banner and selector appear
            // while data loads.
            initializeViews();
            // Both branches end in getTripData, because loadCustomerData calls it after success
            // and after failure.
            if (!DorleLia.USER.isCustomerDataLoaded()) {
                loadCustomerData();
            } else {
                getTripData();
            }
        }
        // pushToSummary opens a trip summary or ISOS screen when the launching intent carries
        // those extras.
        allowNotifications();
        refreshNotificationsToken();
        pushToSummary();

    }

    /**
     * Runs only when notifications are enabled. The token stored under "FCM_TOKEN" is compared
     * with the current push token, and registration is updated only when they differ. Because the
     * stored default is empty, a missing stored token counts as changed.
     */
    private void refreshNotificationsToken() {
        if (!DorleLia.USER.getUser().isNotificationsEnabled())
            return;
        SharedPreferences mPrefs = getSharedPreferences(getString(R.string.app_settings_name), MODE_PRIVATE);
        String fcmtoken = mPrefs.getString("FCM_TOKEN", "");
        BHNotificationService.onPushToken((token -> {
            Timber.d("token:%s", token);
            if (!fcmtoken.equals(token))
                BHNotificationService.UpdateRegistrationId(this, getExcept(), token);
        }));
    }

    /**
     * One-time registration. While "MESSAGE_SHOWED" is empty, each creation asks for the push
     * token and registers. The marker is written only inside the token callback, so if no token
     * arrives, the next creation tries again. commit writes synchronously.
     */
    private void allowNotifications() {
        final SharedPreferences mPrefs = getSharedPreferences(getString(R.string.app_settings_name), MODE_PRIVATE);
        String messageShowed = mPrefs.getString("MESSAGE_SHOWED", "");
        if (Objects.equals(messageShowed, "")) {
            BHNotificationService.onPushToken((token -> {
                BHNotificationService.RegisterWithoutMSG(this, getExcept(), null, false, token);
                SharedPreferences.Editor prefsEditor = mPrefs.edit();
                prefsEditor.putString("MESSAGE_SHOWED", "MESSAGE_SHOWED");
                prefsEditor.commit();
            }));
        }
    }

    /**
     * A fetch needs the login detail, the user, and both the policy and config codes. If any of
     * them is null, the activity finishes instead.
     */
    private void getTripData() {
        if (DorleLia.LOGINDETAIL == null || DorleLia.USER == null || DorleLia.USER.getUser().getPolicyCode() == null
                || DorleLia.USER.getUser().getConfigCode() == null) {
            finish();
            return;
        }
        // Fills the header with the user's name and enables it, so a tap opens settings.
        RelativeLayout header = findViewById(R.id.alltrips_person_header);
        TextView nameView = header.findViewById(R.id.person_name);
        String nameText = String.format(getString(R.string.alltrips_person_text), DorleLia.USER.getUser().getFirstName(),
                DorleLia.USER.getUser().getLastName());
        nameView.setText(nameText);
        ImageView profileIcon = header.findViewById(R.id.profile_icon);
        header.setEnabled(true);
        profileIcon.setVisibility(View.VISIBLE);

        // The progress dialog is hidden in both callback paths.
        showProgressDialog();
        Call<ATravelOrders> call = apiService.getTrips(DorleLia.USER.getUser().getPolicyCode(), DorleLia.USER.getUser().getConfigCode(),
                DorleLia.LOGINDETAIL.loginID);
        call.enqueue(new Callback<ATravelOrders>() {
            @Override
            public void onResponse(Call<ATravelOrders> call, Response<ATravelOrders> response) {
                hideProgressDialog();
                // Reset on every response, so a later failure counts as automatic again.
                isRefreshPressed = false;
                if (response.isSuccessful()) {
                    // processResponse receives two blocks. The first converts the orders into
                    // trips, sorts them with TripComparator and stores them; the second rebuilds
                    // the views and handles a pending order number.
                    processResponse(() -> {
                        allTrips = ModelConverter.convertTrips(response.body().getOrders(), DorleLia.USER.getUser());
                        Collections.sort(allTrips, new TripComparator());
                        // The stored copy is what the failure path reads back, and what
                        // pushToSummary and the refresh callback query by order number.
                        saveAllUsersTrips(allTrips);
                        setLastUpdated();
                    }, () -> {
                        initializeViews();
                        swipeRefreshLayout.setRefreshing(false);
                        if (getIntent().hasExtra(EXTRA_ORDER_NUMBER)) {
                            final int extra = getIntent().getIntExtra(EXTRA_ORDER_NUMBER, 0);
                            // The database check matters because pushToSummary calls getTripData
                            // again when the order is missing. Calling it unconditionally could
                            // refetch endlessly for an order number the server never returns.
                            if (DorleLia.getDatabaseHandler().getTripByOrderNo(extra) != null) {
                                pushToSummary();
                            }
                        }
                        // Uses the application context, which outlives this activity.
                        DataRefresher.registerAlarm(getApplicationContext());
                    });
                } else {
                    // A non-successful HTTP status only stops the spinner; the shown list and the
                    // stored trips stay as they were.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<ATravelOrders> call, Throwable t) {
                hideProgressDialog();
                // After a swipe, what is on screen is kept and a no-network message is shown.
                // After an automatic fetch, the stored trips for this user id are loaded and the
                // views are rebuilt with them.
                if (isRefreshPressed) {
                    DorleLia.showMessageToUser(getString(R.string.no_network_message), AllTripsActivity.this);
                    isRefreshPressed = false;
                } else {
                    allTrips = DorleLia.getDatabaseHandler().getAllTrips(DorleLia.USER.getUser().getId());
                    setLastUpdated();
                    initializeViews();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Stores the trips under the current user; the failure path, pushToSummary and the success
     * callback read this copy.
     */
    public void saveAllUsersTrips(List<Trip> trips) {
        databaseHandler.insertTrips(DorleLia.USER.getUser(), trips);
    }

    /**
     * Writes under the settings_came_from_login key; onResume always writes false here.
     */
    public void saveCameFromLogin(boolean camefrom) {
        SharedPreferences settings = getSharedPreferences(
                getString(R.string.app_settings_name),
                MODE_PRIVATE);
        SharedPreferences.Editor sedit = settings.edit();
        sedit.putBoolean(getString(R.string.settings_came_from_login), camefrom);
        sedit.commit();
    }

    /**
     * Loads the saved time into allTripsLastUpdated before formatting it. For example, 14:30 on
     * day 05 of month 07 becomes "0507" followed by the year, then ", 14:30".
     */
    private void setLastUpdated() {
        getLastUpdatedFromSettings();

        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy, HH:mm");
        if (allTripsLastUpdated != null) {
            lastUpdated = dateFormat.format(allTripsLastUpdated.getTime());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the service package price is
        // refreshed each time, but only when both the login detail and the user exist.
        if (DorleLia.LOGINDETAIL != null && DorleLia.USER != null)
            DorleLia.getPaymentService().updateServicePackagePrice(DorleLia.LOGINDETAIL.loginID, DorleLia.USER.getUser());
    }

    /**
     * Expects text such as "…T14:30:00" in the "yyyy-MM-dd'T'HH:mm:ss" pattern. An empty or
     * unparsable value throws inside the try and leaves the calendar as it was, so the banner
     * keeps the previous time or the construction time.
     */
    private void getLastUpdatedFromSettings() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String name = getString(R.string.app_settings_name);
        String key = getString(R.string.settings_last_updated);
        SharedPreferences settings = getSharedPreferences(name, MODE_PRIVATE);
        String lastUpdatedDate = settings.getString(key, "");
        try {
            allTripsLastUpdated.setTime(dateFormat.parse(lastUpdatedDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate, after a successful fetch and after a failed automatic fetch. Each call
     * sets the adapter, the refresh listener, the button listeners and the selector anew. A null
     * list becomes an empty one so the count and the adapter work.
     */
    private void initializeViews() {
        if (allTrips == null) {
            allTrips = new ArrayList<>();
        }

        TextView sizeOfTripsTextView = personHeader.findViewById(R.id.size_of_trips);
        // With no trips, the empty-list text replaces the count.
        if (allTrips.size() == 0) {
            sizeOfTripsTextView.setText(getString(R.string.alltrips_empty));
        } else {
            sizeOfTripsTextView.setText(String.format(getString(R.string.alltrips_size_of_trips), allTrips.size()));

        }

        TextView lastUpdatedTextView = findViewById(R.id.banner_lastupdated_date);

        String day = getDayText();

        // Values up to 9 get a leading zero, so 7:05 becomes "07:05" while 14:30 stays "14:30".
        int hour = allTripsLastUpdated.get(Calendar.HOUR_OF_DAY);
        String fHour = String.format("%1$s", hour);
        if (hour <= 9) {
            fHour = '0' + fHour;
        }

        int minutes = allTripsLastUpdated.get(Calendar.MINUTE);
        String fMinutes = String.format("%1$s", minutes);
        if (minutes <= 9) {
            fMinutes = '0' + fMinutes;
        }

        String time = fHour + ":" + fMinutes;

        String lastUpdatedText = String.format(getString(R.string.alltrips_lastUpdated), day, time);
        lastUpdatedTextView.setText(lastUpdatedText);

        newTripBanner = findViewById(R.id.banner2);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // A swipe marks the fetch as user-started, so a failure shows a message instead of
        // reloading the stored trips.
        swipeRefreshLayout.setOnRefreshListener(
                () -> {
                    isRefreshPressed = true;
                    getTripData();
                }
        );

        listView = findViewById(R.id.tripList);
        // The adapter receives the same list object held in allTrips.
        listView.setAdapter(new TripArrayAdapter(AllTripsActivity.this, R.layout.trip_list_item, allTrips));

        setupLacSelector();

        findViewById(R.id.call_button).setOnClickListener(callButtonListener());
        findViewById(R.id.email_button).setOnClickListener(emailButtonListener());
        setBookAccessUi();
    }

    /**
     * With more than one lac, the selectable spinner is shown; otherwise the single-lac spinner is
     * shown and disabled. The lacs are sorted by their natural order, then the item whose id
     * matches the user's default lac is selected. With no match, the spinner stays on its first
     * item.
     */
    private void setupLacSelector() {
        List<Lac> lacs = databaseHandler.getUserLacs(DorleLia.USER.getUser().getId());
        Timber.d("setupLacSelector lacs:%s", lacs.size());
        lacSpinner = findViewById(lacs.size() > 1 ? R.id.lac_selection_spinner : R.id.single_lac_selection_spinner);
        findViewById(R.id.lac_selection_spinner).setVisibility(lacs.size() > 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.single_lac_selection_spinner).setVisibility(lacs.size() > 1 ? View.GONE : View.VISIBLE);

        Collections.sort(lacs);
        LacSelectorAdapter adapter = new LacSelectorAdapter(lacs);
        lacSpinner.setAdapter(adapter);
        for (int i = 0; i < lacs.size(); i++) {
            if (lacs.get(i).getId() == DorleLia.USER.getUser().getDefaultLac().getId()) {
                lacSpinner.setSelection(i);
                break;
            }
        }

        // The listener is attached only when there are several lacs. The id check makes a
        // selection of the lac that is already the default do nothing. Choosing a different lac
        // saves it on the user and in the database, then shows or hides the new-trip banner again.
        if (lacs.size() > 1) {
            lacSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentViews, View view, int position, long id) {
                    Lac selectedLac = (Lac) parentViews.getItemAtPosition(position);
                    if (selectedLac.getId() != DorleLia.USER.getUser().getDefaultLac().getId()) {
                        DorleLia.USER.getUser().setDefaultLac(selectedLac);
                        databaseHandler.setUserDefaultLac(DorleLia.USER.getUser(), selectedLac);
                        validateLacForBooking();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        } else {
            lacSpinner.setEnabled(false);
        }

        // A selected lac without a payment method gets its display name changed to the choose_lac
        // text on the Lac object itself. A private lac still shows the private label, because the
        // adapter ignores the name for private lacs.
        Lac selectedItem = (Lac) lacSpinner.getSelectedItem();
        if (selectedItem != null && hasLacNoFormOfPayment(selectedItem)) {
            selectedItem.setName(getString(R.string.choose_lac));
        }
        validateLacForBooking();
    }

    /**
     * Hides the new-trip banner when the selected lac has a Default or None payment method. An
     * empty spinner leaves the banner as it is.
     */
    private void validateLacForBooking() {
        Lac selectedItem = (Lac) lacSpinner.getSelectedItem();
        if (selectedItem != null) {
            if (hasLacNoFormOfPayment(selectedItem)) {
                newTripBanner.setVisibility(View.GONE);
            } else {
                newTripBanner.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A count of 0 hides the badge. Any other count is shown capped at 99, so 150 shows "99".
     * Visibility is set only when it would change.
     */
    public static void setupBadge() {
        if (textCartItemCount != null) {
            if (UnReadNotificationCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(Math.min(UnReadNotificationCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.all_trips_menu, menu);
        // The notification item uses a custom action view; its badge view is captured for
        // setupBadge.
        View mynotification = MenuItemCompat.getActionView(menu.findItem(R.id.notification));
        textCartItemCount = mynotification.findViewById(R.id.cart_badge);
        // An action view takes the taps, so they are passed on to the item
        mynotification.setOnClickListener(v -> onOptionsItemSelected(menu.findItem(R.id.notification)));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {

        int id = menuItem.getItemId();

        // Opens the notification list for a result under REQUEST_NOTIFICATION_REFRESH.
        if (id == R.id.notification) {
            Intent intent = new Intent(this, ListNotificaitonsActivity.class);
            startActivityForResult(intent, ActivityRequests.REQUEST_NOTIFICATION_REFRESH);
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Both Default and None count as having no payment method.
     */
    private boolean hasLacNoFormOfPayment(Lac lac) {
        return lac.getMethodOfPayment() == MethodOfPayment.Default || lac.getMethodOfPayment() == MethodOfPayment.None;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Hides the up arrow once the content view is set.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Makes a mark for today by setting the current hour and minute to zero, and a mark one day
     * earlier. A time after today's mark gives "today", a time between the two marks gives
     * "yesterday", and anything else gives the weekday name from "EEEE". For example, with the
     * current time 10:00, an update at 08:00 is today, 20:00 the previous evening is yesterday,
     * and two days back is the weekday name.
     */
    private String getDayText() {
        Calendar nowDateCal = Calendar.getInstance();
        nowDateCal.set(Calendar.HOUR_OF_DAY, 0);
        nowDateCal.set(Calendar.MINUTE, 0);

        Calendar yesterDayCal = (Calendar) nowDateCal.clone();
        yesterDayCal.add(Calendar.DATE, -1);

        String day;

        if (allTripsLastUpdated.after(nowDateCal)) {
            day = getString(R.string.date_today);
        } else if (allTripsLastUpdated.before(nowDateCal) && allTripsLastUpdated.after(yesterDayCal)) {
            day = getString(R.string.date_yesterday);
        } else {
            day = DateUtil.getStringFromDate(allTripsLastUpdated.getTime(), "EEEE", this);
        }

        return day;
    }

    private View.OnClickListener personHeaderListener() {
        // Settings opens for a result; a RESULT_OK under REQUEST_PROFILE_REFRESH makes
        // onActivityResult reload the user.
        return (View v) -> startActivityForResult(new Intent(this, SettingsMenuActivity.class), ActivityRequests.REQUEST_PROFILE_REFRESH);
    }

    /**
     * Each of the four icons mirrors one flag on the trip, and the calendar icon appears only when
     * none of them is set. A hotel and car trip, for example, shows both of those icons and hides
     * the calendar.
     */
    private void setImages(Trip trip, View view) {
        ImageView flightIcon = view.findViewById(R.id.flight_icon);
        ImageView hotelIcon = view.findViewById(R.id.hotel_icon);
        ImageView railIcon = view.findViewById(R.id.rail_icon);
        ImageView carIcon = view.findViewById(R.id.car_icon);
        ImageView calendarIcon = view.findViewById(R.id.calendar_icon);

        if (trip.isFlights()) {
            flightIcon.setVisibility(View.VISIBLE);
        } else {
            flightIcon.setVisibility(View.GONE);
        }

        if (trip.isHotel()) {
            hotelIcon.setVisibility(View.VISIBLE);
        } else {
            hotelIcon.setVisibility(View.GONE);
        }

        if (trip.isCar()) {
            carIcon.setVisibility(View.VISIBLE);
        } else {
            carIcon.setVisibility(View.GONE);
        }

        if (trip.isRail()) {
            railIcon.setVisibility(View.VISIBLE);
        } else {
            railIcon.setVisibility(View.GONE);
        }

        if (!trip.isFlights() && !trip.isHotel() && !trip.isCar() && !trip.isRail()) {
            calendarIcon.setVisibility(View.VISIBLE);
        } else {
            calendarIcon.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so this screen is still
        // there when the app is reopened.
        moveTaskToBack(true);
    }


    /**
     * Shared pattern for the three new-trip buttons. The no_access message is shown only when the
     * user lacks booking access while both codes are set. A network check comes next, and only
     * then is the booking screen passed to validateAndStartBooking.
     */
    public void onNewCarButton(View v) {
        if (!DorleLia.USER.getUser().isAccessBook() && DorleLia.USER.getUser().getPolicyCode() != null
                && DorleLia.USER.getUser().getConfigCode() != null) {
            DorleLia.showMessageToUser(getString(R.string.no_access), AllTripsActivity.this);
            return;
        }
        if (!DorleLia.isNetworkAvailable(AllTripsActivity.this)) {
            DorleLia.showMessageToUser(getString(R.string.no_network_message), AllTripsActivity.this);
        } else {
            validateAndStartBooking(new Intent(AllTripsActivity.this, SelectCarRentalCityActivity.class));
        }
    }

    /**
     * Same checks as onNewCarButton; the booking screen starts with choosing a date.
     */
    public void onNewFlightButton(View v) {
        if (!DorleLia.USER.getUser().isAccessBook() && DorleLia.USER.getUser().getPolicyCode() != null
                && DorleLia.USER.getUser().getConfigCode() != null) {
            DorleLia.showMessageToUser(getString(R.string.no_access), AllTripsActivity.this);
            return;
        }
        if (!DorleLia.isNetworkAvailable(AllTripsActivity.this)) {
            DorleLia.showMessageToUser(getString(R.string.no_network_message), AllTripsActivity.this);
        } else {
            validateAndStartBooking(new Intent(AllTripsActivity.this, SelectFromDateActivity.class));

        }
    }

    /**
     * Same checks as onNewCarButton; the booking screen starts with choosing a hotel location.
     */
    public void onNewHotelButton(View v) {
        if (!DorleLia.USER.getUser().isAccessBook() && DorleLia.USER.getUser().getPolicyCode() != null
                && DorleLia.USER.getUser().getConfigCode() != null) {
            DorleLia.showMessageToUser(getString(R.string.no_access), AllTripsActivity.this);
            return;
        }
        if (!DorleLia.isNetworkAvailable(AllTripsActivity.this)) {
            DorleLia.showMessageToUser(getString(R.string.no_network_message), AllTripsActivity.this);
        } else {
            validateAndStartBooking(new Intent(AllTripsActivity.this, SelectHotelLocationActivity.class));
        }
    }

    /**
     * On success the customer data is saved, the user instance is refreshed and marked as loaded.
     * Trips are fetched after both success and failure, so the list loads even without customer
     * data. When loading fails, the flag stays false and the next creation tries again.
     */
    private void loadCustomerData() {
        showProgressDialog();
        Call<ACustomerBaseResult> call = RequestBuilder.getCustomerDataCall(DorleLia.LOGINDETAIL.loginID, DorleLia.USER);
        call.enqueue(new Callback<ACustomerBaseResult>() {
            @Override
            public void onResponse(Call<ACustomerBaseResult> call, Response<ACustomerBaseResult> response) {
                processResponse(() -> {
                    if (response.isSuccessful()) {
                        final User user = DorleLia.USER.getUser();
                        DorleLia.getDatabaseHandler().saveCustomerData(response.body().getCustomerBaseResponse(), user);
                        DorleLia.getDatabaseHandler().refreshUserInstance(user);
                        hideProgressDialog();
                        DorleLia.USER.setCustomerDataLoaded(true);
                    }
                }, () -> {
                    hideProgressDialog();
                    getTripData();
                });
            }

            @Override
            public void onFailure(Call<ACustomerBaseResult> call, Throwable t) {
                hideProgressDialog();
                getTripData();
            }
        });

    }

    private View.OnClickListener callButtonListener() {
        return (View v) -> {
            // Android requires requestWindowFeature before setContentView, and the left icon is
            // set only after show.
            final Dialog dialog = new Dialog(AllTripsActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
            dialog.setTitle(R.string.call_key);
            dialog.setContentView(R.layout.custom_change_dialog_layout);

            // The layout's change button is relabelled as the call button, and its delete button
            // is hidden.
            Button callDorleliaButton = dialog.findViewById(R.id.dialog_change_button);
            callDorleliaButton.setText(R.string.dialog_call_dorlelia);
            callDorleliaButton.setOnClickListener(
                    (View changeBtn) -> {
                        // If opening the call screen throws, an alert is shown and dismiss is
                        // skipped, so the dialog stays open.
                        try {
                            openCallScreen(Constants.DorleLiaPhoneNumber);

                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            MessagingService.showSimpleMessageDialog(AllTripsActivity.this, "", getString(R.string.dialog_alert_text));
                        }
                    }
            );

            Button deleteButton = dialog.findViewById(R.id.dialog_delete_button);
            deleteButton.setVisibility(View.GONE);

            Button cancelButton = dialog.findViewById(R.id.dialog_cancel_button);
            cancelButton.setText(getString(R.string.abort_key));
            cancelButton.setOnClickListener(
                    (View cancelBtn) ->
                            dialog.dismiss()
            );

            dialog.show();
            dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.custom_dialog_icon);
        };
    }

    private View.OnClickListener emailButtonListener() {
        return (View v) -> {
            // ACTION_SENDTO with a mailto address limits the choice to email apps; the subject is
            // filled in from resources.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
            emailIntent.setData(Uri.parse("mailto:" + getString(R.string.email_address)));
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(emailIntent);
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume 1");
        FirebaseAnalyticsHandler.trackPageview(this, "TripList");
        // Each resume marks that the user did not just come from login and reapplies booking
        // access, so changes made in settings show up.
        if (DorleLia.USER != null) {
            saveCameFromLogin(false);
            setBookAccessUi();
        }
    }

    void setBookAccessUi() {
        // Booking needs the access flag plus both the policy and config codes. Without them, the
        // three booking buttons and their label are hidden and the no_access notice is shown
        // instead.
        boolean mBookAccess = DorleLia.USER.getUser().isAccessBook() && DorleLia.USER.getUser().getPolicyCode() != null && DorleLia.USER.getUser().getConfigCode() != null;
        findViewById(R.id.btn_plain).setVisibility(mBookAccess ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_hotel).setVisibility(mBookAccess ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_car).setVisibility(mBookAccess ? View.VISIBLE : View.GONE);
        findViewById(R.id.new_trip_label).setVisibility(mBookAccess ? View.VISIBLE : View.GONE);
        findViewById(R.id.no_access).setVisibility(mBookAccess ? View.GONE : View.VISIBLE);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner so it is not left running when the user returns. The refresh layout is
        // assigned in initializeViews.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onActivityResult requestCode:%s, resultCode:%s", requestCode, resultCode);
        // Only RESULT_OK results are acted on. A profile refresh reloads the user, and a trips
        // refresh fetches the trips again.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ActivityRequests.REQUEST_PROFILE_REFRESH:
                    loadUserData();
                    break;

                case ActivityRequests.REQUEST_TRIPS_REFRESH:
                    getTripData();
                    break;
            }
        }
    }

    /**
     * On success only the tac from the response is stored with insertLoginTac; both callbacks hide
     * the progress dialog.
     */
    private void loadUserData() {
        showProgressDialog();
        Call<AUserResult> call = apiService.getUser(DorleLia.LOGINDETAIL.loginID);
        call.enqueue(new Callback<AUserResult>() {
            @Override
            public void onResponse(Call<AUserResult> call, Response<AUserResult> response) {

                if (response.isSuccessful()) {
                    databaseHandler.insertLoginTac(response.body().getTac());
                }

                hideProgressDialog();
            }

            @Override
            public void onFailure(Call<AUserResult> call, Throwable t) {
                hideProgressDialog();
            }
        });

    }

    public void pushToSummary() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_ORDER_NUMBER)) {
            Timber.d("has order no");

            final int extra = intent.getIntExtra(EXTRA_ORDER_NUMBER, 0);
            // When the order is not stored yet, the trips are fetched. The success callback of
            // that fetch calls back here once the order exists.
            if (DorleLia.getDatabaseHandler().getTripByOrderNo(extra) == null) {
                getTripData();
                return;
            }
            // The extras are removed from this activity's own intent so that later calls to
            // pushToSummary, such as the one after a trip refresh, do not open the same summary a
            // second time.
            intent.removeExtra(EXTRA_ORDER_NUMBER);
            String mFlightnumber = intent.getStringExtra(EXTRA_FLIGHT_NUMBER);
            intent.removeExtra(EXTRA_FLIGHT_NUMBER);
            // The order number goes under both the selected-trip key and EXTRA_ORDER_NUMBER, and
            // the summary opens for a trips-refresh result.
            Intent intentSummary = new Intent(this, SelectedTripActivity.class);
            intentSummary.putExtra(getString(R.string.selected_trip_bundle_id), extra);
            intentSummary.putExtra(EXTRA_ORDER_NUMBER, extra);
            intentSummary.putExtra(EXTRA_FLIGHT_NUMBER, mFlightnumber);
            startActivityForResult(intentSummary, ActivityRequests.REQUEST_TRIPS_REFRESH);
        } else if (intent.hasExtra("EXTRA_ISOS_DESCRIPTION")) {

            Timber.d("has isos");

            Intent intentsisos = new Intent(this, ISOSActivity.class);
            String isosExtra = intent.getStringExtra("EXTRA_ISOS_DESCRIPTION");
            intent.removeExtra("EXTRA_ISOS_DESCRIPTION");
            intentsisos.putExtra("EXTRA_ISOS_DESCRIPTION", isosExtra);
            isosExtra = intent.getStringExtra("EXTRA_ISOS_BODY");
            intent.removeExtra("EXTRA_ISOS_BODY");
            intentsisos.putExtra("EXTRA_ISOS_BODY", isosExtra);
            isosExtra = intent.getStringExtra("EXTRA_ISOS_TITLE");
            intent.removeExtra("EXTRA_ISOS_TITLE");
            intentsisos.putExtra("EXTRA_ISOS_TITLE", isosExtra);
            startActivity(intentsisos);

        }
    }

    public void ToastNotify(final String notificationMessage) {
        // runOnUiThread makes this callable from any thread.
        runOnUiThread(() -> Toast.makeText(AllTripsActivity.this, notificationMessage, Toast.LENGTH_LONG).show());

    }

    /**
     * Binds each trip to a list cell and opens either its web arrangement or its summary on tap.
     */
    private class TripArrayAdapter extends ArrayAdapter<Trip> {
        private final int listCellLayoutId;
        List<Trip> trips;

        public TripArrayAdapter(Context context, int listCellLayoutId, List<Trip> trips) {
            super(context, listCellLayoutId, trips);
            this.trips = trips;
            this.listCellLayoutId = listCellLayoutId;
        }

        @Override
        public View getView(final int listPosition, View convertView, ViewGroup parent) {
            // Reads from the same list handed to the constructor, which is the activity's allTrips
            // at bind time.
            Trip currentTrip = trips.get(listPosition);

            // Inflate the view
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(listCellLayoutId, parent, false);
            }

            RelativeLayout tripListCell = convertView.findViewById(R.id.trip_list_cell);
            TextView startDate = convertView.findViewById(R.id.trip_start_date);
            TextView startMonth = convertView.findViewById(R.id.trip_start_month);

            TextView destination = convertView.findViewById(R.id.trip_destination);

            // The date views are filled only when the cell layout contains both of them.
            if (startDate != null && startMonth != null) {
                // "dd" gives a two-digit day such as "05"; the month abbreviation from DateUtil is
                // shown in upper case.
                SimpleDateFormat sdf = new SimpleDateFormat("dd");
                startDate.setText(sdf.format(currentTrip.getStartDate().getTime()));
                startMonth.setText(DateUtil.getStringFromDate(currentTrip.getStartDate(), "MMM", AllTripsActivity.this).toUpperCase());
            }

            if (destination != null) {
                // Falls back to the destination code when the name is null or empty.
                destination.setText(!TextUtils.isEmpty(currentTrip.getDestination().getDestinationName()) ? currentTrip.getDestination().getDestinationName() : currentTrip.getDestination().getDestinationCode());
            }

            setImages(currentTrip, convertView);

            tripListCell.setOnClickListener(
                    (View v) -> {
                        // A trip with an arrangement URL opens in the web view without a result.
                        // Otherwise the summary opens for a trips-refresh result, and a RESULT_OK
                        // from it makes onActivityResult fetch the trips again.
                        if (currentTrip.getArrangementUrl() != null) {
                            Intent intent = new Intent(AllTripsActivity.this, WebViewActivity.class);
                            intent.putExtra(getString(R.string.web_activity_bundle_id), currentTrip.getArrangementUrl());
                            startActivity(intent);
                        } else {
                            Intent selectedTripIntent = new Intent(AllTripsActivity.this, SelectedTripActivity.class);
                            selectedTripIntent.putExtra(getString(R.string.selected_trip_bundle_id), currentTrip.getOrderNumber());
                            startActivityForResult(selectedTripIntent, ActivityRequests.REQUEST_TRIPS_REFRESH);
                        }
                    }
            );

            return convertView;
        }
    }

    /**
     * Spinner adapter over the sorted lacs; each row shows an icon and a label chosen by whether
     * the lac is private.
     */
    private class LacSelectorAdapter extends BaseAdapter {
        private List<Lac> items;

        public LacSelectorAdapter(List<Lac> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Lac getItem(final int position) {
            return items.get(position);
        }

        /**
         * The row id is the lac's own id.
         */
        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        /**
         * A new row is inflated only when no view can be reused. The looked-up child views are
         * kept in the row's tag, so reused rows skip findViewById.
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder viewHolder;
            View view = convertView;
            final Lac item = getItem(position);
            if (view == null) {
                view = inflateView(parent);
                viewHolder = getViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            setViewHolderValues(viewHolder, item);

            return view;
        }

        /**
         * A private lac always shows the private icon and the private_trips label; other lacs show
         * their name, which setupLacSelector may have replaced.
         */
        private void setViewHolderValues(final ViewHolder viewHolder, final Lac item) {
            viewHolder.image.setImageResource(item.isPrivate() ? R.drawable.ic_private_lac : R.drawable.ic_business_lac);
            String text = item.isPrivate() ? getString(R.string.private_trips) : item.getName();
            viewHolder.text.setText(text);
        }

        private View inflateView(final ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(AllTripsActivity.this);
            return inflater.inflate(R.layout.lac_selector_list_item, parent, false);
        }

        private ViewHolder getViewHolder(final View view) {
            ImageView image = view.findViewById(R.id.lac_type_icon);
            TextView text = view.findViewById(R.id.lac_name);
            return new ViewHolder(image, text);
        }

        private class ViewHolder {
            ImageView image;
            TextView text;

            public ViewHolder(final ImageView image, final TextView text) {
                this.image = image;
                this.text = text;
            }
        }
    }
}
