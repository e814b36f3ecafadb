/*
 * First of four steps in a flight search, where the user picks the origin, the destination and the
 * departure date. It starts either blank, with the user's profile defaults for the airports, or
 * prefilled from an AddOn passed with EXTRA_ORDER_ID when a search is added to an existing order.
 * Airport choices come back from DestinationActivity under request code 0, and fromWasClicked
 * records which side the result belongs to. On continue, validateAndUpdateData copies the screen
 * into the NewFlight object. That object is then passed, with any order id and PNR, to
 * SelectReturnDateActivity.
 */
package no.dorlelia.activity.newtrip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.Calendar;
import java.util.Date;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.AllTripsActivity;
import no.dorlelia.activity.DestinationActivity;
import no.dorlelia.activity.HelpActivity;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.DatabaseHandler;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.gui.MonthView;
import no.dorlelia.gui.StepHeaderView;
import no.dorlelia.model.Destination;
import no.dorlelia.model.NewFlight;
import no.dorlelia.model.dto.AddOn;
import no.dorlelia.service.MessagingService;

import timber.log.Timber;

public class SelectFromDateActivity extends BaseActivity {
    private MonthView monthView;
    private Button continueButton;
    private Button cancelButton;
    private RelativeLayout destinationsLayout;
    private RelativeLayout fromLayout;
    private RelativeLayout toLayout;
    private TextView fromText;
    private TextView fromCity;
    private TextView fromCityCode;
    private TextView toText;
    private TextView toCity;
    private TextView toCityCode;

    private final int HOME_OPTION = 0;
    private final int HELP_OPTION = 1;

    private DatabaseHandler dbHandler;

    /**
     * Set by the two airport click handlers just before DestinationActivity is launched and read
     * when its result arrives, so it decides whether the result fills the origin or the
     * destination.
     */
    private boolean fromWasClicked = true;

    private NewFlight newFlight;
    /**
     * Stays null unless the screen was opened with EXTRA_ORDER_ID, and only a non-null value is
     * forwarded to the next step.
     */
    private Integer orderId;
    private String gdsPNR;

    //--------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_from_date_activity);

        dbHandler = DorleLia.getDatabaseHandler();
        newFlight = new NewFlight();

        // Main view
        initViews();
        initListeners();
    }
    //--------------------------------------------------------------------------
    private boolean validateAndUpdateData() {
        // Both airport code texts need at least three characters. For example, an empty code has
        // length 0 and sends the user to the "not selected" message.
        if ((fromCityCode.getText().length() > 2) && (toCityCode.getText().length() > 2)) {
            // Create object to travel with - needed later
            newFlight.fromAirport = fromCity.getText().toString();
            newFlight.fromAirportId = fromCityCode.getText().toString();
            newFlight.toAirport = toCity.getText().toString();
            newFlight.toAirportId = toCityCode.getText().toString();
            // Stores a reference to the month view's own Calendar rather than a copy.
            newFlight.fromDate = monthView.cal;

            // Compares the displayed city names, not the codes. A match shows an error dialog and
            // stops the user from moving on.
            if(newFlight.fromAirport.equals(newFlight.toAirport)) {
                MessagingService.showSimpleMessageDialog(this, getString(R.string.error_key), getString(R.string.newflight_identical_destinations));
                return  false;
            }
            else
                return true;

        }
        else {
            DorleLia.showMessageToUser(getString(R.string.newflight_not_selected_return), this);
        }
        return false;

    }
    //--------------------------------------------------------------------------
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Hides the up arrow on this screen.
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }
    //--------------------------------------------------------------------------
    /**
     * Initiate the views.
     */
    public void initViews() {
        Bundle extras = getIntent().getExtras();

        // If EXTRA_ORDER_ID is set then it means we want to add the search to an existing
        // order
        if (extras != null && extras.containsKey("EXTRA_ORDER_ID")) {
            // Both AddOn dates are copied into fresh Calendars through their millisecond values.
            // Because both dates are set here, the month view later opens on the AddOn start date
            // and not on today.
            AddOn addOn = extras.getParcelable("EXTRA_DATA");
            Calendar fromDate = Calendar.getInstance();
            Calendar toDate = Calendar.getInstance();

            fromDate.setTimeInMillis(addOn.getStartDate().getMillis());
            toDate.setTimeInMillis(addOn.getEndDate().getMillis());

            newFlight.fromDate = fromDate;
            newFlight.returnDate = toDate;

            newFlight.fromAirportId = addOn.getCityCode();
            if(newFlight.fromAirportId != null) {
                // The display name comes from the local database. If the code is unknown, the code
                // stands in for the name.
                Destination origin = dbHandler.getDestination(newFlight.fromAirportId);
                newFlight.fromAirport = origin != null ? origin.getDestinationName() : newFlight.fromAirportId;
            }
            newFlight.toAirportId = addOn.getDestCode();
            if(newFlight.toAirportId != null) {
                Destination destination = dbHandler.getDestination(newFlight.toAirportId);
                newFlight.toAirport = destination != null ? destination.getDestinationName() : newFlight.toAirportId;
            }

            // Read only inside this branch, so orderId stays null on a normal new search, and
            // gdsPNR is null when the extra is missing.
            orderId    = extras.getInt("EXTRA_ORDER_ID");
            gdsPNR = extras.getString("EXTRA_GDSPNR");
        }


        Button continue_button = findViewById(R.id.linearLayout1_ref).findViewById(R.id.continue_button);
        continue_button.setText(R.string.newflight_continue);

        monthView = findViewById(R.id.monthview);
        // Both dates are null only on a fresh search. In that case the calendar starts today and
        // fromDate shares the month view's Calendar object.
        if (newFlight.fromDate == null && newFlight.returnDate == null) {
            monthView.cal.setTime(new Date());
            newFlight.fromDate = monthView.cal;
        } else {
            // A new Calendar is created here so the month view does not share the Calendar object
            // held by NewFlight. The view is then moved to the departure date.
            monthView.cal = Calendar.getInstance();
            monthView.cal.setTimeInMillis(newFlight.fromDate.getTimeInMillis());

            monthView.newTodayDate = Calendar.getInstance();
            monthView.newTodayDate.setTimeInMillis(newFlight.fromDate.getTimeInMillis());
            monthView.GoToDate(newFlight.fromDate.getTimeInMillis());
        }

        continueButton = this.findViewById(R.id.continue_button);
        cancelButton = this.findViewById(R.id.abort_button);

        destinationsLayout = findViewById(R.id.destinations_layout);
        // from section
        fromLayout = destinationsLayout.findViewById(R.id.from_destination_layout);
        fromText = fromLayout.findViewById(R.id.direction_text);
        fromText.setText(getString(R.string.from));
        fromCity = fromLayout.findViewById(R.id.direction_city_name);
        fromCityCode = fromLayout.findViewById(R.id.direction_airport_name);

        setProgressHeaderLayout();

        toLayout = destinationsLayout.findViewById(R.id.to_destination_layout);
        toText = toLayout.findViewById(R.id.direction_text);
        toText.setText(getString(R.string.to));
        toCity = toLayout.findViewById(R.id.direction_city_name);
        toCityCode = toLayout.findViewById(R.id.direction_airport_name);

        // Profile defaults are used only when neither airport name was set from an AddOn.
        if (TextUtils.isEmpty(newFlight.fromAirport) && TextUtils.isEmpty(newFlight.toAirport)) {
            if(DorleLia.USER != null) {
                // A default is used only when its name has more than two characters. Only the text
                // before the first comma is shown; for example "Oslo, Norway" displays as "Oslo".
                if (DorleLia.USER.getUser().getOrigin() != null && DorleLia.USER.getUser().getOrigin().getDestinationName() != null && DorleLia.USER.getUser().getOrigin().getDestinationName().length() > 2) {
                    String[] stringArray;
                    stringArray = DorleLia.USER.getUser().getOrigin().getDestinationName().split(",");
                    fromCity.setText(stringArray[0]);
                    fromCityCode.setText(DorleLia.USER.getUser().getOrigin().getDestinationCode());
                }
                // In case there isn't an user default departure.
                else {
                    // With no default, the city text is greyed out, and onActivityResult restores
                    // the normal color once a value is picked.
                    fromCity.setTextColor(getResources().getColor(R.color.grey));
                }
                if (DorleLia.USER.getUser().getDestination() != null && DorleLia.USER.getUser().getDestination().getDestinationName() != null && DorleLia.USER.getUser().getDestination().getDestinationName().length() > 2) {
                    String[] stringArray;
                    stringArray = DorleLia.USER.getUser().getDestination().getDestinationName().split(",");
                    toCity.setText(stringArray[0]);
                    toCityCode.setText(DorleLia.USER.getUser().getDestination().getDestinationCode());
                }
                // In case there isn't an user default arrival destination.
                else {
                    toCity.setTextColor(getResources().getColor(R.color.grey));
                }
            }
        } else {
            fromCity.setText(newFlight.fromAirport);
            fromCityCode.setText(newFlight.fromAirportId);
            toCity.setText(newFlight.toAirport);
            toCityCode.setText(newFlight.toAirportId);
        }

    }
    //--------------------------------------------------------------------------
    private void setProgressHeaderLayout(){
        StepHeaderView stepHeaderView = findViewById(R.id.step_header);
        int[] texts = new int[]{
            R.string.newflight_1, R.string.newflight_2,
            R.string.newflight_3, R.string.newflight_4
        };
        // Index 0 marks the first of the four step labels as current.
        stepHeaderView.setup(texts, 0);
    }
    //--------------------------------------------------------------------------
    public void initListeners() {
        continueButton.setOnClickListener(v -> {
            if (validateAndUpdateData()) {
                Intent intent = new Intent(SelectFromDateActivity.this,
                        SelectReturnDateActivity.class);
                // NewFlight travels to the next step as an Intent extra.
                intent.putExtra("newflightobj", newFlight);

                // If UI has been started from current trips view (because user wants to add an add-on ...)
                if(orderId != null) {
                    intent.putExtra("EXTRA_ORDER_ID", orderId);
                }
                if(gdsPNR != null) {
                    intent.putExtra("EXTRA_GDSPNR", gdsPNR);
                }

                startActivity(intent);
            }
        });

        cancelButton.setOnClickListener(v -> {
            Intent intent = new Intent(SelectFromDateActivity.this,
                    AllTripsActivity.class);
            // CLEAR_TOP lets AllTripsActivity come back to the front if it is already on the back
            // stack, rather than adding another copy on top of this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
        });

        // Select departure and destination airports
        fromLayout.setOnClickListener(view -> fromAirportClickHandler());
        toLayout.setOnClickListener(view -> toAirPortClickHandler());
    }

    //--------------------------------------------------------------------------
    public void fromAirportClickHandler() {
        fromWasClicked = true;
        getDestination();
    }

    public void toAirPortClickHandler() {
        fromWasClicked = false;
        getDestination();
    }

    //--------------------------------------------------------------------------
    public void getDestination() {

        Intent intent = new Intent(SelectFromDateActivity.this,
                DestinationActivity.class);
        // Both sides send false for isOrigin. Only the label text tells DestinationActivity which
        // side is being chosen.
        intent.putExtra("isOrigin", false);
        if (fromWasClicked) {
            intent.putExtra("getdestinationtext", getString(R.string.from));
        } else {
            intent.putExtra("getdestinationtext", getString(R.string.to));
        }

        // Request code 0 is the value onActivityResult checks for.
        startActivityForResult(intent, 0);
    }
    //--------------------------------------------------------------------------
    public void startHelpActivity(String text) {

        Intent intent = new Intent(SelectFromDateActivity.this,
                HelpActivity.class);
        intent.putExtra("helpactivitytext", text);

        startActivity(intent);
    }
    //--------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.help) {
            startHelpActivity(getString(R.string.newflight_help_text));
            // Returning true marks the help item as handled, so the superclass does not process it
            // again.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //--------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.help_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //--------------------------------------------------------------------------
    public void rightClickHandler(View view) {
        // Moves the shown month forward by one; leftClickHandler moves it back by one.
        monthView.nextMonth();
    }
    //--------------------------------------------------------------------------
    public void leftClickHandler(View view) {
        monthView.previousMonth();
    }

    //--------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK && requestCode == 0 && data != null) {
            Bundle bundle = data.getExtras();

            // The Destination object only holds the returned code and name while they are applied
            // to the views.
            Destination destination = new Destination();
            destination.setDestinationCode(bundle.getString("code"));
            destination.setDestinationName(bundle.getString("name"));

            if (fromWasClicked) {

                String[] stringArray;
                // As with the profile defaults, only the part of the name before the first comma
                // is shown. The text color is reset from grey to the normal subtext color.
                stringArray = destination.getDestinationName().split(",");
                fromCity.setText(stringArray[0]);
                fromCityCode.setText(destination.getDestinationCode());

                fromCity.setTextColor(getResources().getColor(
                        R.color.preference_element_subtext));
            } else {

                String[] stringArray;
                stringArray = destination.getDestinationName().split(",");
                toCity.setText(stringArray[0]);
                toCityCode.setText(destination.getDestinationCode());

                toCity.setTextColor(getResources().getColor(
                        R.color.preference_element_subtext));
            }
        }
    }
    //--------------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();

        // Reports "/FlightSearch/Add/FromDate" when adding to an existing order and
        // "/FlightSearch/New/FromDate" otherwise.
        String route = "/FlightSearch" + (getIntent().hasExtra("EXTRA_ORDER_ID") ? "/Add" : "/New") + "/FromDate";
        FirebaseAnalyticsHandler.trackPageview(this, route);
    }
}
