/*
 * Shows a payment-method picker and, for some fares, a hotel-guarantee picker, both filled from
 * the forms of payment cached in PaymentService. Callers open it through start, which packs the
 * fare, ticket, booking and trip details as extras. onCreate parses them back and either reuses
 * the cached list or fetches it once over the network before setupPaymentMethods builds the views.
 * Both pickers share one listener that shows the new-card form only while a new credit card is
 * selected. storeChanges copies the selections into DorleLia.USER when the user presses back or
 * up.
 */
package no.dorlelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.DatabaseHandler;
import no.dorlelia.constants.ActivityRequests;
import no.dorlelia.gui.FormOfPaymentView;
import no.dorlelia.model.CardType;
import no.dorlelia.model.PaymentMethodDto;
import no.dorlelia.model.User;
import no.dorlelia.model.api.login.AFormOfPaymentResult;
import no.dorlelia.model.enums.BookingType;
import no.dorlelia.model.enums.FareGU;
import no.dorlelia.model.enums.FareType;
import no.dorlelia.model.enums.FqvCardPurpose;
import no.dorlelia.model.enums.TicketType;
import no.dorlelia.service.PaymentService;
import no.dorlelia.service.RequestBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets the user pick a form of payment and a hotel guarantee method for a booking. The choices are
 * written back to DorleLia.USER when the user leaves by back or up.
 */
public class FormOfPaymentActivity extends BaseActivity {

    /**
     * Extra keys shared by start and onCreate. The enum values travel as string codes and are
     * turned back into enums by each enum's parse method.
     */
    private static final String EXTRA_TICKET_TYPE = "EXTRA_TICKET_TYPE";
    private static final String EXTRA_FARE_GU = "EXTRA_FARE_GU";
    private static final String EXTRA_BOOKING_TYPE = "EXTRA_BOOKING_TYPE";
    private static final String EXTRA_FARE_TYPE = "EXTRA_FARE_TYPE";
    private static final String EXTRA_IS_PRIVATE_TRIP = "EXTRA_IS_PRIVATE_TRIP";

    private DatabaseHandler databaseHandler;
    private PaymentService paymentService;

    private FormOfPaymentView paymentMethodView;
    private FormOfPaymentView hotelGuaranteeView;

    private TicketType ticketType;
    private FareGU fareGu;
    private BookingType bookingType;
    private FareType fareType;
    private boolean isPrivateTrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_of_payment);

        databaseHandler = DorleLia.getDatabaseHandler();
        paymentService = DorleLia.getPaymentService();

        paymentMethodView = findViewById(R.id.payment_method);
        hotelGuaranteeView = findViewById(R.id.hotel_guarantee_method);

        // One listener serves both views: choosing a NewCreditCard entry reveals that view's card
        // entry form, and any other type hides it.
        FormOfPaymentView.Listener paymentListener = (view, selection) ->
                view.setNewCardFormVisible(selection.getType() == PaymentMethodDto.Type.NewCreditCard);
        paymentMethodView.setListener(paymentListener);
        hotelGuaranteeView.setListener(paymentListener);

        Intent intent = getIntent();
        ticketType = TicketType.parse(intent.getStringExtra(EXTRA_TICKET_TYPE));
        fareGu = FareGU.parse(intent.getStringExtra(EXTRA_FARE_GU));
        bookingType = BookingType.parse(intent.getStringExtra(EXTRA_BOOKING_TYPE));
        fareType = FareType.parse(intent.getStringExtra(EXTRA_FARE_TYPE));
        isPrivateTrip = intent.getBooleanExtra(EXTRA_IS_PRIVATE_TRIP, false);

        // A null list means no forms of payment have been loaded yet, so the request runs.
        // Otherwise the cached list is used without a network call.
        if (paymentService.getFormsOfPayment() == null) {
            loadAvailablePaymentMethods();
        } else {
            setupPaymentMethods();
        }
    }

    /**
     * Fetches the user's forms of payment, caches them in PaymentService and then builds the
     * pickers. The progress dialog is hidden on success and on failure alike.
     */
    private void loadAvailablePaymentMethods() {
        showProgressDialog();
        RequestBuilder.prepareFormOfPaymentsCall(DorleLia.USER, DorleLia.LOGINDETAIL.loginID)
                .enqueue(new Callback<AFormOfPaymentResult>() {
                    @Override
                    public void onResponse(Call<AFormOfPaymentResult> call, Response<AFormOfPaymentResult> response) {
                        hideProgressDialog();
                        // On an unsuccessful status or a transport failure nothing is cached and
                        // setupPaymentMethods is not called, so neither picker gets any entries.
                        if (response.isSuccessful()) {
                            paymentService.setFormsOfPayment(response.body().getFops());
                            setupPaymentMethods();
                        }
                    }

                    @Override
                    public void onFailure(Call<AFormOfPaymentResult> call, Throwable t) {
                        hideProgressDialog();
                    }
                });
    }

    private void setupPaymentMethods() {
        User user = DorleLia.USER.getUser();

        List<CardType> userCardTypes = databaseHandler.getUserCardTypes(user.getId(), user.getConfigCode(), user.getPolicyCode(), FqvCardPurpose.None);
        // The form-of-payment picker offers only the card types that pass filterCardTypes for this
        // ticket type. The guarantee picker gets every card type the user has.
        ArrayList<CardType> availExpenseCardTypes = paymentService.filterCardTypes(ticketType, userCardTypes);

        // Position 0 in both lists is a prompt entry with null fields, so real card types start at
        // index 1. completeList is a new list, so inserting its prompt leaves userCardTypes
        // unchanged.
        availExpenseCardTypes.add(0, new CardType(getString(R.string.choose_card_company), null, null, null));

        ArrayList<CardType> completeList = new ArrayList<>(userCardTypes);
        completeList.add(0, new CardType(getString(R.string.choose_card_company), null, null, null));

        if (paymentService.shouldShowGuarantee(fareType, fareGu, isPrivateTrip)) {
            ArrayList<PaymentMethodDto> paymentMethods = paymentService.filterGuaranteeMethods(fareGu, paymentService.getFormsOfPayment());

            String title = getString(R.string.label_hotel_guarantee);
            // Fare GU D switches the heading to the prepaid-guarantee label; every other value
            // keeps the plain guarantee label.
            if (FareGU.D == fareGu) {
                title = getString(R.string.label_hotel_prepaid_guarantee);
            }

            hotelGuaranteeView.setup(paymentMethods, completeList, title);
            hotelGuaranteeView.setVisibility(View.VISIBLE);
            // setSelection comes after setup so the choice already stored on DorleLia.USER is
            // matched against the list just supplied.
            hotelGuaranteeView.setSelection(DorleLia.USER.getHotelGuaranteeDetails());
        }

        if (paymentService.shouldShowFormOfPayment(fareType, bookingType, fareGu)) {
            ArrayList<PaymentMethodDto> paymentMethods;
            // Private and business trips draw from the same cached list through different filters.
            if (isPrivateTrip) {
                paymentMethods = paymentService.filterPrivatePaymentMethods(ticketType, paymentService.getFormsOfPayment());
            } else {
                paymentMethods = paymentService.filterBusinessPaymentMethods(ticketType, paymentService.getFormsOfPayment());
            }

            paymentMethodView.setup(paymentMethods, availExpenseCardTypes, getString(R.string.label_form_of_payment));
            paymentMethodView.setVisibility(View.VISIBLE);
            paymentMethodView.setSelection(DorleLia.USER.getPaymentDetails());
            // Only LightTicket turns the CVC field on. Other ticket types leave it as the view has
            // it.
            if (ticketType == TicketType.LightTicket) {
                paymentMethodView.setCardCVCVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow saves the selections just as back does, before the base class handles the
        // item.
        if (item.getItemId() == android.R.id.home) {
            storeChanges();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Payment details are always written back. Hotel guarantee details are written only when
     * isPrepaid is false for this fare GU.
     */
    private void storeChanges() {
        DorleLia.USER.setPaymentDetails(paymentMethodView.getPaymentDetails());
        if (!paymentService.isPrepaid(fareGu)) {
            DorleLia.USER.setHotelGuaranteeDetails(hotelGuaranteeView.getPaymentDetails());
        }
    }

    @Override
    public void onBackPressed() {
        storeChanges();
        super.onBackPressed();
    }

    /**
     * Launches this screen for a result under REQUEST_PAYMENT_DETAILS. ticketType and fareGu go in
     * as the raw strings given; booking and fare types go in as their codes.
     */
    public static void start(Activity activity,
                             FareType fareType,
                             String ticketType,
                             String fareGu,
                             BookingType bookingType,
                             boolean isPrivateTrip) {
        Intent intent = new Intent(activity, FormOfPaymentActivity.class);
        intent.putExtra(EXTRA_TICKET_TYPE, ticketType);
        intent.putExtra(EXTRA_FARE_GU, fareGu);
        intent.putExtra(EXTRA_BOOKING_TYPE, bookingType.getCode());
        intent.putExtra(EXTRA_FARE_TYPE, fareType.getCode());
        intent.putExtra(EXTRA_IS_PRIVATE_TRIP, isPrivateTrip);

        activity.startActivityForResult(intent, ActivityRequests.REQUEST_PAYMENT_DETAILS);
    }
}
