/*
 * Wraps a User with booking-time state: payment and hotel-guarantee details, a
 * customer-data-loaded flag and five selected reference codes. initReferencesForBooking copies the
 * user's default codes into the selections, and the setters let a caller override them.
 * validateReferencesForBooking then checks that every code the user's default Lac defines
 * (non-null) has a non-empty selection. Until init or the setters run, the selections are null, so
 * validation fails for any code the Lac defines.
 */
package no.dorlelia.model.dto;

import android.text.TextUtils;

import no.dorlelia.model.Lac;
import no.dorlelia.model.PaymentDetailsDto;
import no.dorlelia.model.User;

import org.joda.time.DateTime;

public class UserDto {
    private User user;
    private PaymentDetailsDto paymentDetails;
    private PaymentDetailsDto hotelGuaranteeDetails;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean customerDataLoaded;
    private String selectedCustRef;
    private String selectedTravCode;
    private String selectedDepCode;
    private String selectedProCode;
    private String selectedProSubCode;

    public UserDto(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns null when the user has no date of birth. Otherwise it formats with a Joda-Time
     * pattern in the JVM default time zone; for example, "yyyy-MM-dd" gives a value like
     * "1980-04-12".
     */
    public String getUserDateOfBirth(String format) {
        if (user.getDateOfBirth() == null) {
            return null;
        }
        return new DateTime(user.getDateOfBirth().getTime()).toString(format);
    }

    /**
     * Discards any earlier overrides and takes the user's defaults, which may themselves be null.
     */
    public void initReferencesForBooking() {
        clearReferencesForBooking();
        this.selectedCustRef = user.getDefaultCustRef();
        this.selectedTravCode = user.getDefaultTravCode();
        this.selectedDepCode = user.getDefaultDepCode();
        this.selectedProCode = user.getDefaultProCode();
        this.selectedProSubCode = user.getDefaultProSubCode();
    }

    private void clearReferencesForBooking() {
        this.selectedCustRef = null;
        this.selectedTravCode = null;
        this.selectedDepCode = null;
        this.selectedProCode = null;
        this.selectedProSubCode = null;
    }

    public boolean isCustomerDataLoaded() {
        return customerDataLoaded;
    }

    public void setCustomerDataLoaded(boolean customerDataLoaded) {
        this.customerDataLoaded = customerDataLoaded;
    }

    /**
     * Checks the codes in the order customer reference, traveller, department, project and
     * sub-project, and returns false at the first one the Lac defines whose selection is null or
     * "". A Lac field that is null makes that code optional. For example, Lac depCode "D1" with
     * selectedDepCode "" gives false. user.getDefaultLac() must not be null.
     */
    public boolean validateReferencesForBooking() {
        Lac lac = user.getDefaultLac();
        if (lac.getCustRef() != null && TextUtils.isEmpty(selectedCustRef)) {
            return false;
        } else if (lac.getTravCode() != null && TextUtils.isEmpty(selectedTravCode)) {
            return false;
        } else if (lac.getDepCode() != null && TextUtils.isEmpty(selectedDepCode)) {
            return false;
        } else if (lac.getProCode() != null && TextUtils.isEmpty(selectedProCode)) {
            return false;
        } else if (lac.getProSubCode() != null && TextUtils.isEmpty(selectedProSubCode)) {
            return false;
        } else {
            return true;
        }
    }

    public void setSelectedProSubCode(String selectedProSubCode) {
        this.selectedProSubCode = selectedProSubCode;
    }

    public void setSelectedProCode(String selectedProCode) {
        this.selectedProCode = selectedProCode;
    }

    public void setSelectedDepCode(String selectedDepCode) {
        this.selectedDepCode = selectedDepCode;
    }

    public void setSelectedTravCode(String selectedTravCode) {
        this.selectedTravCode = selectedTravCode;
    }

    public void setSelectedCustRef(String selectedCustRef) {
        this.selectedCustRef = selectedCustRef;
    }

    public String getSelectedCustRef() {
        return selectedCustRef;
    }

    public String getSelectedTravCode() {
        return selectedTravCode;
    }

    public String getSelectedDepCode() {
        return selectedDepCode;
    }

    public String getSelectedProCode() {
        return selectedProCode;
    }

    public String getSelectedProSubCode() {
        return selectedProSubCode;
    }

    public PaymentDetailsDto getHotelGuaranteeDetails() {
        return hotelGuaranteeDetails;
    }

    public void setHotelGuaranteeDetails(PaymentDetailsDto hotelGuaranteeDetails) {
        this.hotelGuaranteeDetails = hotelGuaranteeDetails;
    }

    public PaymentDetailsDto getPaymentDetails() {
        return paymentDetails;
    }

    public void setPaymentDetails(PaymentDetailsDto paymentDetails) {
        this.paymentDetails = paymentDetails;
    }
}
