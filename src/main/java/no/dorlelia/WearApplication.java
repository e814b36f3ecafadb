/*
 * Sets up app-wide services at startup: it routes Timber logging through Logger and initializes
 * Joda-Time for Android.
 */
package no.dorlelia;

import android.app.Application;

import net.danlew.android.joda.JodaTimeAndroid;

import no.dorlelia.wear.providers.Logger;

import timber.log.Timber;

public class WearApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        Timber.plant(new Logger());

        // Initialize JodaTime
        JodaTimeAndroid.init(this);
    }
}
