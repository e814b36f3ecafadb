// Stand-in for Google Play services' auth library (com.google.android.gms.auth), which is not
// served: the sign-in failure that GoogleAccountCredential catches.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
