/*
 * Turns the server's forms of payment into the payment and hotel-guarantee options a booking
 * screen can offer, and validates what the user picked. The setup methods run a filter over a
 * form-of-payment list and store the chosen default in the UserDto; validate later re-reads those
 * details, but only for sections that shouldShowFormOfPayment and shouldShowGuarantee say are
 * visible. New-card entries pass prefix, length and Luhn checks. The service-package prices start
 * in NOK and are replaced by values converted asynchronously through ApiService; the currency of
 * the last successful conversion is kept so repeat updates can be skipped.
 */
package no.dorlelia.service;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.dorlelia.R;
import no.dorlelia.business.DatabaseHandler;
import no.dorlelia.model.CardType;
import no.dorlelia.model.CreditCard;
import no.dorlelia.model.DefaultPaymentMethodDto;
import no.dorlelia.model.Lac;
import no.dorlelia.model.PaymentDetailsDto;
import no.dorlelia.model.PaymentMethodDto;
import no.dorlelia.model.User;
import no.dorlelia.model.api.CurrencyConvertResponse;
import no.dorlelia.model.api.login.ACreditCard;
import no.dorlelia.model.api.login.AFormOfPayment;
import no.dorlelia.model.dto.UserDto;
import no.dorlelia.model.enums.BookingType;
import no.dorlelia.model.enums.FareGU;
import no.dorlelia.model.enums.FareType;
import no.dorlelia.model.enums.MethodOfPayment;
import no.dorlelia.model.enums.TicketType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentService {
    /**
     * Card codes refused for LightTicket, in validation and in every filter; they are compared
     * ignoring case.
     */
    private static final String[] illegalLightTicketCards = {"DC", "DK"};
    /**
     * Only these two fare GU values count as not prepaid; every other value, null included, makes
     * isPrepaid return true.
     */
    private static final FareGU[] notPrepaidGU = {FareGU.D, FareGU.G};
    /**
     * Source currency and base amounts for the conversion in updateServicePackagePrice; the two
     * amounts also serve as the prices until a conversion succeeds.
     */
    public static final String SERVICE_PACKAGE_CURRENCY_CODE = "NOK";
    public static final int SERVICE_PACKAGE_PRICE = 149;
    public static final int SERVICE_PACKAGE_ALTERNATIVE = 399;

    private ApiService apiService;
    private DatabaseHandler databaseHandler;
    private Context context;
    //state:
    private List<AFormOfPayment> formsOfPayment;
    /**
     * Overwritten from network callbacks, so a read may return either the NOK default or a
     * converted amount.
     */
    private int servicePackagePrice = SERVICE_PACKAGE_PRICE;
    private int servicePackageAlternative = SERVICE_PACKAGE_ALTERNATIVE;
    /**
     * Null until the first successful conversion; afterwards it is the target currency of that
     * conversion and works as the cache key in convertCurrency.
     */
    private String servicePackageCurrency;

    public PaymentService(Context context, DatabaseHandler databaseHandler, ApiService apiService) {
        this.context = context;
        this.databaseHandler = databaseHandler;
        this.apiService = apiService;
    }

    public int getServicePackagePrice() {
        return servicePackagePrice;
    }
    public int getServicePackageAlternative() {
        return servicePackageAlternative;
    }

    public String getServicePackageCurrency() {
        return servicePackageCurrency;
    }

    /**
     * Checks the main payment details, which must already be set, for example by
     * setupDefaultPaymentMethod. Outside LightTicket, only a new card that is being entered is
     * checked, so stored cards and invoices always pass.
     */
    private boolean isPaymentInfoValid(UserDto userDto, TicketType selectedTicketType) {
        PaymentDetailsDto details = userDto.getPaymentDetails();

        if (userDto.getPaymentDetails() == null) {
            return false;
        }

        // LightTicket is stricter: it needs a CVC, refuses invoices, and refuses stored cards that
        // are lodge cards or have a code in illegalLightTicketCards.
        if (selectedTicketType == TicketType.LightTicket) {
            if (TextUtils.isEmpty(details.getCardCVC())) {
                return false;
            }

            if (details.getPaymentMethod().getType() == PaymentMethodDto.Type.Invoice) {
                return false;
            }
            // A method without a stored card is treated as a new card, so the typed-in fields must
            // pass validateNewCardInput.
            if (details.getPaymentMethod().getCreditCard() == null) {
                if (!validateNewCardInput(details)) {
                    return false;
                }
            } else {
                ACreditCard card = details.getPaymentMethod().getCreditCard();

                for (String illegalCard : illegalLightTicketCards) {
                    if (illegalCard.equalsIgnoreCase(card.getCode())) {
                        return false;
                    }
                }

                if (card.isLodge()) {
                    return false;
                }
            }
        } else {
            if (details.getPaymentMethod().getType() == PaymentMethodDto.Type.NewCreditCard) {
                if (!validateNewCardInput(details)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Prepaid fares need no guarantee and always pass. Other fares need guarantee details of card
     * type; any other type, such as an invoice, fails.
     */
    private boolean isGuaranteeMethodValid(UserDto userDto, FareGU fareGU) {
        if (!isPrepaid(fareGU)) {
            PaymentDetailsDto details = userDto.getHotelGuaranteeDetails();

            if (details == null) {
                return false;
            }

            // A stored card fails only when it is a lodge card that is not also marked hotel,
            // matching the rule in filterGuaranteeMethods.
            switch (details.getPaymentMethod().getType()) {
                case CreditCard:
                    if (details.getPaymentMethod().getCreditCard().isLodge() &&
                            !details.getPaymentMethod().getCreditCard().isHotel()) {
                        return false;
                    }
                    break;
                case NewCreditCard:
                    if (!validateNewCardInput(details)) {
                        return false;
                    }
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * Each section is checked only when it is shown, so a hidden section can never make validation
     * fail.
     */
    public boolean validate(UserDto userDto, TicketType ticketType, FareType fareType, BookingType bookingType, FareGU fareGU, boolean isPrivate) {
        if (shouldShowFormOfPayment(fareType, bookingType, fareGU) && !isPaymentInfoValid(userDto, ticketType)) {
            return false;
        }
        if (shouldShowGuarantee(fareType, fareGU, isPrivate) && !isGuaranteeMethodValid(userDto, fareGU)) {
            return false;
        }
        return true;
    }

    /**
     * Checks expiry fields, card type code and number format, the Luhn checksum for known card types,
     * and the prefix and length of the number for the card type.
     */
    private boolean validateNewCardInput(PaymentDetailsDto paymentDetails) {
        // The expiry month and year are only checked for being present; their values are not
        // compared with any date.
        if (TextUtils.isEmpty(paymentDetails.getNewCardExpMonth()) || TextUtils.isEmpty(paymentDetails.getNewCardExpYear())) {
            return false;
        }

        CardType cardType = paymentDetails.getNewCardType();
        String cardNumber = paymentDetails.getNewCardNumber();

        // The code must be two letters in any case, and the number must be digits only, with at
        // least 13 of them. This also guarantees that charAt(0) below has a character to read.
        if (cardType == null || cardType.getCode() == null || !cardType.getCode().toLowerCase().matches("[a-z]{2}")
                || TextUtils.isEmpty(cardNumber) || cardNumber.length() < 13 || !cardNumber.matches("[0-9]+")) {
            return false;
        }

        // The Luhn check runs for the four supported codes; any other code is still rejected by
        // the default case below.
        if ("ax".equals(cardType.getCode().toLowerCase()) || "ca".equals(cardType.getCode().toLowerCase()) ||
                "dc".equals(cardType.getCode().toLowerCase()) || "vi".equals(cardType.getCode().toLowerCase())) {
            if (!fnMod10(cardNumber)) {
                return false;
            }
        }

        // For example, a "vi" number needs a leading 4 and either 13 or 16 digits. "ax" needs a
        // leading 3 and 15 digits, "dc" a leading 3 and 14, and "ca" a leading 5 and 16.
        switch (cardType.getCode().toLowerCase()) { //Validate prefix and length per card type
            case "ax":
                if (cardNumber.charAt(0) != '3' || cardNumber.length() != 15) {
                    return false;
                }
                break;
            case "vi":
                // Visa is the only type here that accepts two lengths.
                if (cardNumber.charAt(0) != '4' || (cardNumber.length() != 13 && cardNumber.length() != 16)) {
                    return false;
                }
                break;
            case "dc":
                if (cardNumber.charAt(0) != '3' || cardNumber.length() != 14) {
                    return false;
                }
                break;
            case "ca":
                if (cardNumber.charAt(0) != '5' || cardNumber.length() != 16) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    // Luhn checksum
    private boolean fnMod10(String num) {
        // Collects the doubled digits at every second index, starting just left of the last digit.
        // Trace for "18": index 0 gives 1*2 = 2, the undoubled sum is 8, and 2 + 8 = 10, so the
        // number is valid. Callers must pass digits only, or parseInt throws.
        List<Integer> ev = new ArrayList<>();
        //Double every second digit from the right, starting left of the check digit

        for (int i = num.length() - 2; i >= 0; i = i - 2) {
            int valEve = Integer.parseInt("" + num.charAt(i));
            valEve *= 2;
            ev.add(valEve);
        }

        // The undoubled digits are the ones whose index has the same parity as the last index.
        // With an even length, index 0 is a doubled position, so the sum starts at index 1.
        int oddLen = num.length() % 2;
        int i = 0;
        if(oddLen == 0){ i = 1;}
        int oddSum = 0;
        for (; i < num.length(); i = i + 2) {
            int valOd = Integer.parseInt("" + num.charAt(i));
            oddSum += valOd;
        }

        for(int j =0; j < ev.size(); j++) {
            int digSum = 0;
            int tempEvenVal = ev.get(j);
            // A doubled value is at most 18, so its digit sum is at most 1 + 8 = 9; for example,
            // 16 adds 7.
            while(tempEvenVal != 0) {
                digSum += tempEvenVal % 10;
                tempEvenVal /= 10;
            }
            oddSum += digSum;
        }
        // The number is valid only when the total is a multiple of 10.
        if(oddSum % 10 != 0){
            return false;
        }
        return true;
    }

    /**
     * Picks the initial payment method. The first entry flagged default wins; otherwise the first
     * entry of the sorted, filtered list is used. The result is null when filtering leaves
     * nothing, for example after a mandatory entry that fails the card rules.
     */
    public void setupDefaultPaymentMethod(UserDto userDto, TicketType ticketType, List<AFormOfPayment> fop, boolean isPrivate) {
        List<PaymentMethodDto> paymentMethods;
        if (isPrivate) {
            paymentMethods = filterPrivatePaymentMethods(ticketType, fop);
        } else {
            paymentMethods = filterBusinessPaymentMethods(ticketType, fop);
        }

        PaymentDetailsDto paymentDetailsDto = null;

        // A null list stores null details instead of leaving a previous selection in place.
        if (fop != null) {
            for (PaymentMethodDto paymentMethod : paymentMethods) {
                if (paymentMethod.isDefault()) {
                    paymentDetailsDto = new PaymentDetailsDto(paymentMethod);
                    break;
                }
            }

            // This fallback depends on the order set by the sort in the filter method.
            if (paymentDetailsDto == null && paymentMethods.size() > 0) {
                paymentDetailsDto = new PaymentDetailsDto(paymentMethods.get(0));
            }

            userDto.setPaymentDetails(paymentDetailsDto);
        } else {
            userDto.setPaymentDetails(null);
        }
    }

    /**
     * Stores the initial hotel guarantee. Because the loop does not break, the last entry flagged
     * default wins. Prepaid fares produce an empty list, so null is stored.
     */
    public void setupDefaultGuaranteeMethod(UserDto userDto, FareGU fareGU, List<AFormOfPayment> fop) {
        List<PaymentMethodDto> guaranteeMethods = filterGuaranteeMethods(fareGU, fop);
        PaymentDetailsDto paymentDetailsDto = null;

        if (fop != null) {
            // Unlike setupDefaultPaymentMethod, this loop keeps the last default rather than the
            // first.
            for (PaymentMethodDto paymentMethod : guaranteeMethods) {
                if (paymentMethod.isDefault()) {
                    paymentDetailsDto = new PaymentDetailsDto(paymentMethod);
                }
            }

            // Without a default, the first entry of the sorted list is used; for a null list the
            // guarantee is cleared below.
            if (paymentDetailsDto == null && guaranteeMethods.size() > 0) {
                paymentDetailsDto = new PaymentDetailsDto(guaranteeMethods.get(0));
            }

            userDto.setHotelGuaranteeDetails(paymentDetailsDto);
        } else {
            userDto.setHotelGuaranteeDetails(null);
        }
    }

    /**
     * Business options are invoices plus cards that are either not lodge cards or flagged
     * business. A new-card placeholder is added and the list is sorted, then LightTicket narrows
     * it. A null ticket type skips the narrowing.
     */
    public ArrayList<PaymentMethodDto> filterBusinessPaymentMethods(TicketType ticketType, List<AFormOfPayment> fop) {
        ArrayList<PaymentMethodDto> paymentMethods = new ArrayList<>();

        if (fop == null) {
            return paymentMethods;
        }

        for (AFormOfPayment invoiceOption : fop) {
            // A mandatory entry throws away everything collected before it.
            if (invoiceOption.isMandatory()) {
                paymentMethods.clear();
            }

            if (invoiceOption.getInvoice() != null) {
                paymentMethods.add(new PaymentMethodDto(invoiceOption.getInvoice(), invoiceOption.isDefault()));
            } else if (invoiceOption.getCreditCard() != null && (!invoiceOption.getCreditCard().isLodge() || invoiceOption.getCreditCard().isBusiness())) {
                paymentMethods.add(new PaymentMethodDto(invoiceOption.getCreditCard(), invoiceOption.isDefault()));
            }

            // Returning here means the mandatory entry, if it qualified, is the only option: no
            // placeholder is added and no sort or ticket filter runs.
            if (invoiceOption.isMandatory()) {
                return paymentMethods;
            }
        }

        // The placeholder is appended only when no mandatory entry cut the loop short; its label
        // comes from string resources.
        paymentMethods.add(new PaymentMethodDto(PaymentMethodDto.Type.NewCreditCard, context.getString(R.string.label_fill_credit_card_details)));
        Collections.sort(paymentMethods);

        if (ticketType == null) {
            return paymentMethods;
        }

        ArrayList<PaymentMethodDto> filteredList = new ArrayList<>();

        // For LightTicket, only invoices and non-lodge cards whose code is not in
        // illegalLightTicketCards are kept. Entries carrying neither an invoice nor a card are
        // dropped.
        switch (ticketType) {
            case LightTicket:
                for (PaymentMethodDto paymentMethod : paymentMethods) {
                    if (paymentMethod.getInvoice() != null) {
                        filteredList.add(paymentMethod);
                    } else if (paymentMethod.getCreditCard() != null && !paymentMethod.getCreditCard().isLodge()) {
                        boolean illegalCard = false;
                        for (String code : illegalLightTicketCards) {
                            if (code.equalsIgnoreCase(paymentMethod.getCreditCard().getCode())) {
                                illegalCard = true;
                                break;
                            }
                        }
                        if (!illegalCard) {
                            filteredList.add(paymentMethod);
                        }
                    }
                }
                return filteredList;

            default:
                return paymentMethods;
        }
    }

    /**
     * Same flow as filterBusinessPaymentMethods, but only cards flagged private are taken and
     * invoices are never offered. A mandatory entry again clears the list and returns early.
     */
    public ArrayList<PaymentMethodDto> filterPrivatePaymentMethods(TicketType ticketType, List<AFormOfPayment> fop) {
        ArrayList<PaymentMethodDto> paymentMethods = new ArrayList<>();

        if (fop == null) {
            return paymentMethods;
        }

        for (AFormOfPayment invoiceOption : fop) {
            if (invoiceOption.isMandatory()) {
                paymentMethods.clear();
            }

            // A mandatory entry that is not a private card leaves the returned list empty.
            if (invoiceOption.getCreditCard() != null && invoiceOption.getCreditCard().isPrivate()) {
                paymentMethods.add(new PaymentMethodDto(invoiceOption.getCreditCard(), invoiceOption.isDefault()));
            }

            if (invoiceOption.isMandatory()) {
                return paymentMethods;
            }
        }

        // The new-card placeholder comes after any stored private cards and before sorting.
        paymentMethods.add(new PaymentMethodDto(PaymentMethodDto.Type.NewCreditCard, context.getString(R.string.label_fill_credit_card_details)));
        Collections.sort(paymentMethods);

        if (ticketType == null) {
            return paymentMethods;
        }

        ArrayList<PaymentMethodDto> filteredList = new ArrayList<>();

        switch (ticketType) {
            // LightTicket keeps only private, non-lodge cards with an allowed code, checked the
            // same way as in the business filter.
            case LightTicket:
                for (PaymentMethodDto paymentMethod : paymentMethods) {
                    if (paymentMethod.getCreditCard() != null && !paymentMethod.getCreditCard().isLodge() && paymentMethod.getCreditCard().isPrivate()) {
                        boolean illegalCard = false;
                        for (String code : illegalLightTicketCards) {
                            if (code.equalsIgnoreCase(paymentMethod.getCreditCard().getCode())) {
                                illegalCard = true;
                                break;
                            }
                        }
                        if (!illegalCard) {
                            filteredList.add(paymentMethod);
                        }
                    }
                }
                return filteredList;

            default:
                return paymentMethods;
        }
    }

    /**
     * Builds guarantee options, which exist only for fares that are not prepaid. Prepaid fares get
     * an empty list, and the setup method then stores null.
     */
    public ArrayList<PaymentMethodDto> filterGuaranteeMethods(FareGU fareGU, List<AFormOfPayment> fop) {
        ArrayList<PaymentMethodDto> paymentMethods = new ArrayList<>();

        // The placeholder goes in first, so it is offered even when there are no forms of payment.
        if (!isPrepaid(fareGU)) {
            paymentMethods.add(new PaymentMethodDto(PaymentMethodDto.Type.NewCreditCard, context.getString(R.string.label_fill_credit_card_details)));

            // With no forms of payment, the list holds only the placeholder and is returned
            // unsorted.
            if (fop == null) {
                return paymentMethods;
            }

            for (AFormOfPayment guaranteeOption : fop) {
                if (guaranteeOption.getCreditCard() != null) {
                    ACreditCard creditCard = guaranteeOption.getCreditCard();

                    // Lodge cards are allowed only when they are also marked hotel; any other card
                    // is allowed.
                    if (!creditCard.isLodge() || creditCard.isHotel()) {
                        paymentMethods.add(new PaymentMethodDto(creditCard, guaranteeOption.isDefault()));
                    }
                }
            }
            Collections.sort(paymentMethods);
        }

        return paymentMethods;
    }

    /**
     * Always returns a new list. Only LightTicket removes the codes in illegalLightTicketCards; a
     * null or other ticket type copies every card type.
     */
    public ArrayList<CardType> filterCardTypes(TicketType ticketType, List<CardType> cardTypes) {
        ArrayList<CardType> filteredList = new ArrayList<>();

        if (ticketType == null) {
            filteredList.addAll(cardTypes);
            return filteredList;
        }

        switch (ticketType) {
            case LightTicket:
                for (CardType cardType : cardTypes) {
                    boolean illegalCard = false;

                    for (String code : illegalLightTicketCards) {
                        if (code.equalsIgnoreCase(cardType.getCode())) {
                            illegalCard = true;
                            break;
                        }
                    }
                    if (!illegalCard) {
                        filteredList.add(cardType);
                    }
                }
                break;

            default:
                filteredList.addAll(cardTypes);
                break;
        }
        return filteredList;
    }

    /**
     * Linear scan over notPrepaidGU. For example, FareGU.D gives false, while null matches neither
     * entry and gives true.
     */
    public boolean isPrepaid(FareGU fareGU) {
        for (FareGU currentFareGU : notPrepaidGU) {
            if (currentFareGU == fareGU) {
                return false;
            }
        }
        return true;
    }

    public List<AFormOfPayment> getFormsOfPayment() {
        return formsOfPayment;
    }

    public void setFormsOfPayment(List<AFormOfPayment> formsOfPayment) {
        this.formsOfPayment = formsOfPayment;
    }

    /**
     * Invoice wins whenever the lac allows invoices. Otherwise the first business card is
     * returned, searching the user's cards before the lac's cards; null means none was found.
     */
    public DefaultPaymentMethodDto getBusinessDefaultPaymentMethod(User user, Lac lac) {
        List<CreditCard> usersCreditCards = databaseHandler.getUsersCreditCards(user.getId());
        usersCreditCards.addAll(databaseHandler.getLacCards(lac.getId()));

        // The identifier joins the enum name with the lac id; for a lac id of 7 it is "Invoice7".
        if (lac.getMethodOfPayment() == MethodOfPayment.Invoice || lac.getMethodOfPayment() == MethodOfPayment.CreditCardOrInvoice) {
            return new DefaultPaymentMethodDto(MethodOfPayment.Invoice.name(), MethodOfPayment.Invoice.name() + lac.getId());
        } else {
            // Both card lists are read from the database even when the invoice branch above
            // returns first.
            for (CreditCard cc : usersCreditCards) {
                if (cc.isBusiness()) {
                    return new DefaultPaymentMethodDto(cc);
                }
            }
        }

        return null;
    }

    /**
     * Returns the first of the user's stored cards marked hotel, or null when there is none; lac
     * cards are not searched.
     */
    public DefaultPaymentMethodDto getHotelDefaultPaymentMethod(User user) {
        List<CreditCard> usersCreditCards = databaseHandler.getUsersCreditCards(user.getId());

        for (CreditCard cc : usersCreditCards) {
            if (cc.isHotel()) {
                return new DefaultPaymentMethodDto(cc);
            }
        }

        return null;
    }

    /**
     * Returns the first of the user's stored cards marked private, or null when there is none.
     */
    public DefaultPaymentMethodDto getPrivateDefaultPaymentMethod(User user) {
        List<CreditCard> usersCreditCards = databaseHandler.getUsersCreditCards(user.getId());

        for (CreditCard cc : usersCreditCards) {
            if (cc.isPrivate()) {
                return new DefaultPaymentMethodDto(cc);
            }
        }

        return null;
    }

    /**
     * Receives the converted whole-number amount for one price.
     */
    private interface CurrencyConversionReceiver {
        void onConversionReceived(int value);
    }

    /**
     * Starts two independent requests, one per price. Both check the cached currency before either
     * response can update it, so one call always sends both or neither. Results arrive later
     * through the Retrofit callbacks.
     */
    public void updateServicePackagePrice(final String languageCode, final User user) {
        convertCurrency(languageCode, user, SERVICE_PACKAGE_PRICE, new CurrencyConversionReceiver() {
            @Override
            public void onConversionReceived(int value) {
                servicePackagePrice = value;
            }
        });
        convertCurrency(languageCode, user, SERVICE_PACKAGE_ALTERNATIVE, new CurrencyConversionReceiver() {
            @Override
            public void onConversionReceived(int value) {
                servicePackageAlternative = value;
            }
        });
    }

    /**
     * Does nothing when the last successful conversion already targeted the user's selected
     * currency, ignoring case. Otherwise it asks the API to convert the NOK price into that
     * currency.
     */
    private void convertCurrency(final String languageCode, final User user, final int price, final CurrencyConversionReceiver conversionReceiver) {
        // The currency is read again when the response arrives, and that value is what gets
        // cached.
        if (servicePackageCurrency == null || !servicePackageCurrency.equalsIgnoreCase(user.getSelectedCurrency().getValue())) {
            apiService.convertCurrency(languageCode, user.getConfigCode(), user.getPolicyCode(), SERVICE_PACKAGE_CURRENCY_CODE, user.getSelectedCurrency().getValue(), price).enqueue(new Callback<CurrencyConvertResponse>() {
                @Override
                public void onResponse(Call<CurrencyConvertResponse> call, Response<CurrencyConvertResponse> response) {
                    // Unsuccessful responses and failures (the empty onFailure) change neither the
                    // price nor the cached currency, so the next update sends the request again.
                    if (response.isSuccessful()) {
                        if (conversionReceiver != null) {
                            conversionReceiver.onConversionReceived(response.body().getValueTotal());
                            servicePackageCurrency = user.getSelectedCurrency().getValue();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CurrencyConvertResponse> call, Throwable t) {}
            });
        }
    }

    //display

    public boolean shouldShowFormOfPayment(FareType fareType, BookingType bookingType, FareGU guFare) {
        // A null fare type hides the section. Flight shows it for new orders and add-ons, hotel
        // always shows it, car only for new orders, and every other fare type hides it. guFare
        // plays no part in the decision.
        if (fareType == null) {
            return false;
        }

        switch (fareType) {
            case Flight:
                if (bookingType == BookingType.NewOrder || bookingType == BookingType.Addon) {
                    return true;
                }
                break;

            case Hotel:
                return true;

            case Car:
                if (bookingType == BookingType.NewOrder) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * The guarantee is shown only for hotel fares that are not prepaid and only for non-private
     * bookings; with a null fareGU the fare counts as prepaid, so the guarantee stays hidden.
     */
    public boolean shouldShowGuarantee(FareType fareType, FareGU fareGU, boolean isPrivate) {
        if (fareType != FareType.Hotel) {
            return false;
        }

        return !isPrepaid(fareGU) && !isPrivate;
    }
}
