// Stand-in for Google Play services' Wearable entry point. Phone and watch run in one process
// here, so the data layer between them is the one in this process: DataApi keeps the data items and
// reports their changes, NodeApi offers one connected node, MessageApi hands messages to the
// app's WearableListenerService.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {
    public static final Api API = new Api("Wearable.API");
    public static final NodeApi NodeApi = new NodeApi();
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();

    private Wearable() {
    }
}
