/*
 * Holds the outcome of a login. parse copies only the login id from the API result and leaves the
 * other fields untouched.
 */
package no.dorlelia.model;

import no.dorlelia.model.api.login.ALoginResult;

public class LoginDetail {
    public String userID;
    public String loginID;
    public String errorText;
    public String statusText;
    public String url;

    public void parse(ALoginResult loginResult) {
        loginID = loginResult.getLoginID();
    }

}
