// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service whose subclass
// is handed push messages (onMessageReceived) and new tokens (onNewToken). There is no messaging
// backend here: a test or start delivers a RemoteMessage by calling onMessageReceived on the
// created service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
