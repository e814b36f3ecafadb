/*
 * Shows the last step of booking one hotel room, either as a new order or as a change to an
 * existing order, and sends the booking request. onCreate reads the stay, room and hotel from
 * intent extras and sets default payment and guarantee methods. It then builds the views and
 * fetches forms of payment, and fills the payment summary once they arrive. An empty getGdsPNR()
 * means a new order and anything else an editing order; this choice sets the step header, the
 * custom fields row, the request arguments and the screen shown afterwards. validData must accept
 * the service package choice, the reference fields and the payment setup before bookHotel sends
 * the call. A confirmed booking logs analytics, stores false for the sale-conditions setting and
 * returns to a trip list.
 */
package no.dorlelia.activity.newhotel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.Utils;
import no.dorlelia.activity.AllTripsActivity;
import no.dorlelia.activity.FormOfPaymentActivity;
import no.dorlelia.activity.InfoActivity;
import no.dorlelia.activity.MapScreenActivity;
import no.dorlelia.activity.SelectedTripActivity;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.activity.newtrip.CustomFieldsActivity;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.gui.PaymentSummaryView;
import no.dorlelia.gui.RoundedCornersTransformation;
import no.dorlelia.gui.ServicePackageView;
import no.dorlelia.gui.StepHeaderView;
import no.dorlelia.model.AvailableHotel;
import no.dorlelia.model.HotelRoom;
import no.dorlelia.model.HotelStay;
import no.dorlelia.model.LabelValue;
import no.dorlelia.model.api.air.ABookResult;
import no.dorlelia.model.api.hotel.AHotelFareRuleHead;
import no.dorlelia.model.api.hotel.AHotelFareRuleLine;
import no.dorlelia.model.api.hotel.AHotelFareRuleResult;
import no.dorlelia.model.api.login.AFormOfPaymentResult;
import no.dorlelia.model.enums.BookingType;
import no.dorlelia.model.enums.FareGU;
import no.dorlelia.model.enums.FareType;
import no.dorlelia.model.enums.ServicePackageStatus;
import no.dorlelia.service.MessagingService;
import no.dorlelia.service.PaymentService;
import no.dorlelia.service.RequestBuilder;

import org.joda.time.DateTime;
import org.joda.time.Days;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Holds the parsed extras and the shared payment service for the life of the screen; every click
 * handler and callback reads these fields, so onCreate must fill them before initializeViews runs.
 */
public class NewHotelConfirmActivity extends BaseActivity {

    /**
     * The room, stay and available-hotel keys are read in onCreate. The stay extra must be
     * present, because its dates are wrapped at once.
     */
    public static final String EXTRA_ROOM_PARCELABLE = "EXTRA_ROOM_PARCELABLE";
    public static final String EXTRA_IS_CHANGE_HOTEL = "EXTRA_IS_CHANGE_HOTEL";
    public static final String EXTRA_HOTEL_PARCELABLE = "EXTRA_HOTEL_PARCELABLE";
    public static final String EXTRA_HOTEL_AVAILABLE_PARCELABLE = "EXTRA_HOTEL_AVAILABLE_PARCELABLE";

    private HotelRoom selectedHotelRoom;
    private HotelStay hotelStay;
    private AvailableHotel availableHotel;

    /**
     * Built from the stay's start and end dates and used for the period text under the header.
     */
    private DateTime checkIn;
    private DateTime checkOut;

    private TextView totalValue;
    /**
     * Mirrors a stored setting that getConditionDataFromSettings reads with a default of true; a
     * confirmed booking writes false back.
     */
    private boolean hasAcceptedSaleConditions = false;
    private RelativeLayout customFieldsLayout;

    /**
     * Null for users whose default LAC is not private. For private users it starts at Available,
     * and the value set by ServicePackageView replaces it; only Included adds the package price to
     * the total and to the request.
     */
    private ServicePackageStatus servicePackageStatus;
    /**
     * Parsed from the room's fareGu string; drives the guarantee setup, the prepaid check and the
     * booking request.
     */
    private FareGU fareGU;
    private PaymentService paymentService;
    private PaymentSummaryView methodOfPaymentView;
    /**
     * Saved when begin_checkout is logged, so the purchase event carries the same parameters.
     */
    private Bundle analyticsBeginCheckoutBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);

        // Shared payment service; its defaults, forms of payment and package pricing are read by
        // every step below.
        paymentService = DorleLia.getPaymentService();

        // Only private users get a package choice. Starting them at Available makes validData
        // block booking until they decide, and their package price is refreshed here.
        servicePackageStatus = DorleLia.USER.getUser().getDefaultLac().isPrivate() ? ServicePackageStatus.Available : null;
        if (servicePackageStatus == ServicePackageStatus.Available)
            paymentService.updateServicePackagePrice(DorleLia.LOGINDETAIL.loginID, DorleLia.USER.getUser());

        DorleLia.USER.initReferencesForBooking();

        Bundle bundle = getIntent().getExtras();

        // Get hotel data from previous activity
        this.hotelStay = bundle.getParcelable(EXTRA_HOTEL_PARCELABLE);
        selectedHotelRoom = bundle.getParcelable(EXTRA_ROOM_PARCELABLE);
        availableHotel = bundle.getParcelable(EXTRA_HOTEL_AVAILABLE_PARCELABLE);
        // Null when no room extra is present.
        fareGU = selectedHotelRoom != null ? FareGU.parse(selectedHotelRoom.fareGu) : null;

        // Dates are wrapped before the layout is built, because getPeriodText needs them during
        // initializeViews.
        checkIn = new DateTime(hotelStay.getStartDate());
        checkOut = new DateTime(hotelStay.getEndDate());

        setContentView(R.layout.new_hotel_confirm_activity);

        // Both defaults are first set without a forms-of-payment list; loadPaymentMethods repeats
        // the same two calls with the fetched list.
        paymentService.setupDefaultPaymentMethod(DorleLia.USER, null, null, DorleLia.USER.getUser().getDefaultLac().isPrivate());
        paymentService.setupDefaultGuaranteeMethod(DorleLia.USER, fareGU, null);

        // Order matters: the header and the views need the layout, and loadPaymentMethods writes
        // into methodOfPaymentView, which initializeViews looks up.
        setProgressHeaderLayout();
        initializeViews();
        loadPaymentMethods();
    }

    /**
     * Fetches the user's forms of payment for the current config, policy, user and default LAC
     * while a progress dialog shows. On success the list is stored in paymentService and the
     * defaults are recomputed with it. The summary view then gets the payment text, plus guarantee
     * text when a guarantee applies and details exist. An HTTP error or a network failure shows a
     * toast and closes the screen.
     */
    private void loadPaymentMethods() {
        showProgressDialog();
        DorleLia.getApiService().getPaymentMethods(DorleLia.LOGINDETAIL.loginID, DorleLia.USER.getUser().getConfigCode(), DorleLia.USER.getUser().getPolicyCode(), DorleLia.USER.getUser().getId(), DorleLia.USER.getUser().getDefaultLac().getId()).enqueue(new Callback<AFormOfPaymentResult>() {
            @Override
            public void onResponse(Call<AFormOfPaymentResult> call, Response<AFormOfPaymentResult> response) {
                hideProgressDialog();

                if (response.isSuccessful()) {
                    paymentService.setFormsOfPayment(response.body().getFops());
                    paymentService.setupDefaultPaymentMethod(DorleLia.USER, null, paymentService.getFormsOfPayment(), DorleLia.USER.getUser().getDefaultLac().isPrivate());
                    paymentService.setupDefaultGuaranteeMethod(DorleLia.USER, fareGU, paymentService.getFormsOfPayment());

                    methodOfPaymentView.setup(DorleLia.USER.getPaymentDetails() != null ? DorleLia.USER.getPaymentDetails().toString() : null,
                            paymentService.shouldShowGuarantee(FareType.Hotel, fareGU, DorleLia.USER.getUser().getDefaultLac().isPrivate()) && DorleLia.USER.getHotelGuaranteeDetails() != null ? DorleLia.USER.getHotelGuaranteeDetails().toString() : null);
                } else {
                    Toast.makeText(NewHotelConfirmActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<AFormOfPaymentResult> call, Throwable t) {
                hideProgressDialog();
                Toast.makeText(NewHotelConfirmActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Called once the layout is set; hides the action bar's up arrow.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(false);

    }

    /**
     * Binds every view from the intent data and wires the handlers. The payment summary opens
     * FormOfPaymentActivity when this fare needs a form of payment or a guarantee, and is hidden
     * otherwise. The booking type passed along is NewOrder for an empty getGdsPNR() and
     * EditingOrder otherwise.
     */
    private void initializeViews() {

        totalValue = findViewById(R.id.total_price);
        methodOfPaymentView = findViewById(R.id.form_of_payment);
        boolean showFormOfPayment = paymentService.shouldShowFormOfPayment(FareType.Hotel, TextUtils.isEmpty(hotelStay.getGdsPNR()) ? BookingType.NewOrder : BookingType.EditingOrder, FareGU.parse(selectedHotelRoom.fareGu));
        if (showFormOfPayment || paymentService.shouldShowGuarantee(FareType.Hotel, FareGU.parse(selectedHotelRoom.fareGu), DorleLia.USER.getUser().getDefaultLac().isPrivate())) {
            methodOfPaymentView.setOnClickListener(v -> FormOfPaymentActivity.start(NewHotelConfirmActivity.this, FareType.Hotel, null, selectedHotelRoom.fareGu, TextUtils.isEmpty(hotelStay.getGdsPNR()) ? BookingType.NewOrder : BookingType.EditingOrder, DorleLia.USER.getUser().getDefaultLac().isPrivate()));
        } else
            methodOfPaymentView.setVisibility(View.GONE);

        // On first creation hasAcceptedSaleConditions still holds its initial false here, because
        // settings are read a few lines below. For a new order setCustFieldsData therefore decides
        // the row, and an editing order hides it.
        customFieldsLayout = findViewById(R.id.custom_fields_layout);
        if(TextUtils.isEmpty(hotelStay.getGdsPNR()) && !hasAcceptedSaleConditions)
            setCustFieldsData();
        else
            customFieldsLayout.setVisibility(View.GONE);

        AppCompatButton bookButton = findViewById(R.id.newhotel_book_button);
        bookButton.setOnClickListener(bookButtonListener());

        AppCompatButton abortButton = findViewById(R.id.newhotel_abort_button);
        abortButton.setOnClickListener(abortButtonListener());

        // Reads the stored flag after the custom fields decision above; onResume reads it again on
        // every return.
        getConditionDataFromSettings();

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
            actionBar.setTitle(String.format(getString(R.string.select_hotel_header_text), hotelStay.getName()));

        ServicePackageView servicePackageView = findViewById(R.id.service_package_view);
        // The view reports the user's choice back through setServicePackageStatus. The direct call
        // after it fills the total for the starting status.
        servicePackageView.setup(this::setServicePackageStatus, paymentService.getServicePackagePrice(),
                paymentService.getServicePackageAlternative(), paymentService.getServicePackageCurrency(), servicePackageStatus);
        setServicePackageStatus(servicePackageStatus);

        TextView period = findViewById(R.id.date_text);
        period.setText(getPeriodText());


        View hotelInfo = findViewById(R.id.select_room_info);
        TextView hotelName = findViewById(R.id.hotelName);
        ImageView agreedFare = hotelInfo.findViewById(R.id.agreedfare);
        ImageView favorite = hotelInfo.findViewById(R.id.favorite);
        ImageView sustainable = hotelInfo.findViewById(R.id.sustainable);
        TextView infoText = hotelInfo.findViewById(R.id.infoText);

        hotelName.setText(availableHotel.hotelName);

        agreedFare.setVisibility(View.GONE);
        favorite.setVisibility(View.GONE);
        // The hotel-level agreed-fare and favorite badges are hidden here; only the sustainable
        // badge follows the hotel data.
        sustainable.setVisibility(availableHotel.sustainable ? View.VISIBLE : View.GONE);

        ImageView picture = findViewById(R.id.hotelImage);
        // Picasso runs only for a non-empty URL; otherwise the image view keeps what the layout
        // gives it.
        if (availableHotel.imageUrl != null && !availableHotel.imageUrl.isEmpty()) {
            Picasso.get()
                    .load(availableHotel.imageUrl)
                    .placeholder(R.drawable.ic_image_holder)
                    .resize(78, 78)
                    .centerCrop()
                    .transform(new RoundedCornersTransformation(8, 1))
                    .into(picture);
        }

        hotelInfo.findViewById(R.id.fromPrice).setVisibility(View.GONE);

        View headerLayout = findViewById(R.id.location);
        // Tapping the location header opens the map at the stay's coordinates.
        headerLayout.setOnClickListener(mapButtonListener());

        infoText.setVisibility(availableHotel.showingSustainableText ? View.VISIBLE : View.GONE);
        infoText.setText(R.string.sustainable);

        // The toggle state lives on availableHotel, so each tap swaps both the info text
        // visibility and the leaf or close icon.
        sustainable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                availableHotel.showingSustainableText = !availableHotel.showingSustainableText;

                if(availableHotel.showingSustainableText) {
                    infoText.setVisibility(View.VISIBLE);
                    sustainable.setImageResource(R.drawable.ic_bh_close_selected);
                }
                else {
                    infoText.setVisibility(View.GONE);
                    sustainable.setImageResource(R.drawable.ic_bh_leaf_white);
                }
            }
        });
        View roomType = findViewById(R.id.roomType);

        TextView desc = roomType.findViewById(R.id.room_type);
        TextView descDefn = roomType.findViewById(R.id.description);

        desc.setText(selectedHotelRoom.fareDescription);
        descDefn.setText(selectedHotelRoom.roomDescription);

        TextView price = roomType.findViewById(R.id.price);
        TextView priceType = roomType.findViewById(R.id.currency);

        priceType.setText(selectedHotelRoom.currencyCode);
        // Shows the room's fare, while the total row at the bottom uses valueTotal.
        price.setText(Integer.toString(selectedHotelRoom.fare));

        View info = roomType.findViewById(R.id.info);
        info.setTag(selectedHotelRoom);
        // Fare rules are fetched only on demand, keyed by the room's searchIndex.
        info.setOnClickListener(v -> loadAndDisplayFareRules(selectedHotelRoom.searchIndex));

        // Agreed fare and recommended badges of the room
        ImageView roomAgreedFare = roomType.findViewById(R.id.agreedfare);
        TextView roomInfoText = roomType.findViewById(R.id.infoText);
        ImageView roomFavorite = roomType.findViewById(R.id.favorite);

        // One info text serves both room badges. The agreed-fare label wins when its flag is set,
        // and the text is visible if either flag is set.
        roomInfoText.setText(selectedHotelRoom.showingAgreedFareText ? R.string.agreed_fare_1 : R.string.recommended);
        roomInfoText.setVisibility(selectedHotelRoom.showingAgreedFareText || selectedHotelRoom.showingFavoriteText ? View.VISIBLE : View.GONE);
        roomAgreedFare.setVisibility(selectedHotelRoom.agreement ? View.VISIBLE : View.GONE);
        roomAgreedFare.setImageResource(selectedHotelRoom.showingAgreedFareText ? R.drawable.ic_bh_close_selected : R.drawable.ic_bh_agreed_white);

        roomFavorite.setVisibility(selectedHotelRoom.selected ? View.VISIBLE : View.GONE);
        roomFavorite.setImageResource(selectedHotelRoom.showingFavoriteText ? R.drawable.ic_bh_close_selected : R.drawable.ic_bh_heart_white);

        // The agreed-fare and recommended texts exclude each other. Opening one clears the other's
        // flag and resets its icon, so the shared text belongs to a single badge.
        roomAgreedFare.setOnClickListener(v -> {
            selectedHotelRoom.showingAgreedFareText = !selectedHotelRoom.showingAgreedFareText;
            if (selectedHotelRoom.showingAgreedFareText) {
                selectedHotelRoom.showingFavoriteText = false;
                roomInfoText.setVisibility(View.VISIBLE);
                roomInfoText.setText(R.string.agreed_fare_1);
                roomFavorite.setImageResource(R.drawable.ic_bh_heart_white);
                roomAgreedFare.setImageResource(R.drawable.ic_bh_close_selected);
            } else {
                roomInfoText.setVisibility(View.GONE);
                roomAgreedFare.setImageResource(R.drawable.ic_bh_agreed_white);
            }
        });

        roomFavorite.setOnClickListener(v -> {
            selectedHotelRoom.showingFavoriteText = !selectedHotelRoom.showingFavoriteText;
            if (selectedHotelRoom.showingFavoriteText) {
                selectedHotelRoom.showingAgreedFareText = false;
                roomInfoText.setVisibility(View.VISIBLE);
                roomInfoText.setText(R.string.recommended);
                roomFavorite.setImageResource(R.drawable.ic_bh_close_selected);
                roomAgreedFare.setImageResource(R.drawable.ic_bh_agreed_white);
            } else {
                roomInfoText.setVisibility(View.GONE);
                roomFavorite.setImageResource(R.drawable.ic_bh_heart_white);
            }
        });
    }

    /**
     * Requests the fare rules for one search result and opens InfoActivity with one label/value
     * pair per rule head. Each rule line becomes a row that starts with a dash and spaces and ends
     * with a newline, so a head with two lines gives two bullet rows; a head with null lines gets
     * an empty summary. A null rules list does nothing and an empty list only logs. HTTP or
     * network failure shows a toast and leaves the user on this screen.
     */
    private void loadAndDisplayFareRules(String searchIndex) {
        showProgressDialog();
        RequestBuilder.prepareFareRulesCall(DorleLia.USER, DorleLia.LOGINDETAIL.loginID, searchIndex).enqueue(new Callback<AHotelFareRuleResult>() {
            @Override
            public void onResponse(Call<AHotelFareRuleResult> call, Response<AHotelFareRuleResult> response) {
                hideProgressDialog();

                if (response.isSuccessful()) {
                    List<AHotelFareRuleHead> result = response.body().getRules();
                    if (result != null) {

                        List<LabelValue> rules = new ArrayList<>();

                        for (AHotelFareRuleHead rule : result) {
                            StringBuilder summary = new StringBuilder();
                            List<AHotelFareRuleLine> lines = rule.getRuleLines();

                            if(lines != null)
                                for (AHotelFareRuleLine line : lines)
                                    summary.append("-    ").append(line.getText()).append("\n");

                            rules.add(new LabelValue(rule.getTitle(), summary.toString()));
                        }

                        if (!result.isEmpty()) {
                            Intent intent = new Intent(NewHotelConfirmActivity.this, InfoActivity.class);
                            // rules is built as an ArrayList, so the cast holds; it is sent under
                            // the EXTRA_LIST key.
                            intent.putParcelableArrayListExtra("EXTRA_LIST", (ArrayList<LabelValue>) rules);
                            startActivity(intent);
                        } else
                            Timber.d("no rules available");
                    }
                } else
                    Toast.makeText(NewHotelConfirmActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<AHotelFareRuleResult> call, Throwable t) {
                hideProgressDialog();
                Toast.makeText(NewHotelConfirmActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the chosen package status and recomputes the total as the room's valueTotal plus the
     * package price, the price counting only when the status is Included. For example, valueTotal
     * 1200 with a price of 150 shows the currency code followed by 1350, while Available, another
     * status or null leaves 1200.
     */
    private void setServicePackageStatus(ServicePackageStatus servicePackageStatus) {
        this.servicePackageStatus = servicePackageStatus;
        int total = selectedHotelRoom.valueTotal + (this.servicePackageStatus == ServicePackageStatus.Included ? paymentService.getServicePackagePrice() : 0);
        totalValue.setText(selectedHotelRoom.currencyCode + " " + total);
    }

    /**
     * The row is shown and opens CustomFieldsActivity only when the default LAC has references;
     * otherwise it is hidden.
     */
    private void setCustFieldsData() {
        if (DorleLia.USER.getUser().getDefaultLac().hasReference()) {
            customFieldsLayout.setVisibility(View.VISIBLE);
            customFieldsLayout.setOnClickListener(view -> startActivity(new Intent(NewHotelConfirmActivity.this, CustomFieldsActivity.class)));
        } else
            customFieldsLayout.setVisibility(View.GONE);
    }

    /**
     * Yields true when the setting has never been written.
     */
    private void getConditionDataFromSettings(){
        SharedPreferences userDetails =	getSharedPreferences(getString(R.string.app_settings_name), MODE_PRIVATE);
        hasAcceptedSaleConditions = userDetails.getBoolean(getString(R.string.condition_accept_condition_settings_id), true);
    }

    /**
     * A new order gets four step titles and an editing order three; in both cases the second
     * argument is the index of the last title.
     */
    private void setProgressHeaderLayout() {

        StepHeaderView stepHeaderView = findViewById(R.id.select_room_progress_header);
        if(TextUtils.isEmpty(hotelStay.getGdsPNR())) {
            stepHeaderView.setup(new int[]{R.string.select_hotel_progress_header, R.string.select_hotel_progress_header_1, R.string.select_hotel_progress_header_2, R.string.select_hotel_progress_header_3} , 3);
        }else{
            stepHeaderView.setup(new int[]{R.string.select_hotel_header_1, R.string.select_hotel_header_2, R.string.select_hotel_header_3} , 2);
        }
    }

    /**
     * Builds the stay period from both dates in dd.MM.yyyy form and the number of whole days
     * between them. A count of 0 or 1 uses the singular night string and larger counts use the
     * plural, so dates three days apart give 3 with the plural.
     */
    private String getPeriodText() {

        String fromTo = String.format(getString(R.string.select_hotel_book_period_text),
                checkIn.toString("dd.MM.yyyy"), checkOut.toString("dd.MM.yyyy"));

        Days days = Days.daysBetween(checkIn, checkOut);
        int period = days.getDays();

        if (period <= 1)
            return String.format(getString(R.string.select_hotel_book_period_text_full), fromTo, period, getString(R.string.change_hotel_night));
        else
            return String.format(getString(R.string.select_hotel_book_period_text_full), fromTo, period, getString(R.string.change_hotel_nights));
    }

    /**
     * CLEAR_TOP brings back an existing SelectedTripActivity in the task when one is there, and
     * the PNR extra identifies the edited trip.
     */
    private void returnToSelectedTrip() {
        Intent selectedTripIntent = new Intent(NewHotelConfirmActivity.this, SelectedTripActivity.class);
        selectedTripIntent.putExtra(getString(R.string.selected_trip_bundle_id), hotelStay.getGdsPNR());
        selectedTripIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(selectedTripIntent);
    }

    /**
     * New orders end here; CLEAR_TOP brings back an existing trip list instead of stacking another
     * one.
     */
    private void returnToAllTripsActivity() {
        Intent allTripsIntent = new Intent(NewHotelConfirmActivity.this, AllTripsActivity.class);
        allTripsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(allTripsIntent);
    }


    /**
     * Builds and sends the booking request. With an empty PNR it books a new order without a PNR
     * or order number. Otherwise it passes the PNR, plus the order number only when it is above
     * zero, so an order number of 0 is sent as null. The package price is sent only when the
     * status is Included. Before the call a begin_checkout event is logged and its bundle kept for
     * the purchase event.
     */
    private void bookHotel() {

        Integer servicePackagePrice = servicePackageStatus == ServicePackageStatus.Included ? paymentService.getServicePackagePrice() : null;
        Call<ABookResult> call = TextUtils.isEmpty(hotelStay.getGdsPNR()) ?
                RequestBuilder.prepareHotelBookCall(DorleLia.USER, DorleLia.LOGINDETAIL.loginID, selectedHotelRoom.bookIndex, selectedHotelRoom.roomDescription, null, null, hotelStay.getChangeSearch(), fareGU, !TextUtils.isEmpty(hotelStay.getGdsPNR()), servicePackagePrice) :
                RequestBuilder.prepareHotelBookCall(DorleLia.USER, DorleLia.LOGINDETAIL.loginID, selectedHotelRoom.bookIndex, selectedHotelRoom.roomDescription, hotelStay.getGdsPNR(), hotelStay.getOrderNo() > 0 ? hotelStay.getOrderNo() : null, hotelStay.getChangeSearch(), fareGU, !TextUtils.isEmpty(hotelStay.getGdsPNR()), servicePackagePrice);

        Bundle bundle = new Bundle();
        // value is the room's valueTotal without any service package price.
        bundle.putDouble("value", selectedHotelRoom.valueTotal);
        bundle.putString("currency", selectedHotelRoom.currencyCode);
        bundle.putString("transaction_id", selectedHotelRoom.searchIndex);
        bundle.putLong("number_of_nights", hotelStay.getNumberOfNights());
        // Fixed at 1 because one selected room is booked per request.
        bundle.putLong("number_of_rooms", 1);
        bundle.putString("start_date", Utils.toAnalyticsDate(hotelStay.getStartDate()));
        bundle.putString("end_date", Utils.toAnalyticsDate(hotelStay.getEndDate()));

        analyticsBeginCheckoutBundle = bundle;
        FirebaseAnalyticsHandler.trackEvent("begin_checkout", bundle);

        showProgressDialog();
        call.enqueue(new Callback<ABookResult>() {
            @Override
            public void onResponse(Call<ABookResult> call, Response<ABookResult> response) {
                hideProgressDialog();
                // Success needs both a successful HTTP response and a status code other than
                // Error. Anything else shows the body's status text, or a generic alert when there
                // is no body.
                if (response.isSuccessful() && !response.body().getStatus().getStatusCode().equals("Error")) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(NewHotelConfirmActivity.this);
                    dialog.setTitle(R.string.login_success);
                    dialog.setMessage(R.string.book_hotel_confirm_text);
                    dialog.setNeutralButton(R.string.ok_text, (dialog1, id) -> {
                        // Stores false for the sale-conditions flag before navigating, then goes
                        // to the trip list or the selected trip to match new versus editing order.
                        setNotAcceptedConditionsSettings();
                        if (TextUtils.isEmpty(hotelStay.getGdsPNR())) {
                            returnToAllTripsActivity();
                        } else {
                            returnToSelectedTrip();
                        }
                        dialog1.dismiss();
                    });
                    dialog.create().show();

                    // Track booking...
                    if(analyticsBeginCheckoutBundle != null)
                        FirebaseAnalyticsHandler.trackEvent("purchase", analyticsBeginCheckoutBundle);

                } else
                    MessagingService.showSimpleMessageDialog(NewHotelConfirmActivity.this, getString(R.string.warning_key),
                            response.body() != null ? response.body().getStatus().getStatusText() : getString(R.string.dialog_alert_text));
            }

            @Override
            public void onFailure(Call<ABookResult> call, Throwable t) {
                // A network failure only shows a message; the user stays on the screen and can
                // press book again.
                hideProgressDialog();
                DorleLia.showMessageToUser(getString(R.string.dialog_alert_text), NewHotelConfirmActivity.this);
            }
        });
    }

    private View.OnClickListener mapButtonListener() {
        return view -> {
            // Each map opening is logged as a page view before MapScreenActivity starts.
            FirebaseAnalyticsHandler.trackPageview(NewHotelConfirmActivity.this, "/HotelSearch/Map");
            MapScreenActivity.start(NewHotelConfirmActivity.this, hotelStay.getLatitude(), hotelStay.getLongitude(), null, false);
        };
    }

    private View.OnClickListener bookButtonListener() {
        return view -> {
            if(validData())
                bookHotel();
        };
    }

    /**
     * Returns true only when a room exists, the service package choice is made, a new order with
     * references has valid ones, and paymentService accepts the payment setup. The checks run in
     * that order, each shows its own message, and the first failure stops the rest, so at most one
     * message appears.
     */
    public boolean validData() {
        boolean validData = false;

        if (selectedHotelRoom != null) {

            if(servicePackageStatus == ServicePackageStatus.Available)
                DorleLia.showMessageToUser(getString(R.string.warning_decide_on_service_package), NewHotelConfirmActivity.this);
            else if(TextUtils.isEmpty(hotelStay.getGdsPNR()) && DorleLia.USER.getUser().getDefaultLac().hasReference() && !DorleLia.USER.validateReferencesForBooking())
                DorleLia.showMessageToUser(getString(R.string.newflight_form_data_missing_ref), NewHotelConfirmActivity.this);
            else {

                validData = true;

                // validData was set true just above and is reverted when the payment check fails.
                if(!paymentService.validate(DorleLia.USER, null, FareType.Hotel, TextUtils.isEmpty(hotelStay.getGdsPNR()) ? BookingType.NewOrder : BookingType.EditingOrder, FareGU.parse(selectedHotelRoom.fareGu), DorleLia.USER.getUser().getDefaultLac().isPrivate())) {
                    DorleLia.showMessageToUser(getString(R.string.dialog_message_no_payment), NewHotelConfirmActivity.this);
                    validData = false;
                }
            }
        } else{
            DorleLia.showMessageToUser(getString(R.string.newflight_form_data_missing), NewHotelConfirmActivity.this);
        }
        return validData;
    }

    /**
     * Leaves without booking, going to the same screen a confirmed booking would go to.
     */
    private View.OnClickListener abortButtonListener() {

        return view -> {
            if(TextUtils.isEmpty(hotelStay.getGdsPNR()))
                returnToAllTripsActivity();
            else
                returnToSelectedTrip();
        };
    }

    /**
     * Refreshes the payment summary from the user's current payment and guarantee details after
     * any returning activity, whatever the request or result code. Here the guarantee text appears
     * when the fare is not prepaid and details exist.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        methodOfPaymentView.setup(DorleLia.USER.getPaymentDetails() != null ? DorleLia.USER.getPaymentDetails().toString() : null,
                !paymentService.isPrepaid(fareGU) && DorleLia.USER.getHotelGuaranteeDetails() != null  ? DorleLia.USER.getHotelGuaranteeDetails().toString() : null);
    }

    /**
     * Every resume logs the confirm page view and reads the sale-conditions flag again.
     */
    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsHandler.trackPageview(NewHotelConfirmActivity.this,"/HotelSearch/BookConfirm");
        getConditionDataFromSettings();
    }

    /**
     * Writes false for the sale-conditions key in the same preferences file that
     * getConditionDataFromSettings reads; commit stores it synchronously.
     */
    private void setNotAcceptedConditionsSettings(){
        SharedPreferences userDetails =	getSharedPreferences(getString(R.string.app_settings_name), MODE_PRIVATE);
        SharedPreferences.Editor editor = userDetails.edit();
        editor.putBoolean(getString(R.string.condition_accept_condition_settings_id), false);
        editor.commit();
    }
}
