/*
 * Saves and reads the GCM registration id in the SharedPreferences passed to the constructor,
 * under one fixed key.
 */
package no.dorlelia.service;

import android.content.SharedPreferences;

public class PushNotificationService {

    public static final String SenderId = "YOUR_GCM_SENDER_ID";
    private static final String KEY_GCM_REGISTRATION_ID = "KEY_GCM_REGISTRATION_ID";
    private final SharedPreferences sharedPreferences;

    public PushNotificationService(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public String getGcmRegistrationId() {
        // Returns null until an id has been saved.
        return sharedPreferences.getString(KEY_GCM_REGISTRATION_ID, null);
    }

    /**
     * apply commits asynchronously, but later reads through these preferences already see the new
     * value.
     */
    public void setGcmRegistrationId(String id) {
        this.sharedPreferences.edit()
                .putString(KEY_GCM_REGISTRATION_ID, id)
                .apply();
    }
}
