// Stand-in for Google Play services' WearableListenerService: the base of the app's service that
// MessageApi (the in-process data layer) hands the messages to.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class WearableListenerService extends Service {

    /**
     * Gives a service created by MessageApi its context.
     */
    void attachContext(Context context) {
        attachBaseContext(context);
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
