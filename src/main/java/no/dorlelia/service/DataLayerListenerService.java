/*
 * Handles messages sent from a paired wearable over the Wearable data layer. Each message's
 * payload is unpacked as a DataMap, and its path selects the action: open a trip's detail screen,
 * place a phone call, or start a data refresh. Unknown paths are only logged.
 */
package no.dorlelia.service;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import no.dorlelia.R;
import no.dorlelia.activity.CallPermissionActivity;
import no.dorlelia.activity.SelectedTripActivity;

import timber.log.Timber;

public class DataLayerListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        DataMap dataMap = null;

        try {
            // If the payload cannot be unpacked, an empty DataMap is used, so the branches below
            // still run and get the getters' defaults for missing keys.
            dataMap = DataMap.fromByteArray(messageEvent.getData());
        } catch (Exception e) {
            dataMap = new DataMap();

            e.printStackTrace();
            Timber.w("Unable to unpack parameters");
        }

        switch (messageEvent.getPath()) {
            case "/open/itinerary":
                Timber.d("Open itinerary intent request received");

                // The order number, search index and detail bundle ID from the message are copied
                // into extras named by string resources, and external_launch marks the screen as
                // opened from outside the app.
                Intent itineraryIntent = new Intent(this, SelectedTripActivity.class);
                itineraryIntent.putExtra(getString(R.string.note_ordernumber_id), dataMap.getInt("note_ordernumber_id"));
                itineraryIntent.putExtra(getString(R.string.selected_trip_searchindex_id), dataMap.getString("selected_trip_searchindex_id"));
                itineraryIntent.putExtra(getString(R.string.detail_bundle_id),dataMap.getString("detail_bundle_id"));
                itineraryIntent.putExtra(getString(R.string.external_launch), true);

                // A service has no task of its own, so each activity started here needs
                // FLAG_ACTIVITY_NEW_TASK.
                itineraryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(itineraryIntent);
                break;
            case "/dial":
                Timber.d("Dial number intent request received");

                // A plus sign becomes the 00 prefix, e.g. "+4712345678" turns into "004712345678"
                // before it is used in a tel: URI.
                String phoneNumber = dataMap.getString("phoneNumber").replace("+", "00");
                int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);

                // Without CALL_PHONE permission, CallPermissionActivity is started with the number
                // in EXTRA_PHONE instead of placing the call directly.
                if (permissionState == PackageManager.PERMISSION_GRANTED) {
                    String uri = "tel:"+phoneNumber;
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    Intent callPermissionIntent = new Intent(this, CallPermissionActivity.class);
                    callPermissionIntent.putExtra("EXTRA_PHONE", phoneNumber);
                    callPermissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(callPermissionIntent);
                }
                break;
            case "/sync":
                Timber.d("Syncing data");

                startService(new Intent(this, DataRefresher.class));
                break;
            default:
                Timber.d("Unknown endpoint: "+messageEvent.getPath());
        }

        super.onMessageReceived(messageEvent);
    }
}
