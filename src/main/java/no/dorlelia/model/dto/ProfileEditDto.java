/*
 * Builds an editable snapshot of a user's profile. The four-argument constructor reads user
 * fields, phones, emails and loyalty cards from DatabaseHandler and wraps each one in the inner
 * EditFieldDto. That wrapper keeps the original value, the current value and a read-only flag
 * taken from the login TAC data. The outer setters forward to EditFieldDto.setValue, which sets
 * the enclosing instance's changesMade flag when the value differs from the original. New phones
 * (null id), new credit cards and new loyalty cards are kept apart from existing ones, so callers
 * can tell additions from edits. The no-argument constructor leaves every field null.
 */
package no.dorlelia.model.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.dorlelia.business.DatabaseHandler;
import no.dorlelia.model.CreditCard;
import no.dorlelia.model.Currency;
import no.dorlelia.model.DefaultPaymentMethodDto;
import no.dorlelia.model.Destination;
import no.dorlelia.model.Email;
import no.dorlelia.model.FqvCard;
import no.dorlelia.model.HotelSmoke;
import no.dorlelia.model.Phone;
import no.dorlelia.model.PlaneMeal;
import no.dorlelia.model.PlaneSeat;
import no.dorlelia.model.User;
import no.dorlelia.model.api.login.AEmail;
import no.dorlelia.model.api.login.ALoginTac;
import no.dorlelia.model.api.login.APhone;
import no.dorlelia.model.enums.FqvCardPurpose;
import no.dorlelia.model.enums.PhoneType;

public class ProfileEditDto {
    /**
     * Set to true by setChangesMade and by any wrapper's setValue or setMarkedForChange; no method
     * here sets it back to false.
     */
    private boolean changesMade;

    private EditFieldDto<String> title;
    private EditFieldDto<String> firstName;
    private EditFieldDto<String> lastName;
    private EditFieldDto<Date> dateOfBirth;

    private EditFieldDto<String> addressStreet;
    private EditFieldDto<String> addressZipCode;
    private EditFieldDto<String> addressZipName;
    private EditFieldDto<String> addressCountry;

    private EditFieldDto<Phone> phoneMobile;
    private EditFieldDto<Phone> phonePrivate;
    private EditFieldDto<Phone> phoneWork;
    private EditFieldDto<Email> email;

    private EditFieldDto<DefaultPaymentMethodDto> businessCard;
    private EditFieldDto<DefaultPaymentMethodDto> privateCard;
    private EditFieldDto<DefaultPaymentMethodDto> hotelCard;
    private EditFieldDto<String> nsbCardNo;

    private EditFieldDto<PlaneSeat> planeSeat;
    private EditFieldDto<String> planeSeatNo;
    private EditFieldDto<PlaneMeal> planeMeal;
    private EditFieldDto<HotelSmoke> smoking;
    private EditFieldDto<Currency> currency;

    private EditFieldDto<Destination> originCode;
    private EditFieldDto<Destination> destinationCode;

    private EditFieldDto<ArrayList<CreditCard>> newCreditCards;
    private EditFieldDto<ArrayList<FqvCard>> newFqvCards;
    private List<EditFieldDto<FqvCard>> fqvCards;

    public ProfileEditDto()
    {

    }

    public ProfileEditDto(DatabaseHandler db, User user, ALoginTac loginTac,
                          DefaultPaymentMethodDto businessCard,
                          DefaultPaymentMethodDto hotelCard,
                          DefaultPaymentMethodDto privateCard)
    {
        // A null TAC is replaced with a default ALoginTac so the isReadOnly lookups below have an
        // object to call.
        if (loginTac == null) {
            loginTac = new ALoginTac();
        }

        this.title = new EditFieldDto<>(user.getSex(), loginTac.getSex().isReadOnly());
        this.firstName = new EditFieldDto<>(user.getFirstName(), loginTac.getFirstName().isReadOnly());
        this.lastName = new EditFieldDto<>(user.getLastName(), loginTac.getLastName().isReadOnly());
        this.dateOfBirth = new EditFieldDto<>(user.getDateOfBirth(), loginTac.getDateOfBirth().isReadOnly());

        // All four address parts share the single home-address read-only flag, so they lock or
        // unlock together.
        this.addressStreet = new EditFieldDto<>(user.getAddressStreet(), loginTac.getHomeAddress().isReadOnly());
        this.addressZipCode = new EditFieldDto<>(user.getAddressZipCode(), loginTac.getHomeAddress().isReadOnly());
        this.addressZipName = new EditFieldDto<>(user.getAddressZipName(), loginTac.getHomeAddress().isReadOnly());
        this.addressCountry = new EditFieldDto<>(user.getAddressCountry(), loginTac.getHomeAddress().isReadOnly());

        // Each phone slot starts as an editable null wrapper, so the setters and hasPhone have a
        // wrapper to work on even when the user has no phone of that type.
        this.phoneMobile = new EditFieldDto<>(null, false);
        this.phonePrivate = new EditFieldDto<>(null, false);
        this.phoneWork = new EditFieldDto<>(null, false);
        // Each stored phone replaces the wrapper for its type, so if two phones share a type the
        // last one returned wins. Types other than Mobile, Private and Work fall through the
        // switch and are dropped.
        for (Phone phone : db.getUserPhones(user.getId())) {
            APhone actualTac = null;
            // Find the TAC entry matching this phone's number and type
            for (APhone aPhone : loginTac.getPhones()) {
                // A TAC entry applies only if its code equals the phone number and its parsed type
                // matches; a phone with no matching entry stays editable.
                if (aPhone.getCode().equals(phone.getNumber()) && PhoneType.parse(aPhone.getType()) == phone.getType()) {
                    actualTac = aPhone;
                    break;
                }
            }
            switch (phone.getType()) {
                case Mobile:
                    this.phoneMobile = new EditFieldDto<>(phone, actualTac != null ? actualTac.isReadOnly() : false);
                    break;
                case Private:
                    this.phonePrivate = new EditFieldDto<>(phone, actualTac != null ? actualTac.isReadOnly() : false);
                    break;
                case Work:
                    this.phoneWork = new EditFieldDto<>(phone, actualTac != null ? actualTac.isReadOnly() : false);
                    break;
            }
        }

        // There is one email slot, so when several addresses are stored the last one returned is
        // kept, with its own TAC read-only flag.
        this.email = new EditFieldDto<>(null, false);
        for (Email email : db.getUserEmails(user.getId())) {
            AEmail actualTac = null;
            for (AEmail aEmail : loginTac.getEmails()) {
                if (aEmail.getEmail().equals(email.getAddress())) {
                    actualTac = aEmail;
                    break;
                }
            }
            this.email = new EditFieldDto<>(email, actualTac != null ? actualTac.isReadOnly() : false);
        }

        // Payment cards and travel preferences are always editable; of these, only currency takes
        // its read-only flag from the TAC.
        this.businessCard = new EditFieldDto<>(businessCard, false);
        this.privateCard = new EditFieldDto<>(privateCard, false);
        this.hotelCard = new EditFieldDto<>(hotelCard, false);
        this.nsbCardNo = new EditFieldDto<>(user.getNSBCardNo(), false);
        this.planeSeat = new EditFieldDto<>(user.getSelectedPlaneSeat(), false);
        this.planeSeatNo = new EditFieldDto<>(user.getSelectedPlaneSeatNumber(), false);
        this.planeMeal = new EditFieldDto<>(user.getSelectedPlaneMeal(), false);
        this.smoking = new EditFieldDto<>(user.getSelectedHotelSmoke(), false);
        this.currency = new EditFieldDto<>(user.getSelectedCurrency(), loginTac.getCurrencyCode().isReadOnly());
        this.originCode = new EditFieldDto<>(user.getOrigin(), false);
        this.destinationCode = new EditFieldDto<>(user.getDestination(), false);

        // The new-item lists start empty. The add methods mutate them in place, so value and
        // originalValue stay the same list object and hasBeenChanged stays false; that is why
        // addNewFqvCard and addNewCreditCard set changesMade themselves.
        this.newCreditCards = new EditFieldDto<>(new ArrayList<>(), false);
        this.newFqvCards = new EditFieldDto<>(new ArrayList<>(), false);
        this.fqvCards = new ArrayList<>();

        // Existing loyalty cards are loaded with a null second argument, and each is wrapped as
        // editable.
        for (FqvCard card : db.getUserFqvs(user.getId(), null)) {
            this.fqvCards.add(new EditFieldDto<>(card, false));
        }
    }

    public EditFieldDto<String> getTitle()
    {
        return title;
    }

    /**
     * The outer setters all go through setValue, so assigning a value equal to the original does
     * not raise changesMade. Setting a value back to its original after a change does not lower it
     * either.
     */
    public void setTitle(String title)
    {
        this.title.setValue(title);
    }

    public EditFieldDto<String> getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName.setValue(firstName);
    }

    public EditFieldDto<String> getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName.setValue(lastName);
    }

    public EditFieldDto<Date> getDateOfBirth()
    {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth)
    {
        this.dateOfBirth.setValue(dateOfBirth);
    }

    public EditFieldDto<String> getAddressStreet()
    {
        return addressStreet;
    }

    public void setAddressStreet(String addressStreet)
    {
        this.addressStreet.setValue(addressStreet);
    }

    public EditFieldDto<String> getAddressZipCode()
    {
        return addressZipCode;
    }

    public void setAddressZipCode(String addressZipCode)
    {
        this.addressZipCode.setValue(addressZipCode);
    }

    public EditFieldDto<String> getAddressZipName()
    {
        return addressZipName;
    }

    public void setAddressZipName(String addressZipName)
    {
        this.addressZipName.setValue(addressZipName);
    }

    public EditFieldDto<String> getAddressCountry()
    {
        return addressCountry;
    }

    public void setAddressCountry(String addressCountry)
    {
        this.addressCountry.setValue(addressCountry);
    }

    public EditFieldDto<Phone> getPhoneMobile()
    {
        return phoneMobile;
    }

    public void setPhoneMobile(Phone phoneMobile)
    {
        this.phoneMobile.setValue(phoneMobile);
    }

    public EditFieldDto<Phone> getPhonePrivate()
    {
        return phonePrivate;
    }

    public void setPhonePrivate(Phone phonePrivate)
    {
        this.phonePrivate.setValue(phonePrivate);
    }

    public EditFieldDto<Phone> getPhoneWork()
    {
        return phoneWork;
    }

    public void setPhoneWork(Phone phoneWork)
    {
        this.phoneWork.setValue(phoneWork);
    }

    public EditFieldDto<Email> getEmail()
    {
        return email;
    }

    public void setEmail(Email email)
    {
        this.email.setValue(email);
    }

    /**
     * Checks the mobile, private and work slots in that order and returns the first phone whose
     * non-null id equals the given id; phones without an id (new ones) are never matched. Returns
     * null when nothing matches.
     */
    public Phone hasPhone(int id)
    {
        if (phoneMobile.getValue() != null && phoneMobile.getValue().getId() != null && phoneMobile.getValue().getId().equals(id)) {
            return phoneMobile.getValue();
        } else if (phonePrivate.getValue() != null && phonePrivate.getValue().getId() != null && phonePrivate.getValue().getId().equals(id)) {
            return phonePrivate.getValue();
        } else if (phoneWork.getValue() != null && phoneWork.getValue().getId() != null && phoneWork.getValue().getId().equals(id)) {
            return phoneWork.getValue();
        }

        return null;
    }

    /**
     * A phone counts as new when its slot holds a value whose id is null. The result is ordered
     * private, work, mobile, and is empty when there are none.
     */
    public List<Phone> getNewPhoneNumbers()
    {
        List<Phone> result = new ArrayList<>();
        if (phonePrivate.getValue() != null && phonePrivate.getValue().getId() == null) {
            result.add(phonePrivate.getValue());
        }
        if (phoneWork.getValue() != null && phoneWork.getValue().getId() == null) {
            result.add(phoneWork.getValue());
        }
        if (phoneMobile.getValue() != null && phoneMobile.getValue().getId() == null) {
            result.add(phoneMobile.getValue());
        }

        return result;
    }

    /**
     * Matches only the single email slot; a null value or null id gives null.
     */
    public Email hasEmail(int id)
    {
        if (email.getValue() != null && email.getValue().getId() != null && email.getValue().getId().equals(id)) {
            return email.getValue();
        }

        return null;
    }

    public boolean isChangesMade()
    {
        return changesMade;
    }

    /**
     * There is no way to set the flag to false, so once any change is recorded it stays.
     */
    public void setChangesMade()
    {
        this.changesMade = true;
    }

    public EditFieldDto<PlaneSeat> getPlaneSeat()
    {
        return planeSeat;
    }

    public void setPlaneSeat(PlaneSeat planeSeat)
    {
        this.planeSeat.setValue(planeSeat);
    }

    public EditFieldDto<String> getPlaneSeatNo()
    {
        return planeSeatNo;
    }

    public void setPlaneSeatNo(String planeSeatNo)
    {
        this.planeSeatNo.setValue(planeSeatNo);
    }

    public EditFieldDto<PlaneMeal> getPlaneMeal()
    {
        return planeMeal;
    }

    public void setPlaneMeal(PlaneMeal planeMeal)
    {
        this.planeMeal.setValue(planeMeal);
    }

    public EditFieldDto<Currency> getCurrency()
    {
        return currency;
    }

    public void setCurrency(Currency currency)
    {
        this.currency.setValue(currency);
    }

    public EditFieldDto<HotelSmoke> getSmoking()
    {
        return smoking;
    }

    public void setSmoking(HotelSmoke smoking)
    {
        this.smoking.setValue(smoking);
    }

    public EditFieldDto<Destination> getOriginCode()
    {
        return originCode;
    }

    public void setOriginCode(Destination originCode)
    {
        this.originCode.setValue(originCode);
    }

    public EditFieldDto<Destination> getDestinationCode()
    {
        return destinationCode;
    }

    public void setDestinationCode(Destination destinationCode)
    {
        this.destinationCode.setValue(destinationCode);
    }

    public EditFieldDto<DefaultPaymentMethodDto> getBusinessCard()
    {
        return businessCard;
    }

    public EditFieldDto<DefaultPaymentMethodDto> getPrivateCard()
    {
        return privateCard;
    }

    public EditFieldDto<DefaultPaymentMethodDto> getHotelCard()
    {
        return hotelCard;
    }

    /**
     * Returns the live list inside the wrapper. Adding to it directly does not set changesMade,
     * unlike addNewCreditCard.
     */
    public List<CreditCard> getNewCreditCards()
    {
        return newCreditCards.getValue();
    }

    public List<EditFieldDto<FqvCard>> getFqvCards()
    {
        return fqvCards;
    }

    /**
     * Also returns the live list; use addNewFqvCard to have the change recorded.
     */
    public List<FqvCard> getNewFqvCards()
    {
        return newFqvCards.getValue();
    }

    public EditFieldDto<String> getNsbCardNo()
    {
        return nsbCardNo;
    }

    public void setNSBCardNo(String nsbNo)
    {
        this.nsbCardNo.setValue(nsbNo);
    }

    public void addNewFqvCard(FqvCard fqvCard)
    {
        // The list change is invisible to hasBeenChanged, since the wrapper holds the same list
        // object, so setChangesMade must follow.
        newFqvCards.getValue().add(fqvCard);
        setChangesMade();
    }

    /**
     * Besides storing the card, this marks every name and address field, so getValueIfChanged
     * returns their current values even if the user never edited them.
     */
    public void addNewCreditCard(CreditCard creditCard)
    {
        newCreditCards.getValue().add(creditCard);
        setChangesMade();

        // Mark the personal data as changed
        firstName.setMarkedForChange(true);
        lastName.setMarkedForChange(true);
        dateOfBirth.setMarkedForChange(true);
        title.setMarkedForChange(true);

        addressCountry.setMarkedForChange(true);
        addressZipCode.setMarkedForChange(true);
        addressZipName.setMarkedForChange(true);
        addressStreet.setMarkedForChange(true);
    }

    /**
     * Creates an editable wrapper around a blank card with an empty string and a null middle
     * argument. The wrapper is not stored in this object; passing its value to addNewFqvCard
     * records it.
     */
    public EditFieldDto<FqvCard> prepareNewFqvCard(User user, FqvCardPurpose purpose)
    {
        return new EditFieldDto<>(new FqvCard(user, "", null, purpose), false);
    }

    /**
     * Returns the first loaded card wrapper whose id equals fqvCardId, or null. Only the cards
     * loaded in the constructor are searched, not the new ones.
     */
    public EditFieldDto<FqvCard> findFqvCardById(int fqvCardId)
    {
        for (EditFieldDto<FqvCard> loyaltyCard : fqvCards) {
            if (loyaltyCard.getValue().getId() == fqvCardId) {
                return loyaltyCard;
            }
        }

        return null;
    }

    /**
     * Skips wrappers with a null value. The returned list is new, but it holds the same wrapper
     * objects, so edits through them affect this instance.
     */
    public ArrayList<EditFieldDto<FqvCard>> findFqvCardsByPurpose(FqvCardPurpose purpose)
    {
        ArrayList<EditFieldDto<FqvCard>> result = new ArrayList<>();
        for (EditFieldDto<FqvCard> loyaltyCard : fqvCards) {
            if (loyaltyCard.getValue() != null && loyaltyCard.getValue().getPurpose() == purpose)
                result.add(loyaltyCard);
        }

        return result;
    }

    /**
     * Not static, so setValue and setMarkedForChange can set the enclosing instance's changesMade.
     * The constructor is package-private, so outside code obtains wrappers from ProfileEditDto.
     */
    public class EditFieldDto<T>
    {
        private final T originalValue;
        private T value;
        private boolean readOnly;
        private boolean markedForChange;

        /**
         * A new wrapper starts with value identical to originalValue and unmarked, so
         * hasBeenChanged is false until setValue or setMarkedForChange is called.
         */
        EditFieldDto(T originalValue, boolean readOnly)
        {
            this.originalValue = originalValue;
            this.value = originalValue;
            this.readOnly = readOnly;
            this.markedForChange = false;
        }

        /**
         * The readOnly flag is only reported through isReadOnly; setValue stores the new value
         * whatever the flag says.
         */
        public void setValue(T newValue)
        {
            this.value = newValue;
            if (hasBeenChanged()) {
                changesMade = true;
            }
        }

        public T getValue()
        {
            return value;
        }

        public boolean isReadOnly()
        {
            return readOnly;
        }

        /**
         * True when the field is marked. Otherwise: both values null gives false, exactly one null
         * gives true, and both non-null compare with equals. For example, original "Mr" and value
         * "Mr" give false, and original "Mr" and value null give true.
         */
        public boolean hasBeenChanged()
        {
            return markedForChange ||
                    ((originalValue != null || value != null) &&
                            (originalValue == null || value == null || !originalValue.equals(value)));
        }

        /**
         * Passing false clears the mark but leaves the enclosing changesMade as it was.
         */
        public void setMarkedForChange(boolean changed)
        {
            this.markedForChange = changed;
            if (changed) {
                changesMade = true;
            }
        }

        /**
         * A null result means either unchanged or deliberately changed to null; callers that must
         * tell these apart should use hasBeenChanged.
         */
        public T getValueIfChanged()
        {
            return hasBeenChanged() ? value : null;
        }
    }
}
