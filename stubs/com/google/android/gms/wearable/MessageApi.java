// Stand-in for Google Play services' Wearable MessageApi. A message to the connected node is handed,
// on the main thread, to the app's WearableListenerService subclass that the manifest declares for
// the MESSAGE_RECEIVED action: the service is created with the application as its context, gets
// onCreate, onMessageReceived and onDestroy. A message to an unknown node fails with status 4000
// (target node not connected).
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class MessageApi {
    private static final String ACTION_MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    private static final int TARGET_NODE_NOT_CONNECTED = 4000;

    MessageApi() {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, final String path, final byte[] data) {
        if (!Wearable.NodeApi.node.getId().equals(nodeId)) {
            return result(TARGET_NODE_NOT_CONNECTED);
        }
        final Context context = client.getContext().getApplicationContext();
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED,
                new Uri.Builder().scheme("wear").authority(nodeId).path(path).build())
                .setPackage(context.getPackageName());
        final List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ResolveInfo info : services) {
                    WearableListenerService service = create(context, info.serviceInfo.name);
                    service.onCreate();
                    service.onMessageReceived(new MessageEvent(path, data));
                    service.onDestroy();
                }
            }
        });
        return result(0);
    }

    private static WearableListenerService create(Context context, String className) {
        try {
            WearableListenerService service = Class.forName(className, true, context.getClassLoader())
                    .asSubclass(WearableListenerService.class).getDeclaredConstructor().newInstance();
            service.attachContext(context);
            return service;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + className, e);
        }
    }

    private static PendingResult<SendMessageResult> result(int statusCode) {
        final Status status = new Status(statusCode);
        return new PendingResult<SendMessageResult>(new SendMessageResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public interface SendMessageResult {
        Status getStatus();
    }
}
