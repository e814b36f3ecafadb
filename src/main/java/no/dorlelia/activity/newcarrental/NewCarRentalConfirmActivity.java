/*
 * Shows the last step of booking a car rental that arrives in the launching intent. The user picks
 * a form of payment, decides on a service package and fills custom reference fields, and then the
 * booking request is sent. An empty GDS PNR marks a new order and a present one marks an edit of
 * an existing order. That test drives the step header, the payment rules, the reference check, the
 * request arguments and the screen the user lands on afterwards. The status field holds the
 * service package choice and feeds both the shown total and the price sent with the booking.
 * Payment methods load asynchronously after the views are built, and the payment summary is
 * redrawn when they arrive and whenever another screen returns a result.
 */
package no.dorlelia.activity.newcarrental;

import android.content.Context;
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.Utils;
import no.dorlelia.activity.AllTripsActivity;
import no.dorlelia.activity.FareDetailsActivity;
import no.dorlelia.activity.FormOfPaymentActivity;
import no.dorlelia.activity.MapScreenActivity;
import no.dorlelia.activity.SelectedTripActivity;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.activity.newtrip.CustomFieldsActivity;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.gui.PaymentSummaryView;
import no.dorlelia.gui.ServicePackageView;
import no.dorlelia.gui.StepHeaderView;
import no.dorlelia.model.api.air.ABookResult;
import no.dorlelia.model.api.car.ACarFareRuleResult;
import no.dorlelia.model.api.login.AFormOfPaymentResult;
import no.dorlelia.model.dto.CarRentalDto;
import no.dorlelia.model.dto.FareDetailsDto;
import no.dorlelia.model.enums.BookingType;
import no.dorlelia.model.enums.FareType;
import no.dorlelia.model.enums.ServicePackageStatus;
import no.dorlelia.service.MessagingService;
import no.dorlelia.service.PaymentService;
import no.dorlelia.service.RequestBuilder;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class NewCarRentalConfirmActivity extends BaseActivity {

    /**
     * Callers must put a parcelable CarRentalDto under this key, because onCreate reads it and
     * initializeViews uses it at once.
     */
    public static final String EXTRA_CAR_RENTAL = "EXTRA_CAR_RENTAL";

    /**
     * Copy of the begin_checkout parameters, so the booking success callback can send the same
     * values as the purchase event.
     */
    private Bundle analyticsBeginCheckoutBundle;

    private PaymentService paymentService;
    private TextView totalValue;
    private ImageView carImage;
    private ImageView companyImage;
    private CarRentalDto carRental;
    private View bhBadgeView;
    private RelativeLayout customFieldsLayout;
    private PaymentSummaryView methodOfPaymentView;
    private ServicePackageView servicePackageView;
    /**
     * Read from shared preferences by getConditionDataFromSettings before the custom fields row is
     * decided. It is written back as false after a successful booking.
     */
    private boolean hasAcceptedSaleConditions = false;
    /**
     * Service package choice. Available means the user must still decide and blocks validData.
     * Included adds the package price to the total and to the request. It is null when the default
     * Lac is not private, and then no decision is asked for.
     */
    private ServicePackageStatus status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_carrental_confirm_activity);
        paymentService = DorleLia.getPaymentService();
        // Only users whose default Lac is private start at Available and get the package price
        // fetched.
        status = DorleLia.USER.getUser().getDefaultLac().isPrivate() ? ServicePackageStatus.Available : null;
        // Set Service Package price if Available
        if(status == ServicePackageStatus.Available){
            paymentService.updateServicePackagePrice(DorleLia.LOGINDETAIL.loginID,DorleLia.USER.getUser());
        }
        DorleLia.USER.initReferencesForBooking();
        carRental = getIntent().getExtras().getParcelable(EXTRA_CAR_RENTAL);
        // This first setup runs before any forms of payment are loaded. The loadPaymentMethods
        // callback repeats it once the list arrives.
        paymentService.setupDefaultPaymentMethod(DorleLia.USER, null, null, DorleLia.USER.getUser().getDefaultLac().isPrivate());

        // initializeViews assigns methodOfPaymentView, which the payment callback and
        // onActivityResult both use.
        initializeViews();
        loadPaymentMethods();
    }

    /**
     * Fetches forms of payment for the user's config code, policy code, id and default Lac, with
     * the progress dialog shown until the answer comes back. An unsuccessful HTTP response or a
     * network failure shows a generic alert and closes the screen.
     */
    private void loadPaymentMethods() {
        showProgressDialog();
        DorleLia.getApiService().getPaymentMethods(
                DorleLia.LOGINDETAIL.loginID,
                DorleLia.USER.getUser().getConfigCode(),
                DorleLia.USER.getUser().getPolicyCode(),
                DorleLia.USER.getUser().getId(),
                DorleLia.USER.getUser().getDefaultLac().getId())
        .enqueue(new retrofit2.Callback<AFormOfPaymentResult>() {
            @Override
            public void onResponse(Call<AFormOfPaymentResult> call, Response<AFormOfPaymentResult> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    // The list is stored first so that the second setupDefaultPaymentMethod call
                    // can choose from it.
                    paymentService.setFormsOfPayment(response.body().getFops());

                    paymentService.setupDefaultPaymentMethod(DorleLia.USER, null, paymentService.getFormsOfPayment(), DorleLia.USER.getUser().getDefaultLac().isPrivate());
                    // The summary gets the chosen payment details as text, or null when none are
                    // set.
                    methodOfPaymentView.setup(DorleLia.USER.getPaymentDetails() == null ? null : DorleLia.USER.getPaymentDetails().toString(),null);
                } else {
                    Toast.makeText(NewCarRentalConfirmActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<AFormOfPaymentResult> call, Throwable t) {
                hideProgressDialog();
                Toast.makeText(NewCarRentalConfirmActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Runs after setContentView installs the layout, and turns off the action bar up arrow on this
     * step.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }
    /**
     * Every returning activity, whatever its request or result code, redraws the payment summary.
     * This picks up a choice made in FormOfPaymentActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        methodOfPaymentView.setup(DorleLia.USER.getPaymentDetails() == null ? null : DorleLia.USER.getPaymentDetails().toString(),null);
    }
    /**
     * Fills the car name, location, price, period, images and badges, and wires the info, book,
     * abort and map buttons. It also decides whether the custom fields and payment rows are shown,
     * and sets the first total through setServicePackageStatus. The order matters because
     * totalValue must exist before that last call.
     */
    private void initializeViews() {
        setProgressHeaderLayout();
        ((TextView) findViewById(R.id.chain_name)).setText(carRental.getCarClassAndModel());
        ((TextView) findViewById(R.id.chain_address)).setText(carRental.getPickUpLocation());
        ((TextView) findViewById(R.id.new_carrental_confirm_type_info_layout).findViewById(R.id.roomtype_text)).setText(carRental.getCarClassAndModel());
        ((TextView) findViewById(R.id.new_carrental_confirm_type_info_layout).findViewById(R.id.room_price)).setText(carRental.getPrice() + " " + carRental.getCurrency());
        totalValue = findViewById(R.id.total_price);
        ((TextView) findViewById(R.id.new_carrental_confirm_type_info_layout).findViewById(R.id.date_text)).setText(getPeriodText());
        carImage = findViewById(R.id.car_image_view);
        ImageLoader.getInstance().displayImage(carRental.getCarImageUrl(), carImage);
        companyImage = findViewById(R.id.car_company_image_view);
        companyImage.setImageResource(carRental.getCarCompanyImageRes());
        bhBadgeView = findViewById(R.id.bh_badge_view);
        bhBadgeView.setVisibility(carRental.isBHCar() ? View.VISIBLE : View.GONE);

        ImageView agreedImageView = findViewById(R.id.agreed_fare_image_view);
        agreedImageView.setVisibility(carRental.isAgreedFare() ? View.VISIBLE : View.GONE);

        View infoImageView = findViewById(R.id.info_image_view);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAndShowCarFareRules(carRental);
            }
        });

        // Must run before the test below, which reads hasAcceptedSaleConditions.
        getConditionDataFromSettings();
        customFieldsLayout = findViewById(R.id.custom_fields_layout);
        // The custom fields row is offered only for a new order whose sale conditions are not yet
        // accepted. An edit, or accepted conditions, hides it.
        if(TextUtils.isEmpty(carRental.getGdsPNR()) && !hasAcceptedSaleConditions){
            setCustFieldsData();
        }else{
            customFieldsLayout.setVisibility(View.GONE);
        }

        methodOfPaymentView = findViewById(R.id.form_of_payment);

        // The order type is NewOrder when the PNR is empty and EditingOrder otherwise. When the
        // payment service says the car fare needs no form of payment, the row is hidden and gets
        // no click handler.
        if (paymentService.shouldShowFormOfPayment(FareType.Car,
                TextUtils.isEmpty(carRental.getGdsPNR()) ? BookingType.NewOrder : BookingType.EditingOrder,null)) {
            methodOfPaymentView.setOnClickListener(view -> FormOfPaymentActivity.start(this, FareType.Car, null, null,
                    TextUtils.isEmpty(carRental.getGdsPNR()) ? BookingType.NewOrder : BookingType.EditingOrder, DorleLia.USER.getUser().getDefaultLac().isPrivate()));
        } else {
            methodOfPaymentView.setVisibility(View.GONE);
        }
        AppCompatButton bookButton = findViewById(R.id.new_carrental_book_button);
        bookButton.setOnClickListener(bookButtonListener());
        AppCompatButton abortButton = findViewById(R.id.new_carrental_abort_button);
        abortButton.setOnClickListener(abortButtonListener());

        AppCompatButton mapButton = findViewById(R.id.map_button);
        mapButton.setOnClickListener(mapButtonListener());

        if (carRental.getLocationName() != null) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // The title is filled with the location name. It is left unchanged when the name
                // is null.
                actionBar.setTitle(String.format(getString(R.string.select_carrental_header_text),
                        carRental.getLocationName()));
            }
        }

        servicePackageView = findViewById(R.id.service_package_view);
        // The view's callback parameter shadows the status field and goes straight into
        // setServicePackageStatus, so each change of choice updates the total at once.
        servicePackageView.setup(status -> {
            setServicePackageStatus(status);
        }, paymentService.getServicePackagePrice(),paymentService.getServicePackageAlternative(),
                paymentService.getServicePackageCurrency(), status);

        // Draws the first total from the starting status: Available, or null for non-private
        // users.
        setServicePackageStatus(status);
    }

    /**
     * Asks for fare rules with the car fare's search data. FareDetailsActivity opens only when the
     * response succeeds and holds both a rule response and a rule list. Anything else shows a
     * toast, and unlike a payment load failure, the screen stays open.
     */
    private void loadAndShowCarFareRules(final CarRentalDto car) {
        showProgressDialog();
        RequestBuilder.prepareCarFareRulesCall(DorleLia.USER, DorleLia.LOGINDETAIL.loginID, car.getCarFare().getSearch()).
                enqueue(new retrofit2.Callback<ACarFareRuleResult>() {
                    @Override
                    public void onResponse(Call<ACarFareRuleResult> call, Response<ACarFareRuleResult> response) {
                        hideProgressDialog();
                        if (response.isSuccessful() && response.body().getCarFareRuleResponse() != null
                                && response.body().getCarFareRuleResponse().getFareRules() != null) {
                            ArrayList<FareDetailsDto> details = FareDetailsActivity.prepareCarDetails(NewCarRentalConfirmActivity.this, car,
                                    response.body().getCarFareRuleResponse().getFareRules());
                            Intent fareDetailsIntent = new Intent(NewCarRentalConfirmActivity.this, FareDetailsActivity.class);
                            fareDetailsIntent.putExtra("EXTRA_DETAILS", details);
                            startActivity(fareDetailsIntent);
                        } else {
                            Toast.makeText(NewCarRentalConfirmActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ACarFareRuleResult> call, Throwable t) {
                        hideProgressDialog();
                        Timber.e(t);
                        Toast.makeText(NewCarRentalConfirmActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The total is the car price plus the package price only while the status is Included. With a
     * price of 450, a package price of 99 and currency NOK, Included shows "549 NOK". Available or
     * null shows "450 NOK".
     */
    private void setServicePackageStatus(ServicePackageStatus servicePackageStatus) {
        status = servicePackageStatus;
        totalValue.setText((carRental.getPrice() +
                (status == ServicePackageStatus.Included ? paymentService.getServicePackagePrice() :0)) + " " + carRental.getCurrency());
    }

    /**
     * The row appears only when the default Lac has a reference. Tapping it opens
     * CustomFieldsActivity to fill the references that validData later checks.
     */
    private void setCustFieldsData(){
        if (DorleLia.USER.getUser().getDefaultLac().hasReference()) {
            customFieldsLayout.setVisibility(View.VISIBLE);
            customFieldsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(NewCarRentalConfirmActivity.this, CustomFieldsActivity.class));

                }
            });
        }else{
            customFieldsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A new order shows three steps and passes 2, and an edit shows two steps and passes 1. Each
     * is the last index of its array.
     */
    private void setProgressHeaderLayout() {
        StepHeaderView stepHeaderView = findViewById(R.id.step_header);
        if (TextUtils.isEmpty(carRental.getGdsPNR())) {
            stepHeaderView.setup(new int[]{R.string.select_carrental_progress_header, R.string.select_carrental_progress_header_1, R.string.select_carrental_progress_header_3}, 2);
        } else {
            stepHeaderView.setup(new int[]{R.string.select_carrental_header_1, R.string.select_car_header_2}, 1);
        }
    }

    /**
     * Both dates are formatted as dd.MM.yyyy and put into the period string.
     */
    private String getPeriodText() {
        return String.format(getString(R.string.select_hotel_book_period_text),
                carRental.getStartDateTime().toString("dd.MM.yyyy"),
                carRental.getEndDateTime().toString("dd.MM.yyyy"));
    }

    /**
     * No request is built unless validData passes. A failing check has already shown its own
     * message.
     */
    private View.OnClickListener bookButtonListener() {
        return v -> {
            if (validData()) {
                bookCar();
            }
        };
    }

    /**
     * The dialog only informs the user. Its OK button does nothing beyond closing it.
     */
    private void showNotPayedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.dialog_message_no_payment));
        builder.setPositiveButton(getString(R.string.ok_text), (dialog, id) -> {
            // ok pressed
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The checks run in this order: a missing car, an undecided service package, payment
     * validation, then references for new orders. The first failure shows its message and returns
     * false, so later checks are skipped.
     */
    public boolean validData() {
        if (carRental != null) {
            if (status == ServicePackageStatus.Available) {
                DorleLia.showMessageToUser(getString(R.string.warning_decide_on_service_package), this);
                return false;
            } else if (!paymentService.validate(DorleLia.USER, null, FareType.Car,
                    TextUtils.isEmpty(carRental.getGdsPNR()) ? BookingType.NewOrder : BookingType.EditingOrder, null, DorleLia.USER.getUser().getDefaultLac().isPrivate())) {
                showNotPayedDialog();
                return false;
            } else if (TextUtils.isEmpty(carRental.getGdsPNR()) &&
                    DorleLia.USER.getUser().getDefaultLac().hasReference() && !DorleLia.USER.validateReferencesForBooking()) {
                DorleLia.showMessageToUser(getString(R.string.newflight_form_data_missing_ref), NewCarRentalConfirmActivity.this);
                return false;
            }
        } else {
            DorleLia.showMessageToUser(getString(R.string.newflight_form_data_missing), NewCarRentalConfirmActivity.this);
            return false;
        }

        return true;
    }

    /**
     * The package price is sent only when the status is Included, and null otherwise. A new order
     * passes no PNR or order number with the editing flag false. An edit passes both with the flag
     * true. The begin_checkout event is logged before the request, and the purchase event only
     * after it succeeds.
     */
    private void bookCar() {
        Integer servicePackagePrice = status == ServicePackageStatus.Included ? paymentService.getServicePackagePrice() : null;
        Call<ABookResult> call = TextUtils.isEmpty(carRental.getGdsPNR()) ?
                RequestBuilder.prepareCarBookCall(DorleLia.USER, DorleLia.LOGINDETAIL.loginID, carRental.getCarBookValue(), null, null, !TextUtils.isEmpty(carRental.getGdsPNR()), servicePackagePrice) :
                RequestBuilder.prepareCarBookCall(DorleLia.USER, DorleLia.LOGINDETAIL.loginID, carRental.getCarBookValue(), carRental.getGdsPNR(), carRental.getOrderNo(), !TextUtils.isEmpty(carRental.getGdsPNR()), servicePackagePrice);
        // The analytics values are the car price, the car book value as the transaction id, and
        // the pick-up and drop-off locations as origin and destination.
        Bundle analyticsBeginCheckoutBundle = new Bundle();
        analyticsBeginCheckoutBundle.putDouble("value", carRental.getPrice());
        analyticsBeginCheckoutBundle.putString("currency", carRental.getCurrency());
        analyticsBeginCheckoutBundle.putString("transaction_id", carRental.getCarBookValue());
        analyticsBeginCheckoutBundle.putString("origin", carRental.getPickUpLocation());
        analyticsBeginCheckoutBundle.putString("destination", carRental.getDropOffLocation());
        analyticsBeginCheckoutBundle.putString("start_date", Utils.toAnalyticsDate(carRental.getStartDateTime()));
        analyticsBeginCheckoutBundle.putString("end_date", Utils.toAnalyticsDate(carRental.getEndDateTime()));
        // Saved to the field so that the asynchronous success callback can send the same bundle as
        // the purchase event.
        this.analyticsBeginCheckoutBundle = analyticsBeginCheckoutBundle;
        FirebaseAnalyticsHandler.trackEvent("begin_checkout", analyticsBeginCheckoutBundle);
        showProgressDialog();
        call.enqueue(new retrofit2.Callback<ABookResult>() {
            @Override
            public void onResponse(Call<ABookResult> call, Response<ABookResult> response) {
                hideProgressDialog();
                // Success needs an HTTP success and a status code other than "Error". Any other
                // status code counts as booked.
                if (response.isSuccessful() && !response.body().getStatus().getStatusCode().equals("Error"))
                 {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewCarRentalConfirmActivity.this);
                    builder.setTitle(R.string.login_success);
                    builder.setMessage(R.string.book_car_confirm_text);
                    // Pressing OK first clears the accepted-conditions setting, so the next new
                    // booking offers the custom fields row again. It then opens all trips for a
                    // new order, or the edited trip by its PNR. CLEAR_TOP closes the screens above
                    // the target when the target is already in the back stack.
                    builder.setNeutralButton(R.string.ok_text, (dialog, which) -> {
                        setNotAcceptedConditionsSettings();
                        Intent intent;
                        if (TextUtils.isEmpty(carRental.getGdsPNR())) {
                            intent = new Intent(NewCarRentalConfirmActivity.this, AllTripsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else {
                            intent = new Intent(NewCarRentalConfirmActivity.this, SelectedTripActivity.class);
                            intent.putExtra(getString(R.string.selected_trip_bundle_id), carRental.getGdsPNR());
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        startActivity(intent);
                        dialog.dismiss();
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // The purchase event reuses the begin_checkout bundle and is sent only when
                    // that bundle was set.
                    if(NewCarRentalConfirmActivity.this.analyticsBeginCheckoutBundle != null){
                        FirebaseAnalyticsHandler.trackEvent("purchase", NewCarRentalConfirmActivity.this.analyticsBeginCheckoutBundle);
                    }
                } else {
                    // Shows the server's status text when a body exists, and the generic alert
                    // text when it does not.
                    MessagingService.showSimpleMessageDialog(NewCarRentalConfirmActivity.this,
                            getString(R.string.warning_key),
                            response.body() != null ? response.body().getStatus().getStatusText() : getString(R.string.dialog_alert_text));
                }

            }

            @Override
            public void onFailure(Call<ABookResult> call, Throwable t) {
                hideProgressDialog();
                MessagingService.showSimpleMessageDialog(NewCarRentalConfirmActivity.this,
                        getString(R.string.warning_key),getString(R.string.dialog_alert_text));
            }
        });
    }

    /**
     * Returns to the trip being edited, found by its PNR. CLEAR_TOP drops this screen and any
     * others above the trip screen when it is already in the back stack.
     */
    private void returnToSelectedTrip() {
        Intent intent = new Intent(this, SelectedTripActivity.class);
        intent.putExtra(getString(R.string.selected_trip_bundle_id), carRental.getGdsPNR());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void returnToAllTripsActivity() {
        Intent intent = new Intent(this, AllTripsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Cancelling sends no request. A new order returns to all trips and an edit returns to its
     * trip.
     */
    private View.OnClickListener abortButtonListener() {
        return v -> {
            if (TextUtils.isEmpty(carRental.getGdsPNR())) {
                returnToAllTripsActivity();
            } else {
                returnToSelectedTrip();
            }
        };
    }

    /**
     * Logs a map page view, then opens the map at the car's latitude and longitude.
     */
    private View.OnClickListener mapButtonListener() {
        return v -> {
            FirebaseAnalyticsHandler.trackPageview(this, "/CarSearch/Map");
            MapScreenActivity.start(this, carRental.getLatitude(),carRental.getLongitude(), null, false);
        };
    }

    /**
     * A missing key reads as false, so the custom fields row is offered until the setting is
     * stored as true.
     */
    private void getConditionDataFromSettings(){
        SharedPreferences settings = getSharedPreferences(
                getString(R.string.app_settings_name), Context.MODE_PRIVATE);
        hasAcceptedSaleConditions = settings.getBoolean(getString(R.string.condition_accept_condition_settings_id), false);
    }

    /**
     * commit writes synchronously, so the reset is saved before the navigation that follows in the
     * success dialog.
     */
    private void setNotAcceptedConditionsSettings(){
        Timber.e("setting accepted conditoins to false");
        SharedPreferences settings = getSharedPreferences(getString(R.string.app_settings_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getString(R.string.condition_accept_condition_settings_id), false);
        editor.commit();
    }

    /**
     * The page view is logged on every resume, including returns from the payment, custom fields,
     * fare details and map screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsHandler.trackPageview(this, "/CarSearch/BookConfirm");
    }
}
