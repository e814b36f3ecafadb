/*
 * Builds Retrofit calls for the travel booking API: each public method reads the policy code,
 * config code, user id and default lac id from a UserDto and passes them, with the call's own
 * arguments, to DorleLia.getApiService(). Booking and fee calls also fill a string map of numbered
 * keys. Custom references come from prepareCustomRefSegment, and payment fields come from
 * preparePaymentSegment or an inline copy of its switch. Profile updates compare a ProfileEditDto
 * against the phones, emails and cards stored in the DatabaseHandler, send changed values, and
 * leave unchanged fields null. The class has no fields, so every method works only on its
 * arguments, and the caller decides when to run the returned Call.
 */
package no.dorlelia.service;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.dorlelia.DorleLia;
import no.dorlelia.business.DatabaseHandler;
import no.dorlelia.model.CardType;
import no.dorlelia.model.CreditCard;
import no.dorlelia.model.DefaultPaymentMethodDto;
import no.dorlelia.model.Email;
import no.dorlelia.model.FqvCard;
import no.dorlelia.model.NewFlight;
import no.dorlelia.model.PaymentDetailsDto;
import no.dorlelia.model.PaymentMethodDto;
import no.dorlelia.model.Phone;
import no.dorlelia.model.User;
import no.dorlelia.model.api.air.AAirAvailResult;
import no.dorlelia.model.api.air.AAirFareResult;
import no.dorlelia.model.api.air.AAvailFareResult;
import no.dorlelia.model.api.air.ABookResult;
import no.dorlelia.model.api.air.ACreditCardFeeResult;
import no.dorlelia.model.api.car.ACarFareResult;
import no.dorlelia.model.api.car.ACarFareRuleResult;
import no.dorlelia.model.api.hotel.AHotelFareRuleResult;
import no.dorlelia.model.api.login.ACreditCard;
import no.dorlelia.model.api.login.ACustomerBaseResult;
import no.dorlelia.model.api.login.AFormOfPaymentResult;
import no.dorlelia.model.api.login.AGetPasswordResult;
import no.dorlelia.model.api.login.ASetProfileResult;
import no.dorlelia.model.dto.FareDto;
import no.dorlelia.model.dto.ProfileEditDto;
import no.dorlelia.model.dto.UserDto;
import no.dorlelia.model.enums.FareGU;
import no.dorlelia.model.enums.FqvCardPurpose;

import org.joda.time.DateTime;

import retrofit2.Call;

public class RequestBuilder {

    /**
     * Trip type is sent as 2 for a round trip and 1 for one way. The second search id is sent only
     * for a round trip, so with isRound false the call gets searchId1, a trip type of 1 and null.
     */
    public static Call<AAirFareResult> prepareAirFareCall(final UserDto user,
                                                          final String userPin, final boolean isRound,
                                                          final NewFlight flight) {
        final String policyCode = user.getUser().getPolicyCode();
        final String configCode = user.getUser().getConfigCode();

        final int userId = user.getUser().getId();
        final int lacId = user.getUser().getDefaultLac().getId();
        // The date of birth is formatted year-month-day, so the seventh of March 1980 is sent as
        // "1980-03-07".
        final String dateOfBirth = user.getUserDateOfBirth("yyyy-MM-dd");

        return DorleLia.getApiService().getFares(userId, lacId, userPin, configCode, policyCode, dateOfBirth, isRound ? 2:1,
                flight.searchId1,
                isRound ? flight.searchId2:null);
    }

    /**
     * Builds the details map in a fixed order: custom references first, then payment fields when
     * payment details exist, then the fare's book strings and ticket types. FareGU.None is passed,
     * so any hotel guarantee keys depend only on what isPrepaid returns for None.
     */
    public static Call<ABookResult> prepareAirBookCall(final UserDto user, final String userPin,
                                                         final FareDto fare, final String missedSavingReasonCode, final Integer servicePackagePrice,
                                                         final Integer orderNo, final String gdsPnr) {
        final String policyCode = user.getUser().getPolicyCode();
        final String configCode = user.getUser().getConfigCode();

        final int userId = user.getUser().getId();
        final int lacId = user.getUser().getDefaultLac().getId();

        // The helpers put entries into this same HashMap and return it, so each reassignment below
        // keeps the same instance.
        Map<String, String> details = new HashMap<>();

        // customref
        details = prepareCustomRefSegment(details, user);

        // cc details
        if (user.getPaymentDetails() != null) {
            // preparePaymentSegment reads getPaymentDetails() without a null check, so this guard
            // is what keeps a booking without payment details from failing there.
            details = preparePaymentSegment(details, user, FareGU.None);
        }

        // book strings
        int bookIndex = 1;
        // Keys are numbered from 1 in list order, so two book strings give Air1BookValue and
        // Air2BookValue. Ticket types use their own counter, so each list is numbered on its own.
        for (String item: fare.searchBookStrings) {
            details.put("Air"+bookIndex+"BookValue", item);
            bookIndex++;
        }
        // ticket types
        int ticketIndex = 1;
        for (String item: fare.searchTicketTypes) {
            details.put("Air"+ticketIndex+"TicketType", item);
            ticketIndex++;
        }

        // The missed-saving reason code comes from the caller, while the missed-saving value is
        // read from the fare.
        return DorleLia.getApiService().bookFlight(userPin, configCode, policyCode, userId, lacId, details,
                missedSavingReasonCode, fare.getMissedSavingValue(), servicePackagePrice, orderNo, gdsPnr);
    }

    /**
     * Fills the same custom reference, book string and ticket type keys as the air booking, and
     * also sends the date of birth and email. The payment switch is written out here instead of
     * calling preparePaymentSegment, so no Hotel1 guarantee keys are added. New-card fields are
     * written only when the card type and its code are both non-null.
     */
    public static Call<ACreditCardFeeResult> prepareCreditCardFeeCall(final UserDto user, final String userPin,
                                                                      final FareDto fare) {
        final String policyCode = user.getUser().getPolicyCode();
        final String configCode = user.getUser().getConfigCode();

        final int userId = user.getUser().getId();
        final int lacId = user.getUser().getDefaultLac().getId();
        final String dateOfBirth = user.getUserDateOfBirth("yyyy-MM-dd");
        final String userEmail = user.getUser().getEmail();

        Map<String, String> details = new HashMap<>();

        // customref
        details = prepareCustomRefSegment(details, user);

        // book strings
        int bookIndex = 1;
        for (String item: fare.searchBookStrings) {
            details.put("Air"+bookIndex+"BookValue", item);
            bookIndex++;
        }
        // ticket types
        int ticketIndex = 1;
        for (String item: fare.searchTicketTypes) {
            details.put("Air"+ticketIndex+"TicketType", item);
            ticketIndex++;
        }
        final PaymentDetailsDto payment = user.getPaymentDetails();
        if (payment != null) {
            // A payment type not listed in these cases passes through the switch without adding
            // Fop1 or card keys.
            switch (payment.getPaymentMethod().getType()) {
                case NewCreditCard:
                    CardType cc = payment.getNewCardType();
                    if (cc != null && cc.getCode() != null) {
                        String newCardNumber = payment.getNewCardNumber();
                        // For card payments, Fop1 and CCNo1 both hold the card number. For an
                        // invoice, Fop1 holds the invoice code instead and no CC keys are written.
                        details.put("Fop1", newCardNumber);
                        details.put("CCNo1", newCardNumber);
                        details.put("CCCompCode1", cc.getCode());
                        details.put("CCExpMonth1", payment.getNewCardExpMonth());
                        details.put("CCExpYear1", payment.getNewCardExpYear());
                    }
                    break;
                case Invoice:
                    // Fop
                    details.put("Fop1", payment.getPaymentMethod().getInvoice().getCode());
                    break;
                case CreditCard:
                    ACreditCard card = payment.getPaymentMethod().getCreditCard();
                    details.put("Fop1", card.getNo());
                    details.put("CCNo1", card.getNo());
                    details.put("CCCompCode1", card.getCode());
                    details.put("CCExpMonth1", card.getExpMonth());
                    details.put("CCExpYear1", card.getExpYear());
                    break;
            }

            // The CVC is checked apart from the payment type, so any non-empty CVC is sent as
            // CCCVC1 whichever branch ran.
            if (!TextUtils.isEmpty(payment.getCardCVC()))
                details.put("CCCVC1", payment.getCardCVC());
        }

        return DorleLia.getApiService().getCreditCardFee(userPin, configCode, policyCode, dateOfBirth, userEmail,
                userId, lacId, details);
    }

    /**
     * Unlike the air and car bookings, this method passes the caller's fareGU to
     * preparePaymentSegment, so a fare that is not prepaid can add the Hotel1 guarantee card keys.
     */
    public static Call<ABookResult> prepareHotelBookCall(final UserDto user, final String userPin,
                                                         final String hotelBookValue, final String hotelSupInfo,
                                                         final String gdsPnr, final Integer orderNo,
                                                         final String changeValue, final FareGU fareGU,
                                                         final boolean addTravel, final Integer servicePackagePrice) {
        final String policyCode = user.getUser().getPolicyCode();
        final String configCode = user.getUser().getConfigCode();

        final int userId = user.getUser().getId();
        final int lacId = user.getUser().getDefaultLac().getId();

        Map<String, String> details = new HashMap<>();

        // customref
        details = prepareCustomRefSegment(details, user);

        // cc details
        if (user.getPaymentDetails() != null) {
            details = preparePaymentSegment(details, user, fareGU);
        }

        return DorleLia.getApiService().bookHotel(userPin, configCode, policyCode, userId, lacId, details, hotelBookValue,
                hotelSupInfo, gdsPnr, orderNo, addTravel, changeValue, servicePackagePrice);
    }

    /**
     * The car booking uses the same custom reference and payment segments as the air booking, with
     * FareGU.None, and sends the car book value as its own argument instead of numbered map keys.
     */
    public static Call<ABookResult> prepareCarBookCall(final UserDto user, final String userPin,
                                                       final String carBookValue, final String gdsPnr,
                                                       final Integer orderNo, final boolean addTravel,
                                                       final Integer servicePackagePrice) {
        final String policyCode = user.getUser().getPolicyCode();
        final String configCode = user.getUser().getConfigCode();

        final int userId = user.getUser().getId();
        final int lacId = user.getUser().getDefaultLac().getId();

        Map<String, String> details = new HashMap<>();

        // customref
        details = prepareCustomRefSegment(details, user);

        // cc details
        if (user.getPaymentDetails() != null) {
            details = preparePaymentSegment(details, user, FareGU.None);
        }

        return DorleLia.getApiService().bookCar(userPin, configCode, policyCode, userId, lacId, details, carBookValue,
                gdsPnr, orderNo, addTravel, servicePackagePrice);
    }

    /**
     * Each of the five selected codes is added only when TextUtils.isEmpty is false, which covers
     * both null and "". A code that is not set is left out of the map rather than sent blank. The
     * map passed in is returned.
     */
    private static Map<String, String> prepareCustomRefSegment(Map<String, String> details, final UserDto user) {
        if (!TextUtils.isEmpty(user.getSelectedCustRef()))
            details.put("CustRef1", user.getSelectedCustRef());
        if (!TextUtils.isEmpty(user.getSelectedTravCode()))
            details.put("TravCode1", user.getSelectedTravCode());
        if (!TextUtils.isEmpty(user.getSelectedDepCode()))
            details.put("DepCode1", user.getSelectedDepCode());
        if (!TextUtils.isEmpty(user.getSelectedProCode()))
            details.put("ProCode1", user.getSelectedProCode());
        if (!TextUtils.isEmpty(user.getSelectedProSubCode()))
            details.put("ProSubCode1", user.getSelectedProSubCode());

        return details;
    }

    /**
     * Requires user.getPaymentDetails() to be non-null, since it is dereferenced below without a
     * check; every caller in this class checks first. Hotel guarantee keys are written before the
     * main payment keys, and the two sets never share a key.
     */
    private static Map<String, String> preparePaymentSegment(Map<String, String> details,
                                                      final UserDto user, final FareGU fareGU) {
        // Hotel guarantee fields are only added when the fare is not
        // prepaid and separate guarantee details exist. Air and car bookings pass FareGU.None.
        if (!DorleLia.getPaymentService().isPrepaid(fareGU)) {
            if (user.getHotelGuaranteeDetails() != null) {
                // A newly entered guarantee card takes its number, type code and expiry from the
                // PaymentDetailsDto fields. Any other type takes them from the stored ACreditCard
                // on the payment method.
                if (user.getHotelGuaranteeDetails().getPaymentMethod().getType() == PaymentMethodDto.Type.NewCreditCard) {
                    // this is for hotels which require means of guarantee apart from the main cc
                    final PaymentDetailsDto guaranteePayment = user.getHotelGuaranteeDetails();
                    details.put("Hotel1CCNo", guaranteePayment.getNewCardNumber());
                    details.put("Hotel1CCCompCode", guaranteePayment.getNewCardType().getCode());
                    details.put("Hotel1CCExpYear", guaranteePayment.getNewCardExpYear());
                    details.put("Hotel1CCExpMonth", guaranteePayment.getNewCardExpMonth());
                } else {
                    // this is for hotels which require means of guarantee apart from the main cc
                    final ACreditCard guaranteeCard = user.getHotelGuaranteeDetails().getPaymentMethod().getCreditCard();
                    details.put("Hotel1CCNo", guaranteeCard.getNo());
                    details.put("Hotel1CCCompCode", guaranteeCard.getCode());
                    details.put("Hotel1CCExpYear", guaranteeCard.getExpYear());
                    details.put("Hotel1CCExpMonth", guaranteeCard.getExpMonth());
                }
            }
        }

        // The main form of payment uses the same three cases as the credit card fee call, but here
        // a new card's type code is read without a null check.
        final PaymentDetailsDto payment = user.getPaymentDetails();
        switch (payment.getPaymentMethod().getType()) {
            case NewCreditCard:
                details.put("Fop1", payment.getNewCardNumber());
                details.put("CCNo1", payment.getNewCardNumber());
                details.put("CCCompCode1", payment.getNewCardType().getCode());
                details.put("CCExpMonth1", payment.getNewCardExpMonth());
                details.put("CCExpYear1", payment.getNewCardExpYear());
                break;
            case Invoice:
                // Fop
                details.put("Fop1", payment.getPaymentMethod().getInvoice().getCode());
                break;
            case CreditCard:
                ACreditCard card = payment.getPaymentMethod().getCreditCard();
                details.put("Fop1", card.getNo());
                details.put("CCNo1", card.getNo());
                details.put("CCCompCode1", card.getCode());
                details.put("CCExpMonth1", card.getExpMonth());
                details.put("CCExpYear1", card.getExpYear());
                break;
        }

        // As in the fee call, a non-empty CVC is added after the switch whatever the payment type.
        if (!TextUtils.isEmpty(payment.getCardCVC()))
            details.put("CCCVC1", payment.getCardCVC());

        return details;
    }

    /**
     * Sends only the pin, config code and policy code; no user id or lac id is passed.
     */
    public static Call<ACustomerBaseResult> getCustomerDataCall(final String userPin, final UserDto user) {
        return DorleLia.getApiService().getCustomerData(userPin, user.getUser().getConfigCode(), user.getUser().getPolicyCode());
    }

    /**
     * Builds a partial profile update in which each scalar is null unless its field was changed.
     * Each count is null when its section is untouched; otherwise it equals the number of numbered
     * entries written to params. The params map may already hold entries from the caller, such as
     * the Active flag set by prepareDeactivateUserCall.
     */
    private static Call<ASetProfileResult> prepareUpdateUserCall(final UserDto oldUser, final String userPin,
                                                                final Map<String, String> params, final ProfileEditDto user) {
        final DatabaseHandler handler = DorleLia.getDatabaseHandler();
        final User oldProfileData = oldUser.getUser();

        // phone numbers
        Integer phonesCount = null;
        // A change to any one of the three phones resends the whole list. Each stored phone is
        // replaced by its edited version when hasPhone finds one with that id, and new numbers are
        // appended after the stored ones. Two stored phones and one new phone give TacPhoneNo1 to
        // TacPhoneNo3 and a phonesCount of 3.
        if (user.getPhonePrivate().hasBeenChanged() || user.getPhoneWork().hasBeenChanged()
                || user.getPhoneMobile().hasBeenChanged()) {
            final List<Phone> phones = handler.getUserPhones(oldProfileData.getId());
            phonesCount = 0;
            for (int i = 0; i< phones.size(); i++) {
                Phone userPhone = user.hasPhone(phones.get(i).getId());
                if (userPhone == null)
                    userPhone = phones.get(i);

                // The count is raised before each insert, so keys start at 1 and the final count
                // equals the last index used.
                phonesCount++;
                insertPhoneParams(params, phonesCount, userPhone);
            }
            // now insert new
            for (Phone phone: user.getNewPhoneNumbers()) {
                phonesCount++;
                insertPhoneParams(params, phonesCount, phone);
            }
        }

        // emails
        Integer emailCount = null;
        // When the email field has changed, the stored emails are resent, each one swapped for its
        // edited version where hasEmail matches the id. The edited email is appended only when its
        // id is null, so one stored address plus a new one gives an emailCount of 2.
        if (user.getEmail().hasBeenChanged()) {
            final List<Email> emails = handler.getUserEmails(oldProfileData.getId());
            emailCount = 0;
            for (int i = 0; i < emails.size(); i++) {
                Email userEmail = user.hasEmail(emails.get(i).getId());
                if (userEmail == null)
                    userEmail = emails.get(i);

                emailCount++;
                insertEmailParams(params, emailCount, userEmail);
            }

            if (user.getEmail() != null && user.getEmail().getValue().getId() == null) {
                Email email = user.getEmail().getValue();

                emailCount++;
                insertEmailParams(params, emailCount, email);
            }
        }

        Integer creditCardCount = null;
        // Cards are sent only when new ones were added. The list is the stored cards followed by
        // the new ones, keyed from i+1, so three stored cards and one new card give TacCCNo1 to
        // TacCCNo4.
        if (user.getNewCreditCards().size() > 0) {
            final List<CreditCard> cards = handler.getUsersCreditCards(oldProfileData.getId());
            cards.addAll(user.getNewCreditCards());
            for (int i = 0; i < cards.size(); i++) {
                CreditCard item = cards.get(i);
                params.put("TacCCNo"+(i+1), item.getNumber());
                params.put("TacCCCompCode"+(i+1), item.getType().getCode());
                params.put("TacCCExpMonth"+(i+1), item.getExpirationMonth());
                params.put("TacCCExpYear"+(i+1), item.getExpirationYear());
            }
            // The count equals the size of the combined list, matching the highest key index
            // written above.
            creditCardCount = cards.size();
        }

        // fqv cards
        Integer airCards = insertFqvCardsData(user, FqvCardPurpose.Air, params, "TacFqvAirCode", "TacFqvAirVendorCode");
        Integer hotelCards = insertFqvCardsData(user, FqvCardPurpose.Hotel, params, "TacFqvHotelCode", "TacFqvHotelVendorCode");
        Integer carCards = insertFqvCardsData(user, FqvCardPurpose.Car, params, "TacFqvCarCode", "TacFqvCarVendorCode");

        String dateOfBirth = null;
        // A changed date of birth is sent only when it does not format to today's date. A date
        // equal to today leaves dateOfBirth null.
        if (user.getDateOfBirth().hasBeenChanged()) {
            final DateTime dateOfBirthDt = new DateTime(user.getDateOfBirth().getValue());
            if (!dateOfBirthDt.toString("yyyy-MM-dd").equals(DateTime.now().toString("yyyy-MM-dd")))
                dateOfBirth = dateOfBirthDt.toString("yyyy-MM-dd");
        }
        // A default payment method is read only when changed. The id sent to updateUser below is
        // guarded by the same hasBeenChanged check, so an unchanged card sends null.
        DefaultPaymentMethodDto businessCard = user.getBusinessCard().hasBeenChanged() ? user.getBusinessCard().getValue() : null;
        DefaultPaymentMethodDto privateCard = user.getPrivateCard().hasBeenChanged() ? user.getPrivateCard().getValue() : null;
        DefaultPaymentMethodDto hotelCard = user.getHotelCard().hasBeenChanged() ? user.getHotelCard().getValue() : null;
        String title = user.getTitle().getValueIfChanged();
        String firstName = user.getFirstName().getValueIfChanged();
        String lastName = user.getLastName().getValueIfChanged();
        String street = user.getAddressStreet().getValueIfChanged();
        String zipCode = user.getAddressZipCode().getValueIfChanged();
        String zipName = user.getAddressZipName().getValueIfChanged();
        String country = user.getAddressCountry().getValueIfChanged();
        String nsbCardNumber = user.getNsbCardNo().getValueIfChanged();
        String seatNo = user.getPlaneSeatNo().getValueIfChanged();
        // Each selection sends the string taken from its value, getValue or getDestinationCode,
        // only when the field changed, and null otherwise.
        String planeSeatFormat = user.getPlaneSeat().hasBeenChanged() ? user.getPlaneSeat().getValue().getValue() : null;
        String planeMealFormat = user.getPlaneMeal().hasBeenChanged() ? user.getPlaneMeal().getValue().getValue() : null;
        String originCode = user.getOriginCode().hasBeenChanged() ? user.getOriginCode().getValue().getDestinationCode(): null;
        String destinationCode = user.getDestinationCode().hasBeenChanged() ? user.getDestinationCode().getValue().getDestinationCode(): null;
        String hotelSmoke = user.getSmoking().hasBeenChanged() ? user.getSmoking().getValue().getValue(): null;
        String currencyFormat = user.getCurrency().hasBeenChanged() ? user.getCurrency().getValue().getValue(): null;

        // The config code, policy code and id come from the stored profile in oldUser, not from
        // the edited one. All numbered phone, email, card and loyalty entries travel in params.
        return DorleLia.getApiService().updateUser(userPin, oldProfileData.getConfigCode(), oldProfileData.getPolicyCode(),
                oldProfileData.getId(), title, firstName, lastName, dateOfBirth,
                phonesCount, emailCount, street, zipCode, zipName, country,
                user.getBusinessCard().hasBeenChanged() ? businessCard.getId(): null,
                user.getHotelCard().hasBeenChanged() ? hotelCard.getId(): null,
                user.getPrivateCard().hasBeenChanged() ? privateCard.getId(): null, airCards, hotelCards, carCards, creditCardCount,
                nsbCardNumber, seatNo, planeSeatFormat, planeMealFormat, originCode, destinationCode, hotelSmoke, currencyFormat,
                params);
    }

    /**
     * The phone type is sent using its getOldCode value.
     */
    private static void insertPhoneParams(Map<String, String> params, int i, Phone phone) {
        params.put("TacPhoneNo"+i, phone.getNumber());
        params.put("TacPhoneType"+i, phone.getType().getOldCode());
    }

    /**
     * The four flags are sent as the strings "true" or "false" through Boolean.toString.
     */
    private static void insertEmailParams(Map<String, String> params, int i, Email email) {
        params.put("TacEmail"+i, email.getAddress());
        params.put("TacEmailEticket"+i, Boolean.toString(email.isEticket()));
        params.put("TacEmailItin"+i, Boolean.toString(email.isItin()));
        params.put("TacEmailReceipt"+i, Boolean.toString(email.isReceipt()));
        params.put("TacEmailInfo"+i, Boolean.toString(email.isInfo()));
    }

    /**
     * New cards for this purpose come first, then the existing ones in the order
     * findFqvCardsByPurpose returns. The whole list is resent if any card is new or any existing
     * card changed. Null numbers and types are written as empty strings. One new air card and two
     * unchanged ones give TacFqvAirCode1 to TacFqvAirCode3 and return 3. With nothing new or
     * changed, nothing is written and null is returned.
     */
    private static Integer insertFqvCardsData(final ProfileEditDto user, FqvCardPurpose purpose, final Map<String, String> params,
                                              final String numberKey, final String providerKey) {
        final ArrayList<ProfileEditDto.EditFieldDto<FqvCard>> cards = user.findFqvCardsByPurpose(purpose);
        final ArrayList<FqvCard> finalCards = new ArrayList<>();
        boolean hasChanges = false;

        for (FqvCard card: user.getNewFqvCards()) {
            if (card.getPurpose() == purpose) {
                finalCards.add(card);
                hasChanges = true;
            }
        }
        for (ProfileEditDto.EditFieldDto<FqvCard> editedCard : cards) {
            finalCards.add(editedCard.getValue());

            if (editedCard.hasBeenChanged())
                hasChanges = true;
        }
        if (hasChanges) {
            for (int i = 0; i < finalCards.size(); i++) {
                FqvCard card = finalCards.get(i);
                params.put(numberKey + (i + 1), card.getNumber() != null ? card.getNumber() : "");
                params.put(providerKey + (i + 1), card.getType() != null ? card.getType().getCode() : "");
            }
            return finalCards.size();
        }
        return null;
    }

    /**
     * Starts the update with an empty params map, so only profile changes are sent.
     */
    public static Call<ASetProfileResult> prepareUpdateUserCall(final UserDto user, final String userPin, final ProfileEditDto newUser) {
        return prepareUpdateUserCall(user, userPin, new HashMap<String, String>(), newUser);
    }

    /**
     * Takes a User rather than a UserDto and sends no user id. The new password is passed twice,
     * followed by the old one.
     */
    public static Call<AGetPasswordResult> prepareChangePasswordCall(final User user, final String userPin, final String oldPass,
                                                                     final String newPass) {
        return DorleLia.getApiService().changePassword(userPin, user.getConfigCode(), user.getPolicyCode(),
                newPass, newPass, oldPass);
    }

    /**
     * Sets Active to "true" or "false" before running the shared update, so any pending edits in
     * profile are sent with the same call.
     */
    public static Call<ASetProfileResult> prepareDeactivateUserCall(final UserDto user, final String userPin, final ProfileEditDto profile, boolean active) {
        final Map<String, String> params = new HashMap<>();
        params.put("Active", Boolean.toString(active));
        return prepareUpdateUserCall(user, userPin, params, profile);
    }

    /**
     * Sends the user id and default lac id with the pin and codes so the service can return that
     * user's payment methods.
     */
    public static Call<AFormOfPaymentResult> prepareFormOfPaymentsCall(final UserDto user, final String userPin) {
        return DorleLia.getApiService().getPaymentMethods(userPin, user.getUser().getConfigCode(), user.getUser().getPolicyCode(),
                user.getUser().getId(), user.getUser().getDefaultLac().getId());
    }

    /**
     * The hotel id string goes through unchanged, and no user id or lac id is sent.
     */
    public static Call<AHotelFareRuleResult> prepareFareRulesCall(UserDto user, String userPin, String hotelId) {
            return DorleLia.getApiService().getFareRules(userPin, user.getUser().getConfigCode(), user.getUser().getPolicyCode(), hotelId);
    }

    /**
     * The policy code comes before the config code here, the reverse of the booking calls, and the
     * pin follows them.
     */
    public static Call<AAirAvailResult> prepareAvailableChangeFlightsCall(final UserDto user,
                                                                          final String userPin,
                                                                          final String origin,
                                                                          final String destination,
                                                                          final String travelDate,
                                                                          final String changeFlightSearch) {
        return DorleLia.getApiService().getAvailableChangeFlights(user.getUser().getPolicyCode(), user.getUser().getConfigCode(),
                userPin, origin, destination, travelDate, user.getUser().getId(), user.getUser().getDefaultLac().getId(), changeFlightSearch);
    }

    public static Call<AAirAvailResult> prepareAvailableFlightsWithReturnCall(final UserDto user,
                                                                              final String userPin,
                                                                              final String origin,
                                                                              final String destination,
                                                                              final String travelDate,
                                                                              final String travelDateBack) {
        // the return leg goes from the destination back to the origin
        return DorleLia.getApiService().getAvailableFlightsWithReturn(user.getUser().getPolicyCode(), user.getUser().getConfigCode(),
                userPin, origin, destination, travelDate, destination, origin, travelDateBack, user.getUser().getId(), user.getUser().getDefaultLac().getId());
    }

    /**
     * A one-way search uses the same endpoint as the return search, passing null for the return
     * origin, destination and date.
     */
    public static Call<AAirAvailResult> prepareAvailableFlightsCall(final UserDto user,
                                                                    final String userPin,
                                                                    final String origin,
                                                                    final String destination,
                                                                    final String travelDate) {
        return DorleLia.getApiService().getAvailableFlightsWithReturn(user.getUser().getPolicyCode(), user.getUser().getConfigCode(),
                userPin, origin, destination, travelDate, null, null, null, user.getUser().getId(), user.getUser().getDefaultLac().getId());
    }

    /**
     * The pickup city code and the latitude and longitude are all passed, together with the
     * separate date and time strings for pickup and drop-off.
     */
    public static Call<ACarFareResult> prepareAvailableCarsCall(final UserDto user,
                                                                final String userPin,
                                                                final String pickUpDate,
                                                                final String pickUpTime,
                                                                final String pickUpCityCode,
                                                                final String dropOffDate,
                                                                final String dropOffTime,
                                                                final double lat,
                                                                final double longitude) {
        return DorleLia.getApiService().getAvailableCars(user.getUser().getPolicyCode(), user.getUser().getConfigCode(), userPin,
                user.getUser().getId(), user.getUser().getDefaultLac().getId(), pickUpDate, pickUpTime, pickUpCityCode, dropOffDate, dropOffTime, lat, longitude);
    }

    /**
     * Only the policy code, config code, pin and car fare id are sent.
     */
    public static Call<ACarFareRuleResult> prepareCarFareRulesCall(final UserDto user,
                                                                   final String userPin,
                                                                   final String carFareId) {
        return DorleLia.getApiService().getCarFareRules(user.getUser().getPolicyCode(), user.getUser().getConfigCode(), userPin, carFareId);
    }

    /**
     * The trip type is passed through unchanged. prepareAirFareCall uses 2 for a round trip and 1
     * for one way for the same kind of value.
     */
    public static Call<AAvailFareResult> getAirAvailFare(final UserDto user, final String userPin,
                                                         final String searchId, final int tripType) {
        return DorleLia.getApiService().getAirAvailFare(user.getUser().getPolicyCode(), user.getUser().getConfigCode(),
                userPin, user.getUser().getId(), user.getUser().getDefaultLac().getId(), searchId, tripType);
    }
}
