// Stand-in for Google Play services' account sign-in (GoogleAuthUtil), which is not served: an
// access token is issued for a Google account that is on the device (AccountManager), and names
// the account and scope so that the calendar server replacement (no.dorlelia.stub.CalendarServer)
// can tell whose calendars are asked for.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                String grant = account.name + "\n" + scope;
                return Base64.encodeToString(grant.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
            }
        }
        throw new GoogleAuthException("BadUsername");
    }

    /** Tokens are not kept here, so there is nothing to clear. */
    public static void clearToken(Context context, String token) {
    }
}
