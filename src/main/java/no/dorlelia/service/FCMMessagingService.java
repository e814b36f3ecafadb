/*
 * Turns each incoming Firebase data message into a high-importance notification. onMessageReceived
 * reads the payload fields with defaults and hands them to sendNotification, which decides what a
 * tap does. Categories 1 and 2 open LoginActivity with the order and flight numbers, other
 * messages with a description open LoginActivity with the texts, and the rest send a broadcast to
 * CancelNotificationReceiver carrying the notification's id. The static notificationId counter
 * numbers the notifications shown by this process.
 */
package no.dorlelia.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import no.dorlelia.R;
import no.dorlelia.activity.LoginActivity;

import org.json.JSONObject;

public class FCMMessagingService extends FirebaseMessagingService {

    /**
     * Holds the next id passed to notify, and restarts at 1 when the process restarts.
     */
    static int notificationId = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Wrapping the string map lets the opt getters supply defaults. optInt parses numeric
        // strings, so a data entry category "2" gives kind 2, and a missing or non-numeric value
        // gives 0.
        JSONObject json = new JSONObject(data);

        int orderNumber = json.optInt("payload", 0);
        int kind = json.optInt("category", 0);
        String title = json.optString("title", "");
        String body = json.optString("body", "");
        String flightNumber = json.optString("flight", "");

        String description = json.optString("description", "");
        sendNotification(title, body, orderNumber, kind, remoteMessage.getMessageId(), flightNumber, description);
    }

    private void sendNotification(String title, String body, int orderNumber, int kind, String messageId, String flightNumber, String description) {
        // optString defaults to an empty string, so this is true only when the message carried a
        // non-empty description.
        boolean usingIsOS = description != null && !description.isEmpty();

        // Alternating wait and vibrate durations in milliseconds, beginning with a wait.
        long[] pattern = {500, 500, 500, 500, 500};
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist from Android 8.0, and on those versions the channel decides importance,
        // so the builder's vibration, sound and light settings have no effect there. Creating the
        // same channel ID again on each message leaves an existing channel's importance unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "BHR-01";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "BHR",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "BHR-01")
                    .setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setAutoCancel(true)
                    .setVibrate(pattern)
                    .setLights(Color.BLUE, 1, 1)
                    .setSound(defaultSoundUri)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        if(kind == 1 || kind == 2) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("EXTRA_ORDER_NUMBER", orderNumber);
            intent.putExtra("EXTRA_FLIGHT_NUMBER", flightNumber);
            // Extras are ignored when Intents are matched, so this unique action keeps the Intent
            // from matching an earlier one. Without it, request code 0 with FLAG_UPDATE_CURRENT
            // would reuse one PendingIntent and overwrite the extras of notifications still
            // showing.
            intent.setAction(Long.toString(System.nanoTime()));
            if(usingIsOS) {
                intent.putExtra("EXTRA_ISOS_DESCRIPTION", description);
                intent.putExtra("EXTRA_ISOS_BODY", body);
                intent.putExtra("EXTRA_ISOS_TITLE", title);
            }

            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
        } else {
            if(usingIsOS) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("EXTRA_ISOS_DESCRIPTION", description);
                intent.putExtra("EXTRA_ISOS_BODY", body);
                intent.putExtra("EXTRA_ISOS_TITLE", title);
                intent.setAction(Long.toString(System.nanoTime()));

                PendingIntent pendingIntent =
                        PendingIntent.getActivity(this, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(pendingIntent);
            } else {
                // The request code is the id this notification is about to get, so each such
                // notification has its own PendingIntent. For example, with notificationId 3 the
                // broadcast carries 3, notify uses 3, and the counter moves to 4.
                Intent intent = new Intent(this, CancelNotificationReceiver.class);
                Bundle bundle = new Bundle();
                bundle.putInt("notification_id", notificationId);
                intent.putExtras(bundle);

                notificationBuilder.setAutoCancel(true);

                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(pendingIntent);
            }
        }

        notificationManager.notify(notificationId++, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String token) {

    }
}
