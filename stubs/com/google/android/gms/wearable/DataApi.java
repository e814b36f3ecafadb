// Stand-in for Google Play services' Wearable DataApi: the data items of the in-process data layer,
// by path. Putting an item whose bytes differ from the stored ones reports a TYPE_CHANGED event to
// the registered listeners on the main thread; an unchanged item is not reported.
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataApi {
    private final Map<String, DataItem> items = new LinkedHashMap<>();
    private final List<DataListener> listeners = new ArrayList<>();

    DataApi() {
    }

    /**
     * Returns nothing here, whereas Play services' addListener returns a PendingResult of Status;
     * the client argument is ignored.
     */
    public synchronized void addListener(GoogleApiClient client, DataListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
    }

    public synchronized PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client) {
        return new PendingResult<>(new DataItemBuffer(new ArrayList<>(items.values())));
    }

    /**
     * Returns nothing and ignores the client, whereas Play services' putDataItem returns a
     * PendingResult of the stored item.
     */
    public void putDataItem(GoogleApiClient client, PutDataRequest request) {
        final DataItem item;
        synchronized (this) {
            DataItem stored = items.get(request.path);
            if (stored != null && Arrays.equals(stored.data, request.data)) {
                return;
            }
            Uri uri = new Uri.Builder().scheme("wear").authority(Wearable.NodeApi.node.getId())
                    .path(request.path).build();
            item = new DataItem(uri, request.data);
            items.put(request.path, item);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<DataListener> current;
                synchronized (DataApi.this) {
                    current = new ArrayList<>(listeners);
                }
                for (DataListener listener : current) {
                    listener.onDataChanged(new DataEventBuffer(
                            Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
                }
            }
        });
    }

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }
}
