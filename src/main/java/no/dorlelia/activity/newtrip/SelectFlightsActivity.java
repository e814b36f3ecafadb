/*
 * Lets the user pick a departure flight, and a return flight when one is wanted, for a new trip,
 * then passes the choices on to fare selection. On creation it sends one availability request for
 * the route and dates in the NewFlight from the intent. From the response it fills a departure
 * list and a return list, starts a fare lookup for each flight that has no price yet, and builds a
 * sectioned list of headers, flight rows and show-more footers. Tapping a flight collapses its
 * section to that flight and records it as the selection. Tapping it again restores the full
 * section. Continue checks both selections and writes their search ids into the NewFlight before
 * starting the next screen.
 */
package no.dorlelia.activity.newtrip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.AllTripsActivity;
import no.dorlelia.activity.FareDetailsActivity;
import no.dorlelia.activity.SelectedTripActivity;
import no.dorlelia.activity.base.BaseListActivity;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.gui.StepHeaderView;
import no.dorlelia.model.AvailableFlight;
import no.dorlelia.model.NewFlight;
import no.dorlelia.model.PossibleFlight;
import no.dorlelia.model.api.air.AAirAvailResult;
import no.dorlelia.model.api.air.AAvailFareResult;
import no.dorlelia.model.api.changeflight.ASchedule;
import no.dorlelia.model.api.changeflight.AScheduleDrivenAvail;
import no.dorlelia.service.ModelConverter;
import no.dorlelia.service.RequestBuilder;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class SelectFlightsActivity extends BaseListActivity {
    /**
     * Read from the intent extras and passed on unchanged to the fare screen. gdsPNR is also given
     * to the trip screen when the user cancels.
     */
    private Integer orderId;
    private String gdsPNR;

    private PFlightsAdapter pFlightsAdapter;

    /**
     * Search input from the intent. validateSelections writes searchId1, and searchId2 when there
     * is a return, into it just before it goes on to the fare screen.
     */
    private NewFlight newFlight;
    private boolean hasReturn;

    private Button continueButton;
    private Button cancelButton;

    /**
     * The lists the adapter is built from. Both stay null until the availability response arrives.
     * While a section is collapsed, its list is replaced by a new list holding only the chosen
     * flight.
     */
    private ArrayList<PossibleFlight> fromFlights;
    private ArrayList<PossibleFlight> returnFlights;

    /**
     * The full lists, with the same flight objects as the shown lists. Expanding a collapsed
     * section puts these back. Fare results written into a flight therefore show in both.
     */
    private ArrayList<PossibleFlight> backupFromFlights;
    private ArrayList<PossibleFlight> backupReturnFlights;

    /**
     * Caps on rows per section. Each show-more tap adds 10, and the caps stay in force while a
     * section is collapsed or expanded.
     */
    private int numberOfFromFlightsShowing = 10;
    private boolean fromIsCollapsed = false;

    private int numberOfReturnFlightsShowing = 10;
    private boolean returnIsCollapsed = false;

    /**
     * Set when a row is tapped in an expanded section. They remain set after the section is
     * expanded again, so continue still sees the last choice.
     */
    private PossibleFlight fromSelectedFlight;
    private PossibleFlight returnSelectedFlight;

    /**
     * The first pattern parses the timestamps as they arrive from the service. The second is the
     * shorter day, month and time form shown in the rows.
     */
    private final DateFormat possibleFlightDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
    private final DateFormat dateFormat = new SimpleDateFormat("dd.MM, HH:mm", Locale.getDefault());

    //Nested
    private static class PossibleFlightHeader {
        /**
         * Text of a section title row. Only makeSelectList adds it to the adapter data, where it
         * marks a TYPE_HEADER position.
         */
        public String headerText;

        public PossibleFlightHeader(final String text) {
            headerText = text;
        }
    }

    //Nested
    private static class ShowMoreElement {
        /**
         * Tells the show-more listener which counter to raise. False means the departure section.
         */
        public boolean isForReturn = false;
    }

    @Override
    public void onCreate(final Bundle icicle) {
        Timber.d("onCreate");
        super.onCreate(icicle);
        setContentView(R.layout.select_flights);

        // The code below reads DorleLia.USER and DorleLia.LOGINDETAIL, so without a user the
        // screen closes before anything runs.
        if (DorleLia.USER == null) {
            finish();
            return;
        }

        // The order id and PNR are taken only when the order id key is present, so a search
        // without an order leaves both null and they are not forwarded.
        final Bundle orderBundle = getIntent().getExtras();

        if ((orderBundle != null) && orderBundle.containsKey("EXTRA_ORDER_ID")) {
            orderId = orderBundle.getInt("EXTRA_ORDER_ID");
            gdsPNR = orderBundle.getString("EXTRA_GDSPNR");
        }

        // The listeners attach to the buttons that initViews looks up, so the two calls must stay
        // in this order.
        initViews();
        initListeners();

        final Bundle bundle = getIntent().getExtras();
        // Without a NewFlight extra no request is sent and the list stays empty. Continue would
        // then report that nothing is selected.
        if (bundle != null && bundle.containsKey("newflightobj")) {
            newFlight = bundle.getParcelable("newflightobj");
            hasReturn = bundle.getBoolean("newflighthasreturn");
            loadNewFlightObj();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsHandler.trackPageview(this, "/FlightSearch/SelectFlights");
    }

    /**
     * Rebuilds a whole new adapter from the current lists, flags and counters, and is called again
     * after every collapse, expand or show-more. A departure header appears only while that
     * section is expanded. A footer follows a section only if it is expanded and has more flights
     * than its cap.
     */
    private void makeSelectList() {
        pFlightsAdapter = new PFlightsAdapter();

        if (!fromIsCollapsed) {
            pFlightsAdapter.addHeaderItem(new PossibleFlightHeader(getString(R.string.newflight_departure)));
        }

        int i = 0;
        if (fromFlights != null) {
            for (final PossibleFlight pflight : fromFlights) {
                // The loop still walks the whole list but adds only the first
                // numberOfFromFlightsShowing flights. For example, with 23 flights and a cap of
                // 10, rows 0 to 9 are added.
                if (i < numberOfFromFlightsShowing) {
                    pFlightsAdapter.addPflightItem(pflight);
                    i++;
                }
            }
        }

        // A collapsed section holds one flight, so no footer appears. With 23 flights and a cap of
        // 30 the check fails and the footer goes away.
        if ((fromFlights != null) && !fromIsCollapsed && numberOfFromFlightsShowing < fromFlights.size()) {
            pFlightsAdapter.addFooterItem(new ShowMoreElement());
        }

        // There is no return section when no second schedule arrived, for example on a one-way
        // search.
        if (returnFlights != null) {
            if (!returnIsCollapsed) {
                pFlightsAdapter.addHeaderItem(new PossibleFlightHeader(getString(R.string.newflight_return)));
            }

            int j = 0;
            for (final PossibleFlight pflight : returnFlights) {
                if (j < numberOfReturnFlightsShowing) {
                    pFlightsAdapter.addPflightItem(pflight);
                    j++;
                }
            }

            // The return footer is flagged so that its tap raises the return counter and not the
            // departure counter.
            if (!returnIsCollapsed && numberOfReturnFlightsShowing < returnFlights.size()) {
                final ShowMoreElement forReturn = new ShowMoreElement();
                forReturn.isForReturn = true;
                pFlightsAdapter.addFooterItem(forReturn);
            }
        }

        // The list view gets the new adapter each time, so any scroll position from the old
        // adapter is not carried over.
        setListAdapter(pFlightsAdapter);
    }

    /**
     * Sends either a one-way or a return availability request, with dates formatted as
     * day.month.year. The progress dialog stays up until one of the two callbacks runs.
     */
    private void loadNewFlightObj() {

        DateTimeFormatter format = DateTimeFormat.forPattern("dd.MM.yyyy");
        newFlight.fromDate.set(Calendar.HOUR, 0);
        newFlight.returnDate.set(Calendar.HOUR, 0);

        Call<AAirAvailResult> call;
        if (hasReturn) {
            call = RequestBuilder.prepareAvailableFlightsWithReturnCall(DorleLia.USER, DorleLia.LOGINDETAIL.loginID,
                    newFlight.fromAirportId, newFlight.toAirportId,
                    new DateTime(newFlight.fromDate.getTime()).toString(format),
                    new DateTime(newFlight.returnDate.getTime()).toString(format));
        } else {
            call = RequestBuilder.prepareAvailableFlightsCall(DorleLia.USER, DorleLia.LOGINDETAIL.loginID,
                    newFlight.fromAirportId, newFlight.toAirportId,
                    new DateTime(newFlight.fromDate.getTime()).toString(format));
        }

        // The progress dialog is hidden in both onResponse and onFailure, so every outcome of the
        // call closes it.
        showProgressDialog();
        call.enqueue(new retrofit2.Callback<AAirAvailResult>() {
            @Override
            public void onResponse(retrofit2.Call<AAirAvailResult> call, Response<AAirAvailResult> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    // A successful response with no schedule data gives an empty list, and
                    // makeSelectList then shows just the departure header.
                    AScheduleDrivenAvail scheduleDrivenAvail = response.body().getScheduleDrivenAvail();
                    ArrayList<AvailableFlight> availableFlights = new ArrayList<>();
                    if (scheduleDrivenAvail != null) {
                        for (ASchedule schedule : scheduleDrivenAvail.getSchedules()) {
                            availableFlights.add(ModelConverter.convertSchedule(schedule));
                        }
                    }

                    for (AvailableFlight availableFlight : availableFlights) {
                        // The first schedule holds the departures, the next one the returns
                        if (fromFlights == null) {
                            fromFlights = new ArrayList<>();
                            // The backup list gets the same objects, not copies, so collapsing and
                            // expanding keeps any fares that have already arrived.
                            backupFromFlights = new ArrayList<>();
                            for (PossibleFlight possibleFlight : availableFlight.possibleFlights) {
                                // The timestamps are rewritten in place into display form. Any
                                // later reader of these fields therefore sees the dd.MM, HH:mm
                                // text and not the service format.
                                possibleFlight.arrivalTime = dateParserFormatter(possibleFlight.arrivalTime);
                                possibleFlight.departureTime = dateParserFormatter(possibleFlight.departureTime);
                                fromFlights.add(possibleFlight);
                                backupFromFlights.add(possibleFlight);
                            }
                        } else if (returnFlights == null) {
                            returnFlights = new ArrayList<>();
                            backupReturnFlights = new ArrayList<>();
                            for (PossibleFlight possibleFlight : availableFlight.possibleFlights) {
                                possibleFlight.arrivalTime = dateParserFormatter(possibleFlight.arrivalTime);
                                possibleFlight.departureTime = dateParserFormatter(possibleFlight.departureTime);
                                // Only flights from the return list are flagged. getView and the
                                // row click listener use this flag to tell the two sections apart.
                                possibleFlight.isReturnFlight = true;
                                returnFlights.add(possibleFlight);
                                backupReturnFlights.add(possibleFlight);
                            }
                        }

                        // Flights that already carry a positive restrictive price are skipped.
                        // Every other flight gets its own fare request, and none of these requests
                        // waits for another.
                        for (PossibleFlight possibleFlight : availableFlight.possibleFlights) {
                            if (possibleFlight.valueTotal2 > 0) continue;
                            RequestBuilder.getAirAvailFare(DorleLia.USER, DorleLia.LOGINDETAIL.loginID,
                                    possibleFlight.searchId, 1).enqueue(new retrofit2.Callback<AAvailFareResult>() {
                                @Override
                                public void onResponse(retrofit2.Call<AAvailFareResult> call, Response<AAvailFareResult> response) {
                                    if (response.isSuccessful()) {
                                        AAvailFareResult fareResult = response.body();
                                        // Only positive totals overwrite the flight, so a zero
                                        // from the fare service leaves any existing price in
                                        // place. Rows display valueTotal2 as the starting price.
                                        if (fareResult.getLowestFlexibleValueTotal() > 0) {
                                            possibleFlight.valueTotal1 = fareResult.getLowestFlexibleValueTotal();
                                        }
                                        if (fareResult.getLowestRestrictiveValueTotal() > 0) {
                                            possibleFlight.valueTotal2 = fareResult.getLowestRestrictiveValueTotal();
                                        }
                                        if (fareResult.getLowestFlexibleValueTotalCurrencyCode() != null) {
                                            possibleFlight.currencyCode = fareResult.getLowestFlexibleValueTotalCurrencyCode();
                                        }
                                        // The fare callbacks run after this response handler has
                                        // finished and makeSelectList has set pFlightsAdapter. The
                                        // call redraws the rows so the new price appears.
                                        pFlightsAdapter.notifyDataSetChanged();
                                    } else {
                                        Timber.e("Fail");
                                    }
                                }

                                @Override
                                public void onFailure(retrofit2.Call<AAvailFareResult> call, Throwable t) {
                                    Timber.e(t);
                                }
                            });
                        }
                    }

                    // Runs once all fare requests have been queued, without waiting for any of
                    // them, so rows first appear without prices.
                    makeSelectList();
                } else {
                    Timber.e("request failed");

                    // The dialog appears only when the response carries an error text. Closing it
                    // also closes this screen. Any other failure is only logged and the screen
                    // stays open. An unsuccessful response keeps its body in errorBody.
                    AAirAvailResult errorResult = null;
                    try {
                        // Simple XML reads the error body into the same result type. The false
                        // argument turns off strict parsing, so elements without a mapping do not
                        // cause a failure. A parse error is only logged.
                        errorResult = new Persister().read(AAirAvailResult.class, response.errorBody().charStream(), false);
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    if (errorResult != null) {
                        AScheduleDrivenAvail availInfo = errorResult.getScheduleDrivenAvail();
                        if (availInfo != null && availInfo.getError() != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SelectFlightsActivity.this);
                            builder.setMessage(availInfo.getError())
                                    .setTitle(getString(R.string.notice_text))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.ok_text), (dialog, id) -> {
                                        dialog.dismiss();
                                        finish();
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AAirAvailResult> call, Throwable t) {
                // A network failure leaves the screen open with an empty list. The user sees a
                // no-network message.
                hideProgressDialog();
                Timber.e(t);
                DorleLia.showMessageToUser(getString(R.string.no_network_message), SelectFlightsActivity.this);
            }
        });
    }

    private void initViews() {
        setProgressHeaderLayout();

        continueButton = findViewById(R.id.continue_button);
        continueButton.setText(R.string.newflight_continue);

        cancelButton = findViewById(R.id.abort_button);
        cancelButton.setText(getString(R.string.newflight_abort));
    }

    private void setProgressHeaderLayout() {
        final StepHeaderView header = findViewById(R.id.step_header);
        // The four step labels of the new-flight flow are given to the header.
        header.setup(new int[]{R.string.newflight_1, R.string.newflight_2, R.string.newflight_3, R.string.newflight_4}, 2);
    }

    private void initListeners() {
        // hasReturn is read when the button is tapped, not when the listener is created, so it
        // always holds the value from the intent.
        continueButton.setOnClickListener(v -> startSelectFares(hasReturn));

        cancelButton.setOnClickListener(v -> {
            final Intent intent;

            // A static flag on SelectedTripActivity decides the destination: back to the selected
            // trip, identified by its PNR, or to the list of all trips.
            if (SelectedTripActivity.isNeedReturn) {
                intent = new Intent(SelectFlightsActivity.this, SelectedTripActivity.class);
                intent.putExtra(getString(R.string.selected_trip_bundle_id), gdsPNR);
            } else {
                intent = new Intent(SelectFlightsActivity.this, AllTripsActivity.class);
            }
            // CLEAR_TOP removes the activities above the target if it is already in the task, this
            // one included.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
    }

    /**
     * Does nothing when validation fails, since validateSelections has already shown a message.
     * The order extras are added only when they came in with this screen.
     */
    private void startSelectFares(final boolean needReturn) {
        if (validateSelections(needReturn)) {
            final Intent intent = new Intent(SelectFlightsActivity.this, SelectFareActivity.class);
            intent.putExtra("newflightobj", newFlight);
            intent.putExtra("newflighthasreturn", needReturn);

            if (orderId != null) {
                intent.putExtra("EXTRA_ORDER_ID", orderId);
            }
            if (gdsPNR != null) {
                intent.putExtra("EXTRA_GDSPNR", gdsPNR);
            }

            startActivity(intent);
        }
    }

    /**
     * A selection counts only when it exists and its searchId has more than four characters. On
     * success the search ids are written into newFlight as a side effect.
     */
    private boolean validateSelections(final boolean needReturn) {
        if (needReturn) {
            // For example, a return search with only a departure chosen fails here and shows the
            // return-not-selected message. Nothing is written to newFlight in that case.
            if ((fromSelectedFlight == null) || (fromSelectedFlight.searchId.length() <= 4) || (returnSelectedFlight == null) || (returnSelectedFlight.searchId.length() <= 4)) {
                DorleLia.showMessageToUser(getString(R.string.newflight_not_selected_return), this);
                return false;
            } else {
                newFlight.searchId1 = fromSelectedFlight.searchId;
                newFlight.searchId2 = returnSelectedFlight.searchId;
                return true;
            }
        } else {
            if ((fromSelectedFlight == null) || (fromSelectedFlight.searchId.length() <= 4)) {
                DorleLia.showMessageToUser(getString(R.string.newflight_not_selected_flight), this);
                return false;
            } else {
                newFlight.searchId1 = fromSelectedFlight.searchId;
                return true;
            }
        }
    }

    /**
     * The colours for a normal row: dark blue text and the regular plane icons. getView calls it
     * first on every flight row so that recycled views lose any white styling.
     */
    private void setToBlue(final ViewHolder viewHolder) {
        viewHolder.tripCarrier.setTextColor(getResources().getColor(R.color.u_dark_blue));
        viewHolder.startDate.setTextColor(getResources().getColor(R.color.u_dark_blue));
        viewHolder.landDate.setTextColor(getResources().getColor(R.color.u_dark_blue));
        viewHolder.fromCity.setTextColor(getResources().getColor(R.color.u_dark_blue));
        viewHolder.toCity.setTextColor(getResources().getColor(R.color.u_dark_blue));
        viewHolder.valueTotal.setTextColor(getResources().getColor(R.color.u_dark_blue));
        viewHolder.flightHeader.setTextColor(getResources().getColor(R.color.u_dark_blue));
        viewHolder.agreedFare.setImageResource(R.drawable.ic_bh_agreed_white);
        ((ImageView) viewHolder.pFlightLayout.findViewById(R.id.from_flight_icon)).setImageResource(R.drawable.flight_icon);
        ((ImageView) viewHolder.pFlightLayout.findViewById(R.id.to_flight_icon)).setImageResource(R.drawable.flight_icon_landing);
    }

    /**
     * The colours for a collapsed, chosen row: white text and pressed-style icons over the dark
     * blue background that getView sets.
     */
    private void setToWhite(final ViewHolder viewHolder) {
        viewHolder.tripCarrier.setTextColor(Color.WHITE);
        viewHolder.startDate.setTextColor(Color.WHITE);
        viewHolder.landDate.setTextColor(Color.WHITE);
        viewHolder.fromCity.setTextColor(Color.WHITE);
        viewHolder.toCity.setTextColor(Color.WHITE);
        viewHolder.valueTotal.setTextColor(Color.WHITE);
        viewHolder.flightHeader.setTextColor(Color.WHITE);
        viewHolder.agreedFare.setImageResource(R.drawable.ic_bh_agreed_white);
        ((ImageView) viewHolder.pFlightLayout.findViewById(R.id.from_flight_icon)).setImageResource(R.drawable.flight_icon_onpress);
        ((ImageView) viewHolder.pFlightLayout.findViewById(R.id.to_flight_icon)).setImageResource(R.drawable.flight_icon_landing_onpress);
    }

    /**
     * Turns a service timestamp into display form. If parsing fails, dateObj keeps its initial
     * value, the current time, so the row shows the moment of parsing instead.
     */
    private String dateParserFormatter(final String dateString) {
        Date dateObj = new Date();

        try {
            dateObj = possibleFlightDateFormat.parse(dateString);
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        return dateFormat.format(dateObj);
    }

    //Nested
    public static class ViewHolder {
        /**
         * One holder type serves all three row kinds. Only the fields for the row's own layout are
         * filled, and the rest stay null.
         */
        public TextView tripHeader;
        public TextView tripCarrier;
        public TextView startDate;
        public TextView landDate;
        public ImageView agreedFare;
        public ImageView infoIcon;
        public TextView fromCity;
        public TextView toCity;
        public TextView valueTotal;
        public Button showButton;
        public RelativeLayout pFlightLayout;
        public TextView flightHeader;
        public TextView tripError;
    }

    //Nested
    private class PFlightsAdapter extends BaseAdapter {
        /**
         * The values run from 0 to 2 and TYPE_MAX_COUNT is 3, as the list view needs item view
         * types below getViewTypeCount.
         */
        private static final int TYPE_PFLIGHT = 0;
        private static final int TYPE_HEADER = 1;
        private static final int TYPE_FOOTER = 2;
        private static final int TYPE_MAX_COUNT = TYPE_FOOTER + 1;
        /**
         * Holds PossibleFlight, PossibleFlightHeader and ShowMoreElement objects side by side.
         * typesArrayList has one entry per item at the same index, and getView depends on this to
         * cast each item correctly.
         */
        private final ArrayList data = new ArrayList();
        private final LayoutInflater inflater;
        private final ArrayList<Integer> typesArrayList;

        public PFlightsAdapter() {
            typesArrayList = new ArrayList<>();
            inflater = (LayoutInflater) SelectFlightsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * All three add methods append to both lists together, so the two lists always have the
         * same size.
         */
        public void addPflightItem(final Object item) {
            data.add(item);
            typesArrayList.add(TYPE_PFLIGHT);
            this.notifyDataSetChanged();
        }

        public void addHeaderItem(final Object item) {
            data.add(item);
            typesArrayList.add(TYPE_HEADER);
            this.notifyDataSetChanged();
        }

        public void addFooterItem(final Object item) {
            data.add(item);
            typesArrayList.add(TYPE_FOOTER);
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(final int position) {
            return typesArrayList.get(position);
        }

        @Override
        public int getViewTypeCount() {
            // Telling the list view there are three types makes it recycle a view only into a
            // position of the same type. The tag cast in getView then always finds the right
            // holder fields.
            return TYPE_MAX_COUNT;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(final int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // The position doubles as the id. Ids are only stable until makeSelectList builds the
            // next adapter.
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Inflates and tags a new view for its type only when none is being recycled, then
            // fills it. Every listener and visibility is set again on each call, because a
            // recycled row may carry state from another flight.
            View view = convertView;
            final int type = getItemViewType(position);
            ViewHolder viewHolder;

            if (view == null) {
                viewHolder = new ViewHolder();

                switch (type) {
                    case TYPE_PFLIGHT:
                        view = inflater.inflate(R.layout.possible_flight_item, null);
                        viewHolder.pFlightLayout = view.findViewById(R.id.possible_flight_item_layout);
                        viewHolder.flightHeader = view.findViewById(R.id.trip_header);
                        viewHolder.tripCarrier = view.findViewById(R.id.trip_carrier_info);
                        viewHolder.startDate = view.findViewById(R.id.from_datetime);
                        viewHolder.landDate = view.findViewById(R.id.to_datetime);
                        viewHolder.fromCity = view.findViewById(R.id.from_city_name);
                        viewHolder.toCity = view.findViewById(R.id.to_city_name);
                        viewHolder.agreedFare = view.findViewById(R.id.agreed_fare);
                        viewHolder.infoIcon = view.findViewById(R.id.info_icon);
                        viewHolder.valueTotal = view.findViewById(R.id.trip_total_text_sum);
                        viewHolder.tripError = view.findViewById(R.id.trip_error);
                        break;
                    case TYPE_HEADER:
                        view = inflater.inflate(R.layout.newflight_select_header, null);
                        viewHolder.tripHeader = view.findViewById(R.id.header_title);
                        break;
                    case TYPE_FOOTER:
                        view = inflater.inflate(R.layout.newflight_showmore_element, null);
                        viewHolder.showButton = view.findViewById(R.id.showmore_button);
                        break;
                }

                if (view != null) {
                    view.setTag(viewHolder);
                }

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            switch (type) {
                case TYPE_PFLIGHT:
                    final PossibleFlight pFlight = (PossibleFlight) data.get(position);

                    // airTime is in seconds. For example, 5400 gives 1 hour and 30 minutes, shown
                    // as "1t 30m". 3600 gives "1t", 1800 gives " 30m" with a leading space, and 0
                    // gives an empty string.
                    final int hours = pFlight.airTime / 3600;
                    final int minutes = (pFlight.airTime % 3600) / 60;

                    String airTimeString = "";

                    if (hours > 0) {
                        airTimeString += hours + "t";
                    }

                    if (minutes > 0) {
                        airTimeString += " " + minutes + "m";
                    }

                    viewHolder.tripCarrier.setText(String.format("%s%s %s", pFlight.carrierName, getString(R.string.newflight_traveltime), airTimeString));
                    viewHolder.startDate.setText(pFlight.departureTime);
                    viewHolder.landDate.setText(pFlight.arrivalTime);
                    viewHolder.agreedFare.setVisibility(pFlight.agreedFare ? View.VISIBLE : View.INVISIBLE);

                    // The price shows only once a positive restrictive total is known, either from
                    // the availability data or later from a fare callback.
                    if (pFlight.valueTotal2 > 0) {
                        final String valueStr = String.format(Locale.getDefault(), "%s: %d %s", getString(R.string.from), pFlight.valueTotal2, pFlight.currencyCode);
                        viewHolder.valueTotal.setText(valueStr);
                    } else {
                        viewHolder.valueTotal.setText("");
                    }
                    // Unbookable rows get a null listener, so a recycled view cannot keep a click
                    // handler from an earlier bookable flight.
                    if (pFlight.isBookable()) {
                        viewHolder.pFlightLayout.setOnClickListener(possibleFlightButtonClickListener(position));
                    } else {
                        viewHolder.pFlightLayout.setOnClickListener(null);
                    }
                    viewHolder.infoIcon.setOnClickListener(getInfoClickListener(pFlight));
                    viewHolder.fromCity.setText(pFlight.origin);
                    viewHolder.toCity.setText(pFlight.destination);
                    // The normal background is set first. A collapsed section then changes it to
                    // dark blue, and an unbookable flight finally changes it to the warning
                    // colour, so the last applicable rule decides.
                    viewHolder.pFlightLayout.setBackgroundResource(R.color.list_item_background_normal);

                    setToBlue(viewHolder);
                    // When a section is collapsed, its only row shows the section title inside the
                    // row and uses white styling. In an expanded section the in-row title is
                    // hidden, because the separate header row serves that purpose.
                    if (!pFlight.isReturnFlight) {
                        if (fromIsCollapsed) {
                            viewHolder.infoIcon.setImageResource(R.drawable.ic_bh_info_white);
                            viewHolder.flightHeader.setVisibility(View.VISIBLE);
                            viewHolder.flightHeader.setText(getString(R.string.newflight_departure));
                            viewHolder.pFlightLayout.setBackgroundColor(getResources().getColor(R.color.u_dark_blue));

                            setToWhite(viewHolder);
                        } else {
                            if (pFlight.equals(fromSelectedFlight)) {
                                viewHolder.flightHeader.setVisibility(View.GONE);
                                viewHolder.infoIcon.setImageResource(R.drawable.ic_bh_info_white);
                            } else {
                                viewHolder.flightHeader.setVisibility(View.GONE);
                                viewHolder.pFlightLayout.setBackgroundColor(getResources().getColor(R.color.list_item_background_normal));
                                viewHolder.infoIcon.setImageResource(R.drawable.ic_bh_info_white);
                            }
                        }
                    } else if (returnIsCollapsed) {
                        viewHolder.infoIcon.setImageResource(R.drawable.ic_bh_info_white);
                        viewHolder.flightHeader.setVisibility(View.VISIBLE);
                        viewHolder.flightHeader.setText(getString(R.string.newflight_return));
                        viewHolder.pFlightLayout.setBackgroundColor(getResources().getColor(R.color.u_dark_blue));

                        setToWhite(viewHolder);
                    } else {
                        if (pFlight.equals(returnSelectedFlight)) {
                            viewHolder.flightHeader.setVisibility(View.GONE);
                            viewHolder.infoIcon.setImageResource(R.drawable.ic_bh_info_white);
                        } else {
                            viewHolder.flightHeader.setVisibility(View.GONE);
                            viewHolder.pFlightLayout.setBackgroundColor(getResources().getColor(R.color.list_item_background_normal));
                            viewHolder.infoIcon.setImageResource(R.drawable.ic_bh_info_white);
                        }
                    }

                    // Hidden first because the view may be recycled. Unbookable flights then show
                    // their error text over the warning background.
                    viewHolder.tripError.setVisibility(View.GONE);
                    if (!pFlight.isBookable()) {
                        viewHolder.pFlightLayout.setBackgroundResource(R.color.list_item_background_warning);
                        viewHolder.tripError.setText(pFlight.error);
                        viewHolder.tripError.setVisibility(View.VISIBLE);
                    }
                    break;
                case TYPE_HEADER:
                    final PossibleFlightHeader header = (PossibleFlightHeader) data.get(position);
                    viewHolder.tripHeader.setText(header.headerText);
                    break;
                case TYPE_FOOTER:
                    // The footer's adapter position goes into the button tag so the shared
                    // listener can look up which ShowMoreElement was tapped.
                    viewHolder.showButton.setTag(position);
                    viewHolder.showButton.setOnClickListener(showMoreButtonClickListener());
                    break;
            }

            return view;
        }
    }

    //Click Listeners
    private View.OnClickListener possibleFlightButtonClickListener(final int position) {
        return v -> {
            // position was captured when the row was bound. It indexes the data of the adapter
            // that is current at tap time, which is the adapter the row belongs to, because each
            // rebuild replaces both.
            final PossibleFlight pFlight = (PossibleFlight) pFlightsAdapter.data.get(position);

            // Each tap toggles the section that the flight belongs to. In a collapsed section the
            // only row is the chosen flight, so a tap there expands the section again.
            if (pFlight.isReturnFlight) {
                if (returnIsCollapsed) {
                    returnFlights = backupReturnFlights;
                    returnIsCollapsed = false;
                    makeSelectList();
                } else {
                    // A new list is used so that backupReturnFlights keeps every flight for the
                    // later expand.
                    returnFlights = new ArrayList<>();
                    returnIsCollapsed = true;
                    returnSelectedFlight = pFlight;
                    returnFlights.add(pFlight);
                    makeSelectList();
                }
            } else {
                if (fromIsCollapsed) {
                    // The backup list itself becomes the shown list again. Its show-more cap is
                    // unchanged, so the same number of rows comes back.
                    fromFlights = backupFromFlights;
                    fromIsCollapsed = false;
                    makeSelectList();
                } else {
                    fromFlights = new ArrayList<>();
                    fromIsCollapsed = true;
                    fromSelectedFlight = pFlight;
                    fromFlights.add(pFlight);
                    makeSelectList();
                }
            }
        };
    }

    private View.OnClickListener getInfoClickListener(final PossibleFlight pFlight) {
        return v -> {
            final Intent infoIntent = new Intent(SelectFlightsActivity.this, FareDetailsActivity.class);
            infoIntent.putExtra("EXTRA_DETAILS", FareDetailsActivity.prepareFlightDetails(SelectFlightsActivity.this, pFlight.apiFlight));
            startActivity(infoIntent);
        };
    }

    private View.OnClickListener showMoreButtonClickListener() {
        return v -> {
            // For example, with 23 departures the first tap raises the cap from 10 to 20 and the
            // second to 30. After that makeSelectList shows all 23 rows and drops the footer.
            final ShowMoreElement showElement = (ShowMoreElement) pFlightsAdapter.data.get((Integer) v.getTag());
            if (showElement.isForReturn) {
                numberOfReturnFlightsShowing += 10;
                makeSelectList();
            } else {
                numberOfFromFlightsShowing += 10;
                makeSelectList();
            }
        };
    }

    /**
     * Taps are handled by the listeners that getView sets on each row's layout and buttons.
     */
    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        //dont need here
    }
}
