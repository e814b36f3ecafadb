/*
 * Bridges the app to the Wearable data layer through one GoogleApiClient, which the constructor
 * builds and starts connecting. When onConnected fires, the handler registers itself as a data
 * listener and pulls every stored data item. Items under "/trips" then reach the shared
 * TripsDataStore singleton, both from that refresh and from later change events. Outgoing messages
 * go to every connected node, and are dropped while the client is not connected.
 */
package no.dorlelia;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.Iterator;

import timber.log.Timber;

public class WearableApiHandler implements DataApi.DataListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Built once in the constructor and never replaced, so connect and disconnect reuse this same
     * client.
     */
    private GoogleApiClient mGoogleApiClient;

    public WearableApiHandler(Context context) {
        Timber.w("WearableApiHandler, CTOR");
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connecting is asynchronous; listener registration and the first refresh happen later, in
        // onConnected.
        mGoogleApiClient.connect();
    }

    public void connect() {
        Timber.w("connect");
        mGoogleApiClient.connect();
    }

    public void disconnect() {
        Timber.w("disconnect");

        // The listener is removed before the disconnect, so the removal goes through a client that
        // is still connected.
        Wearable.DataApi.removeListener(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Registering here ties the listener to a live connection, and the refresh then picks up
        // items stored before the listener existed.
        Wearable.DataApi.addListener(mGoogleApiClient, this);
        triggerRefresh();
    }

    public void triggerRefresh() {
        Timber.w("triggerRefresh");
        // The result arrives later on the callback, so this method returns before the store has
        // been updated.
        Wearable.DataApi.getDataItems(mGoogleApiClient).setResultCallback(new ResultCallback<DataItemBuffer>() {
            @Override
            public void onResult(DataItemBuffer dataItems) {
                for (Iterator iterator = dataItems.iterator(); iterator.hasNext(); ) {
                    DataItem dataItem = (DataItem) iterator.next();
                    Timber.w("Uri: " + dataItem.getUri());
                    // Only paths beginning with "/trips" are unpacked; for example "/trips/123"
                    // passes, while other items are only logged above.
                    if (dataItem.getUri().getPath().startsWith("/trips")) {
                        DataMap map = DataMapItem.fromDataItem(dataItem).getDataMap();
                        TripsDataStore.getInstance().unpackDataMap(map);
                    }
                }
                // Releasing the buffer after the loop frees its data once every item has been
                // read.
                dataItems.release();
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {
        Timber.w("onConnectionSuspended");
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        Timber.w("onDataChanged");
        Iterator iterator = dataEvents.iterator();
        while (iterator.hasNext()) {
            DataEvent event = (DataEvent) iterator.next();
            // Uses the same "/trips" filter and store as triggerRefresh, so both a refresh and a
            // later change go through unpackDataMap.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem dataItem = event.getDataItem();
                if (dataItem.getUri().getPath().startsWith("/trips")) {
                    DataMap map = DataMapItem.fromDataItem(dataItem).getDataMap();
                    TripsDataStore.getInstance().unpackDataMap(map);
                }

            } else if (event.getType() == 2) {
                // deleted data items are ignored
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Timber.w("onConnectionFailed");
    }

    public void sendBroadcastMessage(final String endpoint) {
        sendBroadcastMessage(endpoint, null);
    }

    public void sendBroadcastMessage(final String endpoint, final DataMap dataMap) {
        Timber.w("sendMessage, for endpoint: " + endpoint);

        // Without a connected client the message is dropped, with no error and no retry.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            return;
        }

        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient)
                .setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult nodes) {
                        // Serialised once, and the same array goes to each node; with no DataMap
                        // the payload stays null.
                        byte[] data = null;
                        if (dataMap != null)
                            data = dataMap.toByteArray();

                        for (Node node : nodes.getNodes()) {
                            Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), endpoint, data)
                                    .setResultCallback(
                                            new ResultCallback<MessageApi.SendMessageResult>() {
                                                @Override
                                                public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                                                    // A failure is only logged for that node; the caller
                                                    // gets no result.
                                                    if (!sendMessageResult.getStatus().isSuccess()) {
                                                        Timber.e("Failed to send message with status code: " + sendMessageResult.getStatus().getStatusCode());
                                                    }
                                                }
                                            }
                                    );
                        }
                    }
                });


    }

}
