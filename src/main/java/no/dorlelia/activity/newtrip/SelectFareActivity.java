/*
 * Loads the fares for the flight search carried in the intent, shows them as tappable rows and
 * books the one the user picks. onCreate reads the extras, prepares the payment service and the
 * service package status, builds the views, and then starts a chain of requests: first the fares,
 * then, only after they are shown, the forms of payment. Picking a fare redraws the list, shows
 * the missed-saving prompt when needed, resets the default payment method for the fare's ticket
 * type and asks for its card fee. updateTotal recomputes the shown sum from selectedFare, its fee
 * and servicePackageStatus. The book button runs validData before bookFlight, and leave() is the
 * exit after an abort or a successful booking.
 */
package no.dorlelia.activity.newtrip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import java.util.ArrayList;
import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.Utils;
import no.dorlelia.activity.AllTripsActivity;
import no.dorlelia.activity.FareDetailsActivity;
import no.dorlelia.activity.FormOfPaymentActivity;
import no.dorlelia.activity.SelectedTripActivity;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.gui.PaymentSummaryView;
import no.dorlelia.gui.ServicePackageView;
import no.dorlelia.gui.StepHeaderView;
import no.dorlelia.model.NewFlight;
import no.dorlelia.model.api.air.AAirFareResult;
import no.dorlelia.model.api.air.ABookResult;
import no.dorlelia.model.api.air.ACreditCardFeeResult;
import no.dorlelia.model.api.general.ACodeNameObject;
import no.dorlelia.model.api.login.AFormOfPaymentResult;
import no.dorlelia.model.dto.FareDetailsDto;
import no.dorlelia.model.dto.FareDetailsRowDto;
import no.dorlelia.model.dto.FareDto;
import no.dorlelia.model.enums.BookingType;
import no.dorlelia.model.enums.FareType;
import no.dorlelia.model.enums.ServicePackageStatus;
import no.dorlelia.model.enums.TicketType;
import no.dorlelia.service.MessagingService;
import no.dorlelia.service.ModelConverter;
import no.dorlelia.service.PaymentService;
import no.dorlelia.service.RequestBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Last step of the new-flight flow. It lists the fares for the flights chosen in
 * SelectFlightsActivity (searchId1, and searchId2 for a return), shows the card fee and total of
 * the chosen fare and books it. Without EXTRA_ORDER_ID the booking is a new order; with it the
 * flight is added to that order (EXTRA_GDSPNR), and the user goes back to that trip afterwards.
 */
public class SelectFareActivity extends BaseActivity {

    /**
     * Search from the "newflightobj" extra; it is sent with the fare request and read again when
     * booking, for searchId1 and the analytics dates.
     */
    private NewFlight newFlight;
    /**
     * When true, the fare request covers a return and newFlight.returnDate is read for the
     * analytics end_date; it is not read otherwise.
     */
    private boolean hasReturn;
    /**
     * Stays null when EXTRA_ORDER_ID is absent; null means a new order, and any value means an
     * add-on that skips the reference step.
     */
    private Integer orderId;
    /**
     * Sent with the booking call, and checked separately from orderId by leave(): null or empty
     * goes to the trip list, any other value to that trip.
     */
    private String gdsPNR;

    private PaymentService paymentService;
    /**
     * Null when the default LAC is not private; Available until the user decides in
     * ServicePackageView, and only Included adds the package price to the total and the booking.
     */
    private ServicePackageStatus servicePackageStatus;

    /**
     * Empty until the fare request succeeds, so showFares can always iterate it; the converted
     * list replaces it as a whole.
     */
    private List<FareDto> fares = new ArrayList<>();
    /**
     * Null until a row is tapped; showFares finds the selected row by reference, so this must be
     * an object from the current fares list.
     */
    private FareDto selectedFare;
    /**
     * Code of the reason picked for not taking the cheaper fare (MissedSavingCode1).
     */
    private String missedSavingReasonCode;

    private LinearLayout fareList;
    private TextView emptyText;
    private View missedSavingLayout;
    private TextView missedSavingText;
    private TextView missedSavingReason;
    private RelativeLayout customFieldsLayout;
    private PaymentSummaryView methodOfPaymentView;
    private View cardFeeLayout;
    private TextView cardFee;
    private TextView totalValue;

    /**
     * Kept so the purchase event after a successful booking carries the same parameters as the
     * begin_checkout event.
     */
    private Bundle analyticsBeginCheckoutBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_fare_activity);

        Bundle extras = getIntent().getExtras();
        newFlight = extras.getParcelable("newflightobj");
        hasReturn = extras.getBoolean("newflighthasreturn");
        // The key is checked because getInt returns 0 for a missing key, which would make every
        // booking an add-on to order 0.
        if (extras.containsKey("EXTRA_ORDER_ID")) {
            orderId = extras.getInt("EXTRA_ORDER_ID");
        }
        gdsPNR = extras.getString("EXTRA_GDSPNR");

        paymentService = DorleLia.getPaymentService();
        // As for hotels and cars: only a private LAC is offered the service package, and booking
        // waits until the user has decided.
        servicePackageStatus = DorleLia.USER.getUser().getDefaultLac().isPrivate() ? ServicePackageStatus.Available : null;
        // The package price is only fetched when the package can be offered.
        if (servicePackageStatus == ServicePackageStatus.Available)
            paymentService.updateServicePackagePrice(DorleLia.LOGINDETAIL.loginID, DorleLia.USER.getUser());

        DorleLia.USER.initReferencesForBooking();
        // First setup runs with no ticket type and no forms of payment; it runs again once the
        // forms arrive and again each time a fare is picked.
        paymentService.setupDefaultPaymentMethod(DorleLia.USER, null, null, DorleLia.USER.getUser().getDefaultLac().isPrivate());

        // The views must exist before loadFares, because its callbacks write to fareList,
        // emptyText and methodOfPaymentView.
        initializeViews();
        loadFares();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ActionBar actionBar = getSupportActionBar();
        // The screen is left through the abort or book buttons.
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(false);
    }

    private BookingType getBookingType() {
        // The same rule decides the form-of-payment screen, its validation and the reference
        // check.
        return orderId == null ? BookingType.NewOrder : BookingType.Addon;
    }

    private TicketType getSelectedTicketType() {
        // Null before a fare is picked, for example when the forms of payment arrive before any
        // row is tapped.
        return selectedFare != null ? TicketType.parse(selectedFare.getTicketType()) : null;
    }

    private void initializeViews() {
        StepHeaderView stepHeaderView = findViewById(R.id.step_header);
        stepHeaderView.setup(new int[]{R.string.newflight_1, R.string.newflight_2, R.string.newflight_3, R.string.newflight_4}, 3);

        fareList = findViewById(R.id.fare_list);
        emptyText = findViewById(R.id.fare_empty);

        missedSavingLayout = findViewById(R.id.missed_saving_layout);
        missedSavingText = findViewById(R.id.missed_saving_text);
        missedSavingReason = findViewById(R.id.missed_saving_reason);
        // The layout is only visible after a fare with a missed saving is picked, so
        // chooseMissedSavingReason always finds selectedFare set.
        missedSavingLayout.setOnClickListener(v -> chooseMissedSavingReason());

        customFieldsLayout = findViewById(R.id.custom_fields_layout);
        // References are asked for new orders only, and only when the LAC has them.
        if (orderId == null && DorleLia.USER.getUser().getDefaultLac().hasReference()) {
            customFieldsLayout.setVisibility(View.VISIBLE);
            customFieldsLayout.setOnClickListener(v -> startActivity(new Intent(SelectFareActivity.this, CustomFieldsActivity.class)));
        } else {
            customFieldsLayout.setVisibility(View.GONE);
        }

        methodOfPaymentView = findViewById(R.id.form_of_payment);
        if (paymentService.shouldShowFormOfPayment(FareType.Flight, getBookingType(), null)) {
            // The ticket type is read at tap time, so the screen gets the current fare's type, or
            // null before a fare is picked.
            methodOfPaymentView.setOnClickListener(v -> FormOfPaymentActivity.start(SelectFareActivity.this, FareType.Flight,
                    selectedFare != null ? selectedFare.getTicketType() : null, null, getBookingType(),
                    DorleLia.USER.getUser().getDefaultLac().isPrivate()));
        } else {
            methodOfPaymentView.setVisibility(View.GONE);
        }

        cardFeeLayout = findViewById(R.id.card_fee_layout);
        cardFee = findViewById(R.id.card_fee);
        totalValue = findViewById(R.id.total_price);

        ServicePackageView servicePackageView = findViewById(R.id.service_package_view);
        // Each decision updates the status, so validData stops blocking once it is no longer
        // Available, and the total is recomputed with or without the package price.
        servicePackageView.setup(status -> {
            servicePackageStatus = status;
            updateTotal();
        }, paymentService.getServicePackagePrice(), paymentService.getServicePackageAlternative(),
                paymentService.getServicePackageCurrency(), servicePackageStatus);

        AppCompatButton bookButton = findViewById(R.id.select_fare_book_button);
        bookButton.setOnClickListener(v -> {
            // validData shows its own message on failure, so a failed check only leaves the screen
            // as it is.
            if (validData())
                bookFlight();
        });
        AppCompatButton abortButton = findViewById(R.id.select_fare_abort_button);
        abortButton.setOnClickListener(v -> leave());
    }

    private void loadFares() {
        showProgressDialog();
        RequestBuilder.prepareAirFareCall(DorleLia.USER, DorleLia.LOGINDETAIL.loginID, hasReturn, newFlight)
                .enqueue(new Callback<AAirFareResult>() {
                    @Override
                    public void onResponse(Call<AAirFareResult> call, Response<AAirFareResult> response) {
                        if (response.isSuccessful()) {
                            // A 2xx reply can carry an error text; the screen then stays open with
                            // no rows and no forms of payment, because neither showFares nor
                            // loadPaymentMethods runs.
                            if (!TextUtils.isEmpty(response.body().getError())) {
                                hideProgressDialog();
                                MessagingService.showSimpleMessageDialog(SelectFareActivity.this, getString(R.string.error_key), response.body().getError());
                                return;
                            }
                            // The fares are converted first; only then is the list drawn and the
                            // forms of payment requested, so the two requests run one after the
                            // other.
                            processResponse(() -> fares = ModelConverter.convertFareList(response.body()), () -> {
                                hideProgressDialog();
                                showFares();
                                loadPaymentMethods();
                            });
                        } else {
                            // Without fares the screen has nothing to show, so a non-2xx reply
                            // closes it.
                            hideProgressDialog();
                            Toast.makeText(SelectFareActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<AAirFareResult> call, Throwable t) {
                        // A network failure is handled like a non-2xx reply: logged, a short
                        // message, and the screen closes.
                        hideProgressDialog();
                        Timber.e(t);
                        Toast.makeText(SelectFareActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    private void loadPaymentMethods() {
        showProgressDialog();
        RequestBuilder.prepareFormOfPaymentsCall(DorleLia.USER, DorleLia.LOGINDETAIL.loginID).enqueue(new Callback<AFormOfPaymentResult>() {
            @Override
            public void onResponse(Call<AFormOfPaymentResult> call, Response<AFormOfPaymentResult> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    // Once stored, selectFare sees non-null forms of payment and redoes the
                    // default method for each fare picked afterwards.
                    paymentService.setFormsOfPayment(response.body().getFops());
                    // If a fare was picked before this reply, its ticket type is already applied
                    // here.
                    paymentService.setupDefaultPaymentMethod(DorleLia.USER, getSelectedTicketType(), paymentService.getFormsOfPayment(), DorleLia.USER.getUser().getDefaultLac().isPrivate());
                    updatePaymentSummary();
                } else {
                    // Without forms of payment the booking cannot be validated.
                    Toast.makeText(SelectFareActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<AFormOfPaymentResult> call, Throwable t) {
                hideProgressDialog();
                Toast.makeText(SelectFareActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void updatePaymentSummary() {
        // Shows the chosen payment's text, or null when the user has none yet.
        methodOfPaymentView.setup(DorleLia.USER.getPaymentDetails() != null ? DorleLia.USER.getPaymentDetails().toString() : null, null);
    }

    /**
     * One row per fare, cheapest first as convertFareList sorts them.
     */
    private void showFares() {
        fareList.removeAllViews();
        // The empty text shows only when the request returned no fares.
        emptyText.setVisibility(fares.isEmpty() ? View.VISIBLE : View.GONE);
        for (FareDto fare : fares) {
            // The row is inflated against fareList for its layout params but attached later by
            // addView.
            View row = getLayoutInflater().inflate(R.layout.select_fare_item, fareList, false);
            TextView type = row.findViewById(R.id.fare_type);
            TextView route = row.findViewById(R.id.fare_route);
            TextView price = row.findViewById(R.id.fare_price);

            type.setText(TextUtils.join(" / ", fare.types));
            // The route ends at the last segment of the first item, e.g. segmentCounts [2, 1] with
            // destinationCodes [CPH, LHR, OSL] gives index 1, so "origin - LHR".
            route.setText(fare.getOriginCode() + " - " + fare.destinationCodes.get(fare.segmentCounts.get(0) - 1));
            price.setText(fare.currency + " " + fare.price);

            // The agreed-fare marker shows if either direction is flagged; Boolean.TRUE.equals
            // treats a null flag as false.
            row.findViewById(R.id.fare_agreed).setVisibility(Boolean.TRUE.equals(fare.isAgreedFareOutwards) || Boolean.TRUE.equals(fare.isAgreedFareReturn) ? View.VISIBLE : View.GONE);
            row.findViewById(R.id.fare_info).setOnClickListener(v -> showFareDetails(fare));

            // Reference comparison: the row is highlighted only for the exact object stored by
            // selectFare.
            boolean selected = fare == selectedFare;
            row.setBackgroundResource(selected ? R.color.u_blue : R.color.list_item_background_normal);
            int textColor = selected ? Color.WHITE : getResources().getColor(R.color.u_black);
            type.setTextColor(textColor);
            route.setTextColor(textColor);
            price.setTextColor(textColor);

            // Each tap goes through selectFare, which redraws every row so only one stays
            // highlighted.
            row.setOnClickListener(v -> selectFare(fare));
            fareList.addView(row);
        }
    }

    /**
     * One section per fare item (outward, return): its segments with their baggage.
     */
    private void showFareDetails(FareDto fare) {
        ArrayList<FareDetailsDto> details = new ArrayList<>();
        // The segment lists are flat across items, so this index runs on over all items, e.g.
        // segmentCounts [2, 1] gives segments 0 and 1 to the first item and 2 to the second.
        int segment = 0;
        for (int item = 0; item < fare.segmentCounts.size(); item++) {
            ArrayList<FareDetailsRowDto> rows = new ArrayList<>();
            for (int i = 0; i < fare.segmentCounts.get(item); i++, segment++) {
                // The baggage text is the count and the type, or the count and a trailing space
                // when the type is null.
                rows.add(new FareDetailsRowDto(fare.departureCodes.get(segment) + " - " + fare.destinationCodes.get(segment),
                        fare.baggageCounts.get(segment) + " " + (fare.baggageTypes.get(segment) != null ? fare.baggageTypes.get(segment) : "")));
            }
            // Each section is titled by the type at the same index as its item.
            details.add(new FareDetailsDto(fare.types.get(item), rows));
        }
        Intent intent = new Intent(this, FareDetailsActivity.class);
        intent.putExtra(FareDetailsActivity.EXTRA_DETAILS, details);
        startActivity(intent);
    }

    private void selectFare(FareDto fare) {
        selectedFare = fare;
        // A reason picked for another fare does not carry over, so validData asks again for the
        // new one.
        missedSavingReasonCode = null;
        showFares();

        if (fare.isReportMissedSaving()) {
            missedSavingLayout.setVisibility(View.VISIBLE);
            missedSavingText.setText(String.format(getString(R.string.select_fare_activity_missed_saving), fare.getMissedSavingValue()));
            // The earlier reason text is cleared along with its code.
            missedSavingReason.setText(null);
        } else {
            missedSavingLayout.setVisibility(View.GONE);
        }

        // The payment methods offered depend on the ticket type of the fare.
        if (paymentService.getFormsOfPayment() != null) {
            paymentService.setupDefaultPaymentMethod(DorleLia.USER, getSelectedTicketType(), paymentService.getFormsOfPayment(), DorleLia.USER.getUser().getDefaultLac().isPrivate());
            updatePaymentSummary();
        }
        // The fee is requested even when the forms of payment are not loaded yet.
        loadCreditCardFee();
    }

    private void chooseMissedSavingReason() {
        final List<ACodeNameObject> reasons = selectedFare.getMissedSaving().getReasons();
        CharSequence[] names = new CharSequence[reasons.size()];
        for (int i = 0; i < reasons.size(); i++) {
            names[i] = reasons.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_fare_activity_missed_saving_title)
                .setItems(names, (dialog, which) -> {
                    // The index from the dialog points into the same list the names were built
                    // from.
                    missedSavingReasonCode = reasons.get(which).getCode();
                    missedSavingReason.setText(reasons.get(which).getName());
                })
                .create()
                .show();
    }

    /**
     * The fee depends on the fare and the form of payment, so it is asked again after each change
     * of either.
     */
    private void loadCreditCardFee() {
        // The fare is captured so a late reply is written to the fare it was asked for; if the
        // user has moved on, updateTotal still shows the current selection.
        final FareDto fare = selectedFare;
        // Clearing the fee hides the fee row and leaves it out of the total while the request is
        // in flight.
        fare.creditCardFee = null;
        updateTotal();
        showProgressDialog();
        RequestBuilder.prepareCreditCardFeeCall(DorleLia.USER, DorleLia.LOGINDETAIL.loginID, fare).enqueue(new Callback<ACreditCardFeeResult>() {
            @Override
            public void onResponse(Call<ACreditCardFeeResult> call, Response<ACreditCardFeeResult> response) {
                hideProgressDialog();
                // On a non-2xx reply or a failure the fee stays null, so the total shows the fare
                // price without it.
                if (response.isSuccessful()) {
                    fare.creditCardFee = response.body();
                    updateTotal();
                }
            }

            @Override
            public void onFailure(Call<ACreditCardFeeResult> call, Throwable t) {
                hideProgressDialog();
                Timber.e(t);
            }
        });
    }

    /**
     * Fare price, plus the card fee once known, plus the service package when included.
     */
    private void updateTotal() {
        if (selectedFare == null) {
            cardFeeLayout.setVisibility(View.GONE);
            totalValue.setText(null);
            return;
        }
        // E.g. price 1200, fee 50 and an Included package at 99 give 1349; with the package
        // declined the total is 1250.
        int fee = selectedFare.creditCardFee != null ? selectedFare.creditCardFee.getValueCreditCardFee() : 0;
        cardFeeLayout.setVisibility(selectedFare.creditCardFee != null ? View.VISIBLE : View.GONE);
        cardFee.setText(selectedFare.currency + " " + fee);
        int total = selectedFare.price + fee + (servicePackageStatus == ServicePackageStatus.Included ? paymentService.getServicePackagePrice() : 0);
        totalValue.setText(selectedFare.currency + " " + total);
    }

    /**
     * Checks in order and reports only the first failure: a fare, the service package decision,
     * the missed-saving reason, references (new orders only) and the form of payment.
     */
    public boolean validData() {
        if (selectedFare == null) {
            DorleLia.showMessageToUser(getString(R.string.newflight_form_data_missing), this);
        } else if (servicePackageStatus == ServicePackageStatus.Available) {
            DorleLia.showMessageToUser(getString(R.string.warning_decide_on_service_package), this);
        } else if (selectedFare.isReportMissedSaving() && missedSavingReasonCode == null) {
            DorleLia.showMessageToUser(getString(R.string.select_fare_activity_missed_saving_missing), this);
        } else if (orderId == null && DorleLia.USER.getUser().getDefaultLac().hasReference() && !DorleLia.USER.validateReferencesForBooking()) {
            DorleLia.showMessageToUser(getString(R.string.newflight_form_data_missing_ref), this);
        } else if (!paymentService.validate(DorleLia.USER, getSelectedTicketType(), FareType.Flight, getBookingType(), null, DorleLia.USER.getUser().getDefaultLac().isPrivate())) {
            DorleLia.showMessageToUser(getString(R.string.dialog_message_no_payment), this);
        } else {
            // True only when every check has passed.
            return true;
        }
        return false;
    }

    private void bookFlight() {
        // The confirm pageview is logged before the request, whatever its outcome.
        FirebaseAnalyticsHandler.trackPageview(this, FirebaseAnalyticsHandler.FLIGHT_SEARCH_BOOK_CONFIRM);

        // The package price is sent only when Included.
        Integer servicePackagePrice = servicePackageStatus == ServicePackageStatus.Included ? paymentService.getServicePackagePrice() : null;
        Call<ABookResult> call = RequestBuilder.prepareAirBookCall(DorleLia.USER, DorleLia.LOGINDETAIL.loginID, selectedFare,
                missedSavingReasonCode, servicePackagePrice, orderId, gdsPNR);

        Bundle bundle = new Bundle();
        // The integer fare price is sent as a double value.
        bundle.putDouble("value", selectedFare.price);
        bundle.putString("currency", selectedFare.currency);
        bundle.putString("transaction_id", newFlight.searchId1);
        bundle.putString("origin", selectedFare.getOriginCode());
        bundle.putString("destination", selectedFare.getDestinationCode());
        bundle.putString("start_date", Utils.toAnalyticsDate(newFlight.fromDate.getTime()));
        if (hasReturn)
            bundle.putString("end_date", Utils.toAnalyticsDate(newFlight.returnDate.getTime()));
        analyticsBeginCheckoutBundle = bundle;
        // begin_checkout is logged before the reply; purchase is logged later only if the booking
        // succeeds.
        FirebaseAnalyticsHandler.trackEvent("begin_checkout", bundle);

        showProgressDialog();
        call.enqueue(new Callback<ABookResult>() {
            @Override
            public void onResponse(Call<ABookResult> call, Response<ABookResult> response) {
                hideProgressDialog();
                // A 2xx reply can still hold a failed booking.
                if (response.isSuccessful() && !"Error".equals(response.body().getStatus().getStatusCode())) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SelectFareActivity.this);
                    dialog.setTitle(R.string.login_success);
                    dialog.setMessage(R.string.select_fare_activity_booked);
                    // Not cancelable, so OK is the only way on, and it always leads to leave().
                    dialog.setCancelable(false);
                    dialog.setNeutralButton(R.string.ok_text, (dialog1, id) -> {
                        dialog1.dismiss();
                        leave();
                    });
                    dialog.create().show();

                    if (analyticsBeginCheckoutBundle != null)
                        FirebaseAnalyticsHandler.trackEvent("purchase", analyticsBeginCheckoutBundle);
                } else {
                    // A non-2xx reply may have no body, so the generic text is used then; the
                    // screen stays open and the user can try again.
                    MessagingService.showSimpleMessageDialog(SelectFareActivity.this, getString(R.string.warning_key),
                            response.body() != null ? response.body().getStatus().getStatusText() : getString(R.string.dialog_alert_text));
                }
            }

            @Override
            public void onFailure(Call<ABookResult> call, Throwable t) {
                hideProgressDialog();
                // A network failure shows the generic message and keeps the screen open.
                DorleLia.showMessageToUser(getString(R.string.dialog_alert_text), SelectFareActivity.this);
            }
        });
    }

    /**
     * Where the hotel and car confirm screens go: the trip list for a new order, the trip with
     * this PNR for an add-on. CLEAR_TOP drops the search screens.
     */
    private void leave() {
        Intent intent;
        // Null and empty both count as no PNR.
        if (TextUtils.isEmpty(gdsPNR)) {
            intent = new Intent(this, AllTripsActivity.class);
        } else {
            intent = new Intent(this, SelectedTripActivity.class);
            // The trip is opened by PNR under the key held in the selected_trip_bundle_id string.
            intent.putExtra(getString(R.string.selected_trip_bundle_id), gdsPNR);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs for any request code, and the payment summary is always redrawn from
        // DorleLia.USER.
        super.onActivityResult(requestCode, resultCode, data);
        // Back from FormOfPaymentActivity: the choice is in DorleLia.USER, and the card fee may
        // change with it.
        updatePaymentSummary();
        // loadCreditCardFee reads selectedFare without a check, so the fee is only reloaded once a
        // fare is picked.
        if (selectedFare != null)
            loadCreditCardFee();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, including the return from the fare details, references and
        // payment screens.
        FirebaseAnalyticsHandler.trackPageview(this, FirebaseAnalyticsHandler.FLIGHT_SEARCH_SELECT_FARE);
    }
}
