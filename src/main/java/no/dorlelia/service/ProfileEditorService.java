/*
 * Runs one profile-edit transaction at a time and sends it to the remote system.
 * startNewTransaction builds a ProfileEditDto from the user, the profile data last passed to
 * profileDataLoaded and three default payment methods. The commit methods then start asynchronous
 * Retrofit calls built by RequestBuilder. Update and deactivation share updateUser, which on a
 * successful answer runs storeChanges: it copies the edited values onto the global USER, writes
 * changed contact data and cards to the database, and reloads USER. A password change only reports
 * to the callback. Every commit needs startNewTransaction first, and cancel drops the open
 * transaction.
 */
package no.dorlelia.service;

import java.util.ArrayList;
import java.util.List;

import no.dorlelia.business.DatabaseHandler;
import no.dorlelia.model.Email;
import no.dorlelia.model.FqvCard;
import no.dorlelia.model.Phone;
import no.dorlelia.model.User;
import no.dorlelia.model.api.login.AGetPasswordResult;
import no.dorlelia.model.api.login.ALoginTac;
import no.dorlelia.model.api.login.ASetProfileResult;
import no.dorlelia.model.dto.ProfileEditDto;

import retrofit2.Call;
import retrofit2.Response;

import static no.dorlelia.DorleLia.LOGINDETAIL;
import static no.dorlelia.DorleLia.USER;
import static no.dorlelia.service.RequestBuilder.prepareChangePasswordCall;
import static no.dorlelia.service.RequestBuilder.prepareDeactivateUserCall;
import static no.dorlelia.service.RequestBuilder.prepareUpdateUserCall;

public class ProfileEditorService {

    private DatabaseHandler databaseHandler;
    private PaymentService paymentService;
    /**
     * Kept across transactions, so each startNewTransaction uses whatever was loaded last, or null
     * if profileDataLoaded has not been called yet.
     */
    private ALoginTac lastLoadedProfileData;
    /**
     * The open transaction. It is null before startNewTransaction, after cancel, and after
     * storeChanges finishes for this same instance.
     */
    private ProfileEditDto profileEditDto;

    public ProfileEditorService(DatabaseHandler databaseHandler, PaymentService paymentService) {
        this.databaseHandler = databaseHandler;
        this.paymentService = paymentService;
    }

    public ProfileEditDto getProfileEditDto() {
        return profileEditDto;
    }

    /**
     * Replaces any open transaction without sending it. The business default payment method is
     * looked up for the user's getDefaultLac value, while the hotel and private defaults depend
     * only on the user.
     */
    public void startNewTransaction(User user) {
        this.profileEditDto = new ProfileEditDto(
                databaseHandler,
                user,
                lastLoadedProfileData,
                paymentService.getBusinessDefaultPaymentMethod(user, user.getDefaultLac()),
                paymentService.getHotelDefaultPaymentMethod(user),
                paymentService.getPrivateDefaultPaymentMethod(user)
        );
    }

    /**
     * Deactivates user in remote system and, on success, stores the edited profile locally.
     */
    public void commitDeactivation(final Callback callback, boolean softDeactivation) {
        if (profileEditDto == null) {
            throw new IllegalStateException("Trying to commit transaction that has not been started " +
                    "(startNewTransaction() has not been called)");
        }
        // softDeactivation is passed unchanged to the request builder, and the remote answer is
        // handled exactly as for a normal update.
        updateUser(callback, prepareDeactivateUserCall(USER, LOGINDETAIL.loginID, profileEditDto, softDeactivation));
    }

    /**
     * Change user's password in remote system
     */
    public void commitPasswordChange(final Callback callback, String oldPassword, String newPassword) {
        if (profileEditDto == null) {
            throw new IllegalStateException("Trying to commit transaction that has not been started " +
                    "(startNewTransaction() has not been called)");
        }
        // start asynchronous api call
        prepareChangePasswordCall(USER.getUser(), LOGINDETAIL.loginID, oldPassword, newPassword)
                .enqueue(new retrofit2.Callback<AGetPasswordResult>() {
                    @Override
                    public void onResponse(Call<AGetPasswordResult> call,
                                           Response<AGetPasswordResult> response) {
                        // An answer counts as failed when the HTTP status is not successful or
                        // when the response status text equals "Failed"; any other status text
                        // counts as success.
                        if (!response.isSuccessful() || response.body().getGetPasswordResponse()
                                .getStatus().equals("Failed")) {
                            if (callback != null) {
                                // The remote error text is passed on only when a body was parsed,
                                // otherwise the callback gets null.
                                AGetPasswordResult body = response.body();
                                callback.onFailure(body != null
                                        ? body.getGetPasswordResponse().getErrorText() : null);
                            }
                            return;
                        }
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Call<AGetPasswordResult> call, Throwable t) {
                        // Network or parsing errors carry no message, so the callback gets null.
                        callback.onFailure(null);
                    }
                });

    }

    /**
     * Updates user in remote system and, on success, stores the changes in the local database.
     */
    public void commitUpdate(final Callback callback) {
        if (profileEditDto == null) {
            throw new IllegalStateException("Trying to commit transaction that has not been started " +
                    "(startNewTransaction() has not been called)");
        }
        updateUser(callback, prepareUpdateUserCall(USER, LOGINDETAIL.loginID, profileEditDto));
    }

    /**
     * Stores the last profile data loaded from a non-local data source.
     */
    public void profileDataLoaded(ALoginTac profileResult) {
        this.lastLoadedProfileData = profileResult;
    }

    public void cancel() {
        this.profileEditDto = null;
    }

    private void updateUser(final Callback callback, Call<ASetProfileResult> updateCall) {
        // The committed edits are stored, even if the transaction is cancelled or replaced before
        // the answer comes
        final ProfileEditDto committed = profileEditDto;
        updateCall.enqueue(new retrofit2.Callback<ASetProfileResult>() {
            @Override
            public void onResponse(Call<ASetProfileResult> call,
                                   Response<ASetProfileResult> response) {
                // Both the HTTP status and the body's own success flag must hold before anything
                // is stored locally.
                if (!response.isSuccessful() || !response.body().isSuccessful()) {
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                    return;
                }
                // Uses the captured instance, so a cancel or new transaction during the call does
                // not change what gets stored.
                storeChanges(callback, committed);
            }

            @Override
            public void onFailure(Call<ASetProfileResult> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        });
    }

    /**
     * Copies every scalar field onto USER, including unchanged ones, but passes only the changed
     * phones, email and cards to the database.
     */
    private void storeChanges(Callback callback, ProfileEditDto profileEditDto) {
        User user = USER.getUser();
        user.setSex(profileEditDto.getTitle().getValue());
        user.setFirstName(profileEditDto.getFirstName().getValue());
        user.setLastName(profileEditDto.getLastName().getValue());
        user.setDateOfBirth(profileEditDto.getDateOfBirth().getValue());
        user.setAddressStreet(profileEditDto.getAddressStreet().getValue());
        user.setAddressZipCode(profileEditDto.getAddressZipCode().getValue());
        user.setAddressZipName(profileEditDto.getAddressZipName().getValue());
        user.setAddressCountry(profileEditDto.getAddressCountry().getValue());
        user.setSelectedPlaneSeat(profileEditDto.getPlaneSeat().getValue());
        user.setSelectedPlaneSeatNumber(profileEditDto.getPlaneSeatNo().getValue());
        user.setSelectedPlaneMeal(profileEditDto.getPlaneMeal().getValue());
        user.setSelectedCurrency(profileEditDto.getCurrency().getValue());
        user.setSelectedHotelSmoke(profileEditDto.getSmoking().getValue());
        user.setOrigin(profileEditDto.getOriginCode().getValue());
        user.setDestination(profileEditDto.getDestinationCode().getValue());

        //only changed values needs to be passed to database handler
        List<Phone> changedPhones = new ArrayList<>();
        // Example: if only the work phone was edited, changedPhones holds that single phone and
        // the mobile and private entries are left out.
        if (profileEditDto.getPhoneMobile().hasBeenChanged()) {
            changedPhones.add(profileEditDto.getPhoneMobile().getValue());
        }
        if (profileEditDto.getPhoneWork().hasBeenChanged()) {
            changedPhones.add(profileEditDto.getPhoneWork().getValue());
        }
        if (profileEditDto.getPhonePrivate().hasBeenChanged()) {
            changedPhones.add(profileEditDto.getPhonePrivate().getValue());
        }

        // Stays null when the email was not edited, which the database update receives as "no
        // email change".
        Email changedEmail = null;
        if (profileEditDto.getEmail().hasBeenChanged()) {
            changedEmail = profileEditDto.getEmail().getValue();
        }

        // Collects newly added cards together with existing cards whose edit field reports a
        // change; cards that were not touched are skipped.
        List<FqvCard> changedFqvCards = profileEditDto.getNewFqvCards();
        List<ProfileEditDto.EditFieldDto<FqvCard>> fqvCards = profileEditDto.getFqvCards();
        for (ProfileEditDto.EditFieldDto<FqvCard> fqvCard : fqvCards) {
            if (fqvCard.hasBeenChanged()) {
                changedFqvCards.add(fqvCard.getValue());
            }
        }

        // Unlike the scalar fields above, the card number is written to the user only when it was
        // edited.
        if (profileEditDto.getNsbCardNo().hasBeenChanged()) {
            user.setNSBCardNo(profileEditDto.getNsbCardNo().getValue());
        }

        // Only new credit cards are passed; existing credit cards are not part of this update.
        databaseHandler.updateUser(user, changedPhones, changedEmail, profileEditDto.getNewCreditCards(), changedFqvCards);
        // USER is replaced by the stored copy from the database, so the flag set next applies to
        // the new object and not to the edited one.
        USER = databaseHandler.getUser(user.getId());
        USER.setCustomerDataLoaded(true);
        // Closes the transaction, so another commit needs a new startNewTransaction first; one
        // started while the answer was on its way stays open.
        if (this.profileEditDto == profileEditDto) {
            this.profileEditDto = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Update and deactivation accept a null callback and skip it; errorMsg may be null when no
     * remote text is available.
     */
    public interface Callback {
        void onSuccess();

        void onFailure(String errorMsg);
    }
}
