// Stand-in for Firebase's FirebaseApp: the process's default app and its options. There is no
// Firebase backend here; initializeApp takes the options from the app's resources (see
// FirebaseOptions). As with Firebase, getInstance() fails until the default app is initialized
// (Firebase does that through a manifest provider that this build leaves out).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(FirebaseOptions.fromResource(context));
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
