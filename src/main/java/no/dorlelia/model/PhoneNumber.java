/*
 * A plain pair of a phone number and its type, both as strings. The second constructor copies them
 * from a UPhone's Type and Code fields.
 */
package no.dorlelia.model;

import no.dorlelia.update.views.mymodels.UPhone;

public class PhoneNumber {
    public String phoneNumberType ;
    public String phoneNumber;

    public PhoneNumber(String phoneNumberType, String phoneNumber) {
        this.phoneNumberType = phoneNumberType;
        this.phoneNumber = phoneNumber;
    }


    public PhoneNumber(UPhone phone) {
        phoneNumberType = phone.Type;
        phoneNumber = phone.Code;
    }
}
