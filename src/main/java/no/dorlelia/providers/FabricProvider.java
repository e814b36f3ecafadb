/*
 * Static helpers route crash data to Crashlytics: initFabric registers the kit with Fabric, then
 * logException and logInfo forward throwables and text.
 */
package no.dorlelia.providers;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class FabricProvider {
    public static void initFabric(Context context){
        Crashlytics crashlyticsKit = new Crashlytics();
        Fabric.with(context, crashlyticsKit);
    }

    /**
     * Records a non-fatal exception report.
     */
    public static void logException(Throwable throwable){
        Crashlytics.logException(throwable);
    }

    public static void logInfo(String text) {
        Crashlytics.log(text);
    }
}
