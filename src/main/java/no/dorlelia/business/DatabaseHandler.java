/*
 * Saves data from login, customer and trip responses into a local store reached through a DBHelper
 * and its ORMLite DAOs, and reads that data back for the app. insertLoginTac is the main write
 * path. It creates or updates the User row first so the user has an id, then writes Lacs with
 * their references and cards, the chosen preferences, destinations, credit cards, FQV cards,
 * emails and phones, and finally updates the User again to store the chosen values. Response lists
 * count as the full set: rows are found or created by their natural keys, their ids are collected,
 * and the same owner's stored rows whose ids were not collected are deleted. Trip items are keyed
 * by order number, which also serves as the trip id, and every caught SQLException ends in an
 * unchecked RuntimeException.
 */
package no.dorlelia.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import no.dorlelia.R;
import no.dorlelia.model.AvinorFlight;
import no.dorlelia.model.CarRental;
import no.dorlelia.model.CardType;
import no.dorlelia.model.CreditCard;
import no.dorlelia.model.Currency;
import no.dorlelia.model.Destination;
import no.dorlelia.model.Email;
import no.dorlelia.model.Flight;
import no.dorlelia.model.FqvCard;
import no.dorlelia.model.HotelSmoke;
import no.dorlelia.model.HotelStay;
import no.dorlelia.model.Lac;
import no.dorlelia.model.Misc;
import no.dorlelia.model.Phone;
import no.dorlelia.model.PlaneMeal;
import no.dorlelia.model.PlaneSeat;
import no.dorlelia.model.Rail;
import no.dorlelia.model.Trip;
import no.dorlelia.model.User;
import no.dorlelia.model.UserReference;
import no.dorlelia.model.UserReferenceOption;
import no.dorlelia.model.api.ATextValuePair;
import no.dorlelia.model.api.login.ACreditCard;
import no.dorlelia.model.api.login.ACustomerBaseResponse;
import no.dorlelia.model.api.login.AEmail;
import no.dorlelia.model.api.login.AFQVCard;
import no.dorlelia.model.api.login.ALac;
import no.dorlelia.model.api.login.ALacReference;
import no.dorlelia.model.api.login.ALoginTac;
import no.dorlelia.model.api.login.APhone;
import no.dorlelia.model.api.login.AReferenceOptionItem;
import no.dorlelia.model.dto.TripDetailDto;
import no.dorlelia.model.dto.UserDto;
import no.dorlelia.model.enums.FqvCardPurpose;
import no.dorlelia.service.ModelConverter;

/**
 * Business Logic for inserting and retrieving data from the database.
 */
public class DatabaseHandler {

    /**
     * Provides the DAO for each table. It is built once in the constructor and shared by every
     * method of this handler.
     */
    private DBHelper dbHelper;
    /**
     * Besides building the DBHelper, this is used only by saveLastUpdated, to open the app
     * settings SharedPreferences and to read the key names from resources.
     */
    private Context context;

    /**
     * Each handler builds its own DBHelper from the given context.
     */
    public DatabaseHandler(Context context) {
        this.context = context;
        dbHelper = new DBHelper(context);
    }

    /**
     * Stores one customer response's option lists for a user who must already be stored, because
     * every lookup filters on the user's id. Each list runs a find-or-update loop, so repeated
     * calls refresh display text but never delete entries that a newer response leaves out. Card
     * types from the credit card company list get purpose None, and the three FQV lists get Air,
     * Hotel and Car, so one code can exist once per purpose.
     */
    public void saveCustomerData(ACustomerBaseResponse response, User user) {
        insertCardTypes(response.getCCCompList(), FqvCardPurpose.None, user);
        insertCardTypes(response.getFqvAirList(), FqvCardPurpose.Air, user);
        insertCardTypes(response.getFqvHotelList(), FqvCardPurpose.Hotel, user);
        insertCardTypes(response.getFqvCarList(), FqvCardPurpose.Car, user);
        insertCurrencies(response.getCurrencyList(), user);
        insertHotelSmoke(response.getHotelSmokeList(), user);
        insertPlaneMeals(response.getPlaneMealList(), user);
        insertPlaneSeats(response.getPlaneSeatList(), user);
    }

    /**
     * Merges a login response into the stored user whose id matches the response's number, or into
     * a new User when none exists. It is synchronized on this handler, as is getUser. No other
     * method here is synchronized.
     */
    public synchronized User insertLoginTac(ALoginTac aloginTac) {
        User currentUser = getUserById(aloginTac.getNo());
        if (currentUser == null) {
            currentUser = new User();
        }
        // The converter fills the user from the response. createOrUpdate runs before any child
        // rows are written, because Lacs, cards, emails, phones and preference rows all filter or
        // link on the user's id.
        currentUser = ModelConverter.convertTac(aloginTac, currentUser);
        try {
            dbHelper.getUserDao().createOrUpdate(currentUser);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        // insertLacs may also update the user row itself, through setUserDefaultLac, when the user
        // has no default Lac yet.
        insertLacs(aloginTac.getLacs(), currentUser);

        // Each preference is replaced only when its data is present in the response. Otherwise the
        // user keeps the selection already stored.
        if (aloginTac.getPreference() != null) {
            // A seat is selected only when both the seat and the seat number are non-empty. The
            // seat string is the lookup value, and the text is null, so a newly created row stays
            // without text until insertPlaneSeats supplies one.
            if (aloginTac.getPreference().getAir() != null && !TextUtils.isEmpty(aloginTac.getPreference().getAir().getSeatNo()) && !TextUtils.isEmpty(aloginTac.getPreference().getAir().getSeat())) {
                currentUser.setSelectedPlaneSeat(findOrCreatePlaneSeat(aloginTac.getPreference().getAir().getSeat(), null, currentUser, currentUser.getConfigCode(), currentUser.getPolicyCode()));
            }
            if (aloginTac.getPreference().getAir() != null && !TextUtils.isEmpty(aloginTac.getPreference().getAir().getMeal())) {
                currentUser.setSelectedPlaneMeal(findOrCreatePlaneMeal(aloginTac.getPreference().getAir().getMeal(), aloginTac.getPreference().getAir().getMealComment(), currentUser, currentUser.getConfigCode(), currentUser.getPolicyCode()));
            }
            if (aloginTac.getPreference().getHotel() != null) {
                // The smoking flag is stored as the value "Y" or "N", matched against HotelSmoke
                // rows under the user's current config and policy codes.
                currentUser.setSelectedHotelSmoke(findOrCreateHotelSmoke(aloginTac.getPreference().getHotel().isSmoking() ? "Y" : "N", null, currentUser));
            }
        }
        // Origin and destination are written to the destination table through createOrUpdate. This
        // makes them available to getDestination and replaces any row with the same id.
        if (currentUser.getOrigin() != null) {
            insertDestination(currentUser.getOrigin());
        }
        if (currentUser.getDestination() != null) {
            insertDestination(currentUser.getDestination());
        }
        // The currency is chosen by its code value. A new row created here has null text, and
        // insertCurrencies fills that text when a customer response later lists the same value.
        if (!TextUtils.isEmpty(aloginTac.getCurrencyCode().getValue())) {
            currentUser.setSelectedCurrency(findOrCreateCurrency(aloginTac.getCurrencyCode().getValue(), null, currentUser));
        }

        // Credit cards and FQV cards are synced by keeping matched rows and deleting the rest.
        // Emails and phones are deleted and written again from the response.
        insertCreditCards(aloginTac.getCreditCards(), currentUser);
        insertFqvCards(aloginTac.getFqvs(), currentUser);
        insertUsersEmailAddresses(aloginTac.getEmails(), currentUser);
        insertUsersPhones(aloginTac.getPhones(), currentUser);

        // This second update stores everything set on the user after the first save: the selected
        // seat, meal, smoke and currency, and the NSB card number set by insertFqvCards.
        try {
            dbHelper.getUserDao().update(currentUser);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        return currentUser;
    }

    /**
     * Syncs the user's FQV cards with the response. For each entry that is not Train, the card
     * type is found or created by vendor code under the entry's purpose, then the card is found or
     * created by user, purpose, number and type, and its id is kept. Example: entries Air "A1" and
     * Train "T9" store T9 as the user's NSB card number and keep one id, the Air card's.
     */
    private void insertFqvCards(List<AFQVCard> fqvs, User currentUser) {
        List<Integer> ids = new ArrayList<Integer>();
        for (AFQVCard fqvCard : fqvs) {
            switch (FqvCardPurpose.parse(fqvCard.getType())) {
                case Train:
                    currentUser.setNSBCardNo(fqvCard.getCode());
                    break;
                default:
                    // The type lookup filters on the parsed purpose, so type.getPurpose() passed
                    // on the next line equals that parsed purpose.
                    CardType type = findOrCreateCreditCardType(fqvCard.getVendorCode(), null, FqvCardPurpose.parse(fqvCard.getType()), currentUser);
                    FqvCard tacfqvCard = findOrCreateFqvCard(currentUser, type, fqvCard.getCode(), type.getPurpose());
                    ids.add(tacfqvCard.getId());
            }
        }
        DeleteBuilder<FqvCard, Integer> fqvDeleteBuilder = dbHelper.getFqvCardDao().deleteBuilder();
        try {
            // Every stored FQV card of this user whose id was not collected above is deleted, so
            // the user keeps only the cards from this response. Train entries never add an id,
            // because their code is kept on the user instead.
            fqvDeleteBuilder.where().notIn("id", ids).and().eq("user_id", currentUser.getId());
            dbHelper.getFqvCardDao().delete(fqvDeleteBuilder.prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Matches on all four columns: user, purpose code, number and type id. A match is returned
     * unchanged. Otherwise a new card is created, and after createOrUpdate it carries its
     * generated id for the caller's keep-list.
     */
    private FqvCard findOrCreateFqvCard(User currentUser, CardType type, String number, FqvCardPurpose purpose) {
        FqvCard fqvCard = null;
        try {
            fqvCard = dbHelper.getFqvCardDao().queryBuilder().where().
                    eq("user_id", currentUser.getId()).and().eq("purpose", purpose.getCode()).
                    and().eq("number", number).
                    and().eq("type_id", type.getId()).
                    queryForFirst();
            if (fqvCard == null) {
                fqvCard = new FqvCard(currentUser, number, type, purpose);
                dbHelper.getFqvCardDao().createOrUpdate(fqvCard);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return fqvCard;
    }

    /**
     * createOrUpdate inserts the destination or overwrites the stored row that has the same id.
     */
    private void insertDestination(Destination currentDestination) {
        try {
            dbHelper.getDestinationDao().createOrUpdate(currentDestination);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces all of the user's emails. Stored rows are deleted first and each response email is
     * then converted and written, so an empty list leaves the user with no emails.
     */
    private void insertUsersEmailAddresses(List<AEmail> emails, User currentUser) {
        clearUserEmails(currentUser);
        for (AEmail email : emails) {
            try {
                dbHelper.getEmailDao().createOrUpdate(ModelConverter.convertEmail(email, currentUser));
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Replaces all of the user's phones in the same delete-then-insert way as emails. An empty
     * list leaves none.
     */
    private void insertUsersPhones(List<APhone> phones, User currentUser) {
        clearUserPhones(currentUser);
        for (APhone phone : phones) {
            try {
                dbHelper.getPhoneDao().createOrUpdate(ModelConverter.convertPhone(phone, currentUser));
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Deletes every phone row whose user_id is this user's id.
     */
    private void clearUserPhones(User currentUser) {
        DeleteBuilder<Phone, Integer> deleteBuilder = dbHelper.getPhoneDao().deleteBuilder();
        try {
            deleteBuilder.where().eq("user_id", currentUser.getId());
            dbHelper.getPhoneDao().delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes every email row whose user_id is this user's id.
     */
    private void clearUserEmails(User currentUser) {
        DeleteBuilder<Email, Integer> deleteBuilder = dbHelper.getEmailDao().deleteBuilder();
        try {
            deleteBuilder.where().eq("user_id", currentUser.getId());
            dbHelper.getEmailDao().delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Saves one reference of a Lac and replaces its dropdown options. The converter receives the
     * currently linked reference, and when it returns null nothing is written and null is
     * returned, which the caller then stores as the Lac's link. With a null dropdown list, the
     * reference ends with no options.
     */
    private UserReference insertLacReference(ALacReference lacReference, Lac lac, UserReference currentReference) {
        UserReference result = ModelConverter.convertReference(lacReference, lac, currentReference);
        if (result != null) {
            try {
                dbHelper.getUserReferenceDao().createOrUpdate(result);
                // Clearing must follow createOrUpdate because a newly created reference gets its
                // id only then. Clearing first also keeps options from accumulating when the same
                // reference is saved at each login.
                clearReferenceOptions(result.getId());
                if (lacReference.getDropDownList() != null) {
                    for (AReferenceOptionItem item : lacReference.getDropDownList()) {
                        UserReferenceOption option = ModelConverter.convertReferenceOption(item, result);
                        dbHelper.getUserReferenceOptionDao().createOrUpdate(option);
                    }
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    /**
     * Deletes all options whose reference_id equals the given id.
     */
    private void clearReferenceOptions(int referenceId) {
        DeleteBuilder<UserReferenceOption, Integer> deleteBuilder = dbHelper.getUserReferenceOptionDao().deleteBuilder();
        try {
            deleteBuilder.where().eq("reference_id", referenceId);
            dbHelper.getUserReferenceOptionDao().delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null when no user has this id, because ORMLite's queryForId returns null for a
     * missing row.
     */
    private User getUserById(int id) {
        try {
            return dbHelper.getUserDao().queryForId(id);
        } catch (SQLException e) {
            throw new RuntimeException();
        }
    }

    /**
     * Wraps the stored user in a UserDto, or returns null when no row has the id.
     */
    public synchronized UserDto getUser(int id) {
        try {
            User result = dbHelper.getUserDao().queryBuilder().where().idEq(id).queryForFirst();
            if (result != null) {
                return new UserDto(result);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    /**
     * Finds or creates each card type by code, purpose and user, then makes its name equal to the
     * response text. A newly created type already has that name and is skipped. Example: a stored
     * type named "Old" with response text "New" is renamed and updated, while a match with the
     * same text is left alone.
     */
    private void insertCardTypes(List<ATextValuePair> cardTypes, FqvCardPurpose purpose, User currentUser) {
        CardType current;
        for (ATextValuePair type : cardTypes) {
            try {
                current = findOrCreateCreditCardType(type.getValue(), type.getText(), purpose, currentUser);
                if (type.getText().equals(current.getName())) {
                    continue;
                }
                current.setName(type.getText());
                dbHelper.getCardTypeDao().update(current);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * Syncs the user's Lacs with the response. Each Lac is converted with a running order number
     * that starts at 0 and grows by one per Lac, in response order. It is saved and its id kept,
     * then its references, default status and credit cards are handled. After the loop, stored
     * Lacs of the user missing from the response are deleted.
     */
    private void insertLacs(List<ALac> lacs, User currentUser) {
        int orderNo = 0;
        List<Integer> ids = new ArrayList<Integer>();
        for (ALac lac : lacs) {
            Lac result = ModelConverter.convertLac(lac, orderNo, currentUser);
            try {
                // The Lac must be saved before its references, because each reference is converted
                // with this Lac and so needs its id.
                dbHelper.getLacDao().createOrUpdate(result);
                ids.add(result.getId());
                if (lac.getReferences() != null) {
                    result.setCustRef(insertLacReference(lac.getReferences().getCustRef(), result, result.getCustRef()));
                    result.setTravCode(insertLacReference(lac.getReferences().getTravCode(), result, result.getTravCode()));
                    result.setDepCode(insertLacReference(lac.getReferences().getDepCode(), result, result.getDepCode()));
                    result.setProCode(insertLacReference(lac.getReferences().getProCode(), result, result.getProCode()));
                    result.setProSubCode(insertLacReference(lac.getReferences().getProSubCode(), result, result.getProSubCode()));
                    // This second update stores the reference links that could be made only after
                    // the first save gave the Lac an id.
                    dbHelper.getLacDao().update(result);
                }
                // The first Lac in response order becomes the default only when the user has none.
                // A default that is already set is kept, and setUserDefaultLac writes the user row
                // at once.
                if (currentUser.getDefaultLac() == null) {
                    setUserDefaultLac(currentUser, result);
                }
                // A Lac's cards are synced on lac_id, separately from the user's own cards. Their
                // card types are still shared with the user under purpose None.
                ArrayList<Integer> cardIds = new ArrayList<Integer>();
                for (ACreditCard creditCard : lac.getCreditCards()) {
                    CreditCard card = findOrCreateCreditCard(result, creditCard, findOrCreateCreditCardType(creditCard.getCode(), null, FqvCardPurpose.None, currentUser));
                    cardIds.add(card.getId());
                }
                removeCreditCards(result, cardIds);
                orderNo++;

            } catch (SQLException e) {
                throw new RuntimeException();
            }
        }
        // This runs after all Lacs are saved, so the ids collected from this response protect
        // their rows from deletion.
        removeInvalidLacs(currentUser, ids);
    }

    /**
     * Deletes the user's Lacs whose id is not in the kept list.
     */
    private void removeInvalidLacs(User currentUser, List<Integer> ids) {
        try {
            DeleteBuilder<Lac, Integer> deleteBuilder = dbHelper.getLacDao().deleteBuilder();
            deleteBuilder.where().eq("user_id", currentUser.getId()).and().notIn("id", ids);
            dbHelper.getLacDao().delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Syncs the user's own credit cards: each one is found or created with a card type of purpose
     * None, and the user's other cards are removed afterwards.
     */
    private void insertCreditCards(List<ACreditCard> creditCards, User currentUser) {
        ArrayList<Integer> cardIds = new ArrayList<Integer>();
        for (ACreditCard cc : creditCards) {
            CreditCard card = findOrCreateCreditCard(currentUser, cc, findOrCreateCreditCardType(cc.getCode(), null, FqvCardPurpose.None, currentUser));
            cardIds.add(card.getId());
        }
        removeCreditCards(currentUser, cardIds);
    }

    /**
     * Deletes cards owned by this user, through user_id, that are not in the kept ids.
     */
    private void removeCreditCards(User currentUser, ArrayList<Integer> cardIds) {
        removeCreditCards(currentUser, null, cardIds);
    }

    /**
     * Deletes cards owned by this Lac, through lac_id, that are not in the kept ids.
     */
    private void removeCreditCards(Lac currentLac, ArrayList<Integer> cardIds) {
        removeCreditCards(null, currentLac, cardIds);
    }

    /**
     * The owner column comes from whichever owner is non-null, with the user taking precedence.
     * Example: user 7 and kept ids 3 and 5 delete every card with user_id 7 except ids 3 and 5. A
     * Lac's cards are matched the same way on lac_id.
     */
    private void removeCreditCards(User currentUser, Lac currentLac, ArrayList<Integer> cardIds) {
        try {
            DeleteBuilder<CreditCard, Integer> deleteBuilder = dbHelper.getCreditCardDao().deleteBuilder();
            deleteBuilder.where().notIn("id", cardIds).and().eq(currentUser != null ? "user_id" : "lac_id", currentUser != null ? currentUser.getId() : currentLac.getId());
            dbHelper.getCreditCardDao().delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks up a card type by code, user and purpose code. The text is used only when a new type
     * is created, so callers that pass null create types without a name, and insertCardTypes sets
     * names later. A found type is returned unchanged.
     */
    private CardType findOrCreateCreditCardType(String code, String text, FqvCardPurpose purpose, User currentUser) {
        CardType creditCardType = null;
        try {
            creditCardType = dbHelper.getCardTypeDao().queryBuilder().where()
                    .eq("code", code).and().eq("user_id", currentUser.getId())
                    .and().eq("purpose", purpose.getCode()).queryForFirst();
            if (creditCardType == null) {
                creditCardType = new CardType(text, code, purpose, currentUser);
                dbHelper.getCardTypeDao().createOrUpdate(creditCardType);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return creditCardType;
    }

    /**
     * Finds or creates a card owned by the user.
     */
    private CreditCard findOrCreateCreditCard(User currentUser, ACreditCard cc, CardType cardType) {
        return findOrCreateCreditCard(currentUser, null, cc, cardType);
    }

    /**
     * Finds or creates a card owned by the Lac.
     */
    private CreditCard findOrCreateCreditCard(Lac currentLac, ACreditCard cc, CardType cardType) {
        return findOrCreateCreditCard(null, currentLac, cc, cardType);
    }

    /**
     * Matches a card by owner and number. A match gets its display number, expiry and usage flags
     * refreshed from the response, but its card type stays as stored. A new card is converted for
     * the non-null owner. Either way createOrUpdate runs, so the returned card has an id for the
     * caller's keep-list.
     */
    private CreditCard findOrCreateCreditCard(User currentUser, Lac currentLac, ACreditCard cc, CardType cardType) {
        CreditCard creditCard = null;
        try {
            creditCard = dbHelper.getCreditCardDao().queryBuilder().where().
                    eq(currentUser != null ? "user_id" : "lac_id", currentUser != null ? currentUser.getId() : currentLac.getId())
                    .and().eq("number", cc.getNo())
                    .queryForFirst();
            if (creditCard == null) {
                if (currentUser != null) {
                    creditCard = ModelConverter.convertCreditCard(cc, cardType, currentUser);
                } else {
                    creditCard = ModelConverter.convertCreditCard(cc, cardType, currentLac);
                }
            } else {
                creditCard.setDispNumber(cc.getDisplay());
                creditCard.setExpirationMonth(cc.getExpMonth());
                creditCard.setExpirationYear(cc.getExpYear());
                creditCard.setBusiness(cc.isBusiness());
                creditCard.setPrivate(cc.isPrivate());
                creditCard.setHotel(cc.isHotel());
                creditCard.setLodge(cc.isLodge());
            }
            dbHelper.getCreditCardDao().createOrUpdate(creditCard);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return creditCard;
    }


    /**
     * Looks up a seat by value, user, config code and policy code, so each config and policy pair
     * keeps its own seat list. The text is used only for a new row, and a found row is returned
     * unchanged.
     */
    private PlaneSeat findOrCreatePlaneSeat(String value, String text, User currentUser, String currentConfigCode, String currentPolicyCode) {
        PlaneSeat seat = null;
        try {
            seat = dbHelper.getPlaneSeatDao().queryBuilder().where()
                    .eq("value", value).and().eq("user_id", currentUser.getId()).
                            and().eq("configCode", currentConfigCode).
                            and().eq("policyCode", currentPolicyCode)
                    .queryForFirst();
            if (seat == null) {
                seat = new PlaneSeat(value, text, currentUser, currentConfigCode, currentPolicyCode);
                dbHelper.getPlaneSeatDao().createOrUpdate(seat);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return seat;
    }

    /**
     * Uses the same key as the seat lookup: value, user, config code and policy code. The text is
     * used only when a new meal row is created.
     */
    private PlaneMeal findOrCreatePlaneMeal(String value, String text, User currentUser, String currentConfigCode, String currentPolicyCode) {
        PlaneMeal meal = null;
        try {
            meal = dbHelper.getPlaneMealDao().queryBuilder().where()
                    .eq("value", value).and().eq("user_id", currentUser.getId()).
                            and().eq("configCode", currentConfigCode).
                            and().eq("policyCode", currentPolicyCode)
                    .queryForFirst();
            if (meal == null) {
                meal = new PlaneMeal(value, text, currentUser, currentConfigCode, currentPolicyCode);
                dbHelper.getPlaneMealDao().createOrUpdate(meal);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return meal;
    }

    /**
     * Keys on value and user together with the user's current config and policy codes, which are
     * read from the user, not passed in. The text is set only on a new row.
     */
    private Currency findOrCreateCurrency(String value, String text, User currentUser) {
        Currency currency = null;
        try {
            currency = dbHelper.getCurrencyDao().queryBuilder().where()
                    .eq("value", value).and().eq("user_id", currentUser.getId()).
                            and().eq("configCode", currentUser.getConfigCode()).
                            and().eq("policyCode", currentUser.getPolicyCode())
                    .queryForFirst();
            if (currency == null) {
                currency = new Currency(value, text, currentUser, currentUser.getConfigCode(), currentUser.getPolicyCode());
                dbHelper.getCurrencyDao().createOrUpdate(currency);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return currency;
    }

    /**
     * Uses the same key as currencies: value, user and the user's current config and policy codes.
     * The text is set only on a new row.
     */
    private HotelSmoke findOrCreateHotelSmoke(String value, String text, User currentUser) {
        HotelSmoke hotelSmoke = null;
        try {
            hotelSmoke = dbHelper.getHotelSmokeDao().queryBuilder().where()
                    .eq("value", value).and().eq("user_id", currentUser.getId()).
                            and().eq("configCode", currentUser.getConfigCode()).
                            and().eq("policyCode", currentUser.getPolicyCode())
                    .queryForFirst();
            if (hotelSmoke == null) {
                hotelSmoke = new HotelSmoke(value, text, currentUser, currentUser.getConfigCode(), currentUser.getPolicyCode());
                dbHelper.getHotelSmokeDao().createOrUpdate(hotelSmoke);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return hotelSmoke;
    }

    /**
     * Makes each currency's stored text match the response. A row whose stored text is null, such
     * as one created during login, is always updated. Example: a stored row with null text and
     * response text "Krone" gets "Krone", while a row that already holds "Krone" is skipped.
     */
    private void insertCurrencies(List<ATextValuePair> currencies, User currentUser) {
        Currency current = null;
        for (ATextValuePair currency : currencies) {
            try {
                current = findOrCreateCurrency(currency.getValue(), currency.getText(), currentUser);
                if (current.getText() != null && current.getText().equals(currency.getText())) {
                    continue;
                }
                current.setText(currency.getText());
                dbHelper.getCurrencyDao().update(current);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Works like insertCurrencies for hotel smoke options: a null or different stored text is
     * replaced by the response text.
     */
    private void insertHotelSmoke(List<ATextValuePair> hotelSmokeList, User currentUser) {
        HotelSmoke current = null;
        for (ATextValuePair smoke : hotelSmokeList) {
            try {
                current = findOrCreateHotelSmoke(smoke.getValue(), smoke.getText(), currentUser);
                if (current.getText() != null && current.getText().equals(smoke.getText())) {
                    continue;
                }
                current.setText(smoke.getText());
                dbHelper.getHotelSmokeDao().update(current);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Works like insertCurrencies for meals, but compares with the response text as the receiver
     * of equals.
     */
    private void insertPlaneMeals(List<ATextValuePair> planeMealList, User currentUser) {
        PlaneMeal current = null;
        for (ATextValuePair meal : planeMealList) {
            try {
                current = findOrCreatePlaneMeal(meal.getValue(), meal.getText(), currentUser, currentUser.getConfigCode(), currentUser.getPolicyCode());
                if (current.getText() != null && meal.getText().equals(current.getText())) {
                    continue;
                }
                current.setText(meal.getText());
                dbHelper.getPlaneMealDao().update(current);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Works like insertPlaneMeals for seats, keyed on the user's current config and policy codes.
     */
    private void insertPlaneSeats(List<ATextValuePair> planeSeatList, User currentUser) {
        PlaneSeat current = null;
        for (ATextValuePair seat : planeSeatList) {
            try {
                current = findOrCreatePlaneSeat(seat.getValue(), seat.getText(), currentUser, currentUser.getConfigCode(), currentUser.getPolicyCode());
                if (current.getText() != null && seat.getText().equals(current.getText())) {
                    continue;
                }
                current.setText(seat.getText());
                dbHelper.getPlaneSeatDao().update(current);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Returns only the seats stored under this user and exactly this config and policy pair, which
     * is the same key the find-or-create helpers use.
     */
    public List<PlaneSeat> getAllPlaneSeats(int userId, String configCode, String policyCode) {
        try {
            return dbHelper.getPlaneSeatDao().queryBuilder().where().eq("user_id", userId).
                    and().eq("configCode", configCode).
                    and().eq("policyCode", policyCode).
                    query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Filters meals on the same user, config and policy triple as getAllPlaneSeats.
     */
    public List<PlaneMeal> getAllPlaneMeals(int userId, String currentConfigCode, String currentPolicyCode) {
        try {
            return dbHelper.getPlaneMealDao().queryBuilder().where().eq("user_id", userId).
                    and().eq("configCode", currentConfigCode).
                    and().eq("policyCode", currentPolicyCode).
                    query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Filters currencies on the same user, config and policy triple.
     */
    public List<Currency> getAllCurrencies(int userId, String currentConfigCode, String currentPolicyCode) {
        try {
            return dbHelper.getCurrencyDao().queryBuilder().where().eq("user_id", userId).
                    and().eq("configCode", currentConfigCode).
                    and().eq("policyCode", currentPolicyCode).
                    query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Filters hotel smoke options on the same user, config and policy triple.
     */
    public List<HotelSmoke> getAllHotelSmokes(int userId, String currentConfigCode, String currentPolicyCode) {
        try {
            return dbHelper.getHotelSmokeDao().queryBuilder().where().eq("user_id", userId).
                    and().eq("configCode", currentConfigCode).
                    and().eq("policyCode", currentPolicyCode).
                    query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Saves each trip and then removes this user's stored trips whose order number did not appear
     * in the list. The order number is read after insertTrip, from the trip object that was
     * actually saved.
     */
    public void insertTrips(User loggedInUser, List<Trip> response) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Trip trip : response) {
            trip = insertTrip(loggedInUser, trip);
            ids.add(trip.getOrderNumber());
        }
        DeleteBuilder<Trip, Integer> deleteBuilder = dbHelper.getTripDao().deleteBuilder();
        try {
            // Trips are matched by order number. Any stored trip of this user whose order number is
            // not in this response is removed.
            deleteBuilder.where().notIn("orderNumber", ids).and().eq("user_id", loggedInUser.getId());
            dbHelper.getTripDao().delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Saves a trip for the given user after writing its origin and destination rows. Because
     * createOrUpdate replaces the stored row, the arrangement URL is carried over first when the
     * incoming trip has none.
     */
    public Trip insertTrip(User user, Trip trip) {
        Destination destination = trip.getOrigin();
        if (destination != null) {
            insertDestination(destination);
        }
        destination = trip.getDestination();
        if (destination != null) {
            insertDestination(destination);
        }
        trip.setUser(user);
        // Example: stored trip 100 holds a URL, and incoming trip 100 has a null URL. The stored
        // URL is copied in, so the save does not clear it.
        if (trip.getArrangementUrl() == null) {
            // getTripByOrderNo also writes the last-updated setting when the stored trip has a
            // start date.
            Trip current = getTripByOrderNo(trip.getOrderNumber());
            if (current != null) {
                trip.setArrangementUrl(current.getArrangementUrl());
            }
        }
        try {
            dbHelper.getTripDao().createOrUpdate(trip);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return trip;
    }

    /**
     * Returns all trips of the user. As a side effect, the first trip in the result that has a
     * start date has that date stored as the last-updated setting. The order depends on the query,
     * because queryForEq applies no sorting.
     */
    public List<Trip> getAllTrips(int id) {
        List<Trip> results;
        try {
            results = dbHelper.getTripDao().queryForEq("user_id", id);
            for (Trip i : results) {
                if (i.getStartDate() != null) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(i.getStartDate());
                    saveLastUpdated(c);
                    break;
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return results;
    }

    /**
     * Formats the date as yyyy-MM-dd'T'HH:mm:ss in the default time zone, without an offset.
     * commit writes the setting synchronously before returning.
     */
    private void saveLastUpdated(Calendar c) {
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(c.getTime());
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_settings_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(context.getString(R.string.settings_last_updated), date);
        editor.commit();
    }

    /**
     * Saves the trip and then replaces its items. When at least one detail exists, every rail,
     * flight, car rental, hotel stay and misc item stored under the first detail's order number is
     * deleted, and the trip is reloaded by that number as its id. The items of every detail are
     * then attached to that reloaded trip. With an empty list only the trip is saved.
     */
    public void insertTripDetail(List<TripDetailDto> detailDtos, Trip trip) {
        trip = insertTrip(trip.getUser(), trip);
        if (detailDtos.size() > 0) {
            clearOrderItems(detailDtos.get(0).getOrderNo());
            try {
                // The reload replaces the passed trip object with the stored row for the first
                // detail's order number. A missing row makes queryForId return null, and the items
                // are then saved with a null trip.
                trip = dbHelper.getTripDao().queryForId(detailDtos.get(0).getOrderNo());
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        for (TripDetailDto dto : detailDtos) {
            insertRails(dto.rails, trip);
            insertFlights(dto.flights, trip);
            insertCars(dto.carRentals, trip);
            insertHotels(dto.hotelStays, trip);
            insertMiscs(dto.miscs, trip);
        }
    }

    /**
     * Deletes all five kinds of items whose trip_id equals the order number.
     */
    private void clearOrderItems(int OrderNo) {
        clearTripDetailFlights(OrderNo);
        clearTripDetailHotels(OrderNo);
        clearTripDetailCars(OrderNo);
        clearTripDetailRails(OrderNo);
        clearTripDetailMiscs(OrderNo);
    }

    /**
     * Deletes the rails whose trip_id equals the order number.
     */
    private void clearTripDetailRails(int OrderNo) {
        DeleteBuilder<Rail, Integer> deleteBuilder = dbHelper.getRailDao().deleteBuilder();
        try {
            deleteBuilder.where().eq("trip_id", OrderNo);
            dbHelper.getRailDao().delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes the misc items whose trip_id equals the order number.
     */
    private void clearTripDetailMiscs(int OrderNo) {
        DeleteBuilder<Misc, Integer> deleteBuilder = dbHelper.getMiscDao().deleteBuilder();
        try {
            deleteBuilder.where().eq("trip_id", OrderNo);
            dbHelper.getMiscDao().delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes the flights whose trip_id equals the order number.
     */
    private void clearTripDetailFlights(int OrderNo) {
        DeleteBuilder<Flight, Integer> flightDeleteBuilder = dbHelper.getFlightDao().deleteBuilder();
        try {
            flightDeleteBuilder.where().eq("trip_id", OrderNo);
            dbHelper.getFlightDao().delete(flightDeleteBuilder.prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes the car rentals whose trip_id equals the order number.
     */
    private void clearTripDetailCars(int OrderNo) {
        DeleteBuilder<CarRental, Integer> deleteBuilder = dbHelper.getCarRentalDao().deleteBuilder();
        try {
            deleteBuilder.where().eq("trip_id", OrderNo);
            dbHelper.getCarRentalDao().delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes the hotel stays whose trip_id equals the order number.
     */
    private void clearTripDetailHotels(int OrderNo) {
        DeleteBuilder<HotelStay, Integer> deleteBuilder = dbHelper.getHotelDao().deleteBuilder();
        try {
            deleteBuilder.where().eq("trip_id", OrderNo);
            dbHelper.getHotelDao().delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first trip with this order number, or null. Like getAllTrips, it stores the
     * first found start date as the last-updated setting.
     */
    public Trip getTripByOrderNo(int orderNo) {
        List<Trip> results;
        try {
            results = dbHelper.getTripDao().queryForEq("orderNumber", orderNo);
            for (Trip i : results) {
                if (i.getStartDate() != null) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(i.getStartDate());
                    saveLastUpdated(c);
                    break;
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return results.size() > 0 ? results.get(0) : null;
    }

    /**
     * Collects all stored items of one order into a new TripDetailDto. setupAllData is called only
     * after all five lists are filled.
     */
    public TripDetailDto getTripDetailDtoByOrderNo(int orderNo) {
        TripDetailDto dto = new TripDetailDto(orderNo);
        dto.rails.addAll(getRails(orderNo));
        dto.flights.addAll(getFlights(orderNo));
        dto.carRentals.addAll(getCarRentals(orderNo));
        dto.hotelStays.addAll(getHotels(orderNo));
        dto.miscs.addAll(getMiscs(orderNo));
        dto.setupAllData();
        return dto;
    }

    /**
     * Each rail gets the trip before saving, so its trip_id links it to the order and the clear
     * and get methods can find it.
     */
    private void insertRails(List<Rail> rails, Trip trip) {
        for (Rail rail : rails) {
            rail.setTrip(trip);
            try {
                dbHelper.getRailDao().createOrUpdate(rail);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Each flight is linked to the trip before createOrUpdate, in the same way as rails.
     */
    private void insertFlights(List<Flight> flights, Trip trip) {
        for (Flight flight : flights) {
            flight.setTrip(trip);
            try {
                dbHelper.getFlightDao().createOrUpdate(flight);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Each car rental is linked to the trip before createOrUpdate.
     */
    private void insertCars(List<CarRental> carRentals, Trip trip) {
        for (CarRental carRental : carRentals) {
            carRental.setTrip(trip);
            try {
                dbHelper.getCarRentalDao().createOrUpdate(carRental);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Each hotel stay is linked to the trip before createOrUpdate.
     */
    private void insertHotels(List<HotelStay> stays, Trip trip) {
        for (HotelStay stay : stays) {
            stay.setTrip(trip);
            try {
                dbHelper.getHotelDao().createOrUpdate(stay);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Each misc item is linked to the trip before createOrUpdate.
     */
    private void insertMiscs(List<Misc> miscs, Trip trip) {
        for (Misc misc : miscs) {
            misc.setTrip(trip);
            try {
                dbHelper.getMiscDao().createOrUpdate(misc);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Finds the first flight with equal carrier code, flight number and departure date, or returns
     * null. The date must match the stored value exactly.
     */
    private Flight getFlightByAvinorData(Date date, String carrierCode, String flightNo) {
        Flight result = null;
        try {
            result = dbHelper.getFlightDao().queryBuilder().where().
                    eq("carrierCode", carrierCode).and().
                    eq("flightNo", flightNo).and().
                    eq("departureDate", date).
                    queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Applies a status from an AvinorFlight to a stored flight, and does nothing for a null
     * flight. Status "E", compared without case, sets the new departure time and clears the
     * cancelled flag. Any other status marks the flight cancelled and clears the new departure
     * date.
     */
    public void updateNewTimesToFlight(AvinorFlight avinorFlight, Flight flight) {
        if (flight != null) {
            // Example: status "e" stores the new flight time as the new departure date. Status "C"
            // stores a null date with cancelled set to true.
            if (avinorFlight.statusCode.equalsIgnoreCase("E")) {
                flight.setNewDepartureDate(avinorFlight.newFlightTime.getTime());
                flight.setCancelled(false);
            } else {
                flight.setNewDepartureDate(null);
                flight.setCancelled(true);
            }
            try {
                dbHelper.getFlightDao().update(flight);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Adds the gate to the flight's departure terminal text and saves it. Nothing happens when the
     * AvinorFlight or its gate is null. Example: terminal "2" and gate "14" give "2, 14", and an
     * empty terminal gives just "14".
     */
    public void updateGatesToFlight(AvinorFlight avinorFlight, Flight flight) {
        if (avinorFlight != null && avinorFlight.gate != null) {
            if (!TextUtils.isEmpty(flight.getTerminalDeparture())) {
                flight.setTerminalDeparture(flight.getTerminalDeparture() + ", " + avinorFlight.gate);
            } else {
                flight.setTerminalDeparture(avinorFlight.gate);
            }
            try {
                dbHelper.getFlightDao().update(flight);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Returns the rails whose trip_id is the order number.
     */
    private List<Rail> getRails(int orderNo) {
        List<Rail> rails;
        try {
            rails = dbHelper.getRailDao().queryBuilder().where().eq("trip_id", orderNo).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return rails;
    }

    /**
     * Returns the flights whose trip_id is the order number.
     */
    private List<Flight> getFlights(int orderNo) {
        List<Flight> flights;
        try {
            flights = dbHelper.getFlightDao().queryBuilder().where().eq("trip_id", orderNo).query();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return flights;
    }

    /**
     * Returns the hotel stays whose trip_id is the order number.
     */
    private List<HotelStay> getHotels(int orderNo) {
        List<HotelStay> hotels;
        try {
            hotels = dbHelper.getHotelDao().queryBuilder().where().eq("trip_id", orderNo).query();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return hotels;
    }

    /**
     * Returns the misc items whose trip_id is the order number.
     */
    private List<Misc> getMiscs(int orderNo) {
        List<Misc> miscs;
        try {
            miscs = dbHelper.getMiscDao().queryBuilder().where().eq("trip_id", orderNo).query();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return miscs;
    }

    /**
     * Returns the car rentals whose trip_id is the order number.
     */
    private List<CarRental> getCarRentals(int orderNo) {
        List<CarRental> carRentals;
        try {
            carRentals = dbHelper.getCarRentalDao().queryBuilder().where().eq("trip_id", orderNo).query();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return carRentals;
    }

    /**
     * Returns the dropdown options stored for one reference id.
     */
    public List<UserReferenceOption> getReferenceOptions(int id) {
        try {
            return dbHelper.getUserReferenceOptionDao().queryForEq("reference_id", id);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Saves the user's edits. Destinations and the user row are written first, then phones and the
     * email are linked to the user and saved, and the given credit cards are saved as they are. A
     * null phones list or email is skipped, but creditCards and fqvCards must not be null.
     */
    public void updateUser(User user, List<Phone> phones, Email email, List<CreditCard> creditCards, List<FqvCard> fqvCards) {
        try {
            if (user.getOrigin() != null) {
                dbHelper.getDestinationDao().createOrUpdate(user.getOrigin());
            }

            if (user.getDestination() != null) {
                dbHelper.getDestinationDao().createOrUpdate(user.getDestination());
            }

            dbHelper.getUserDao().update(user);
            if (phones != null) {
                for (Phone phone : phones) {
                    phone.setUser(user);
                    dbHelper.getPhoneDao().createOrUpdate(phone);
                }
            }
            if (email != null) {
                email.setUser(user);
                dbHelper.getEmailDao().createOrUpdate(email);
            }
            for (CreditCard card : creditCards) {
                dbHelper.getCreditCardDao().createOrUpdate(card);
            }
            for (FqvCard card : fqvCards) {
                // An FQV card without a number is deleted by its id instead of being saved. This
                // is how a cleared card is removed.
                if (card.getNumber() != null) {
                    dbHelper.getFqvCardDao().createOrUpdate(card);
                } else {
                    dbHelper.getFqvCardDao().deleteById(card.getId());
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes only the user row, so child rows are left as they are.
     */
    public void updateUserSettings(User user) {
        try {
            dbHelper.getUserDao().update(user);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the user's card types, limited to one purpose when purpose is non-null and covering
     * all purposes when it is null. The config and policy codes are not used in the query.
     */
    public List<CardType> getUserCardTypes(int userId, String configCode, String policyCode, FqvCardPurpose purpose) {
        try {
            Where<CardType, Integer> builder = dbHelper.getCardTypeDao().queryBuilder().where();
            builder.eq("user_id", userId);
            if (purpose != null) {
                builder.and().eq("purpose", purpose.getCode());
            }
            return builder.query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the user's FQV cards, limited to one purpose when purpose is non-null.
     */
    public List<FqvCard> getUserFqvs(int userId, FqvCardPurpose purpose) {
        try {
            Where<FqvCard, Integer> builder = dbHelper.getFqvCardDao().queryBuilder().where();
            builder.eq("user_id", userId);
            if (purpose != null) {
                builder.and().eq("purpose", purpose.getCode());
            }
            return builder.query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Queries cards on user_id, so cards linked to a Lac through lac_id are returned by
     * getLacCards instead.
     */
    public List<CreditCard> getUsersCreditCards(int userId) {
        try {
            return dbHelper.getCreditCardDao().queryForEq("user_id", userId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns all emails linked to the user.
     */
    public List<Email> getUserEmails(int userId) {
        try {
            return dbHelper.getEmailDao().queryForEq("user_id", userId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns all phones linked to the user.
     */
    public List<Phone> getUserPhones(int userId) {
        try {
            return dbHelper.getPhoneDao().queryForEq("user_id", userId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reloads the user from its row, then reloads each selected currency, smoke, seat and meal
     * into the same objects. The user is refreshed first so that the selected objects come from
     * the stored user.
     */
    public void refreshUserInstance(User user) {
        try {
            dbHelper.getUserDao().refresh(user);
            dbHelper.getCurrencyDao().refresh(user.getSelectedCurrency());
            dbHelper.getHotelSmokeDao().refresh(user.getSelectedHotelSmoke());
            dbHelper.getPlaneSeatDao().refresh(user.getSelectedPlaneSeat());
            dbHelper.getPlaneMealDao().refresh(user.getSelectedPlaneMeal());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the default Lac and writes the user row at once.
     */
    public void setUserDefaultLac(User user, Lac lac) {
        user.setDefaultLac(lac);
        try {
            dbHelper.getUserDao().update(user);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns all Lacs stored for the user, without sorting.
     */
    public List<Lac> getUserLacs(int userId) {
        try {
            return dbHelper.getLacDao().queryForEq("user_id", userId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the cards linked to one Lac through lac_id.
     */
    public List<CreditCard> getLacCards(int lacId) {
        try {
            return dbHelper.getCreditCardDao().queryForEq("lac_id", lacId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the car rental with this id, or null when none exists.
     */
    public CarRental getCarRental(int id) {
        try {
            return dbHelper.getCarRentalDao().queryForId(id);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the hotel stay with this id, or null when none exists.
     */
    public HotelStay getHotelStay(int id) {
        try {
            return dbHelper.getHotelDao().queryForId(id);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the flight with this id, or null when none exists.
     */
    public Flight getFlight(int id) {
        try {
            return dbHelper.getFlightDao().queryForId(id);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first destination whose destinationCode equals the airport code, or null when
     * none matches.
     */
    public Destination getDestination(String airportCode) {
        try {
            List<Destination> destinations = dbHelper.getDestinationDao().queryForEq("destinationCode", airportCode);
            if (destinations.size() > 0) {
                return destinations.get(0);
            } else {
                return null;
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the user's Lac with the lowest orderNo, found by sorting ascending and taking the
     * first row. This query does not read the user's stored defaultLac field.
     */
    public Lac getDefaultLac(int userId) {
        try {
            return dbHelper.getLacDao().queryBuilder().orderBy("orderNo", true).where().eq("user_id", userId).queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
