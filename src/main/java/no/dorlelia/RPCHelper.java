/*
 * Sends commands from the watch through the wearable API handler, each as a path plus a DataMap.
 * Every method starts the system confirmation screen with its success animation right after the
 * send call returns.
 */
package no.dorlelia;

import android.content.Context;
import android.content.Intent;
import android.support.wearable.activity.ConfirmationActivity;

import com.google.android.gms.wearable.DataMap;

import no.dorlelia.model.Itinerary;
import no.dorlelia.model.Trip;

public class RPCHelper {
    /**
     * Puts the number under "phoneNumber" and sends it on "/dial".
     */
    public static void callRPCDialNumber(Context ctx, WearableApiHandler apiHandler, String phoneNumber) {
        DataMap config = new DataMap();
        config.putString("phoneNumber", phoneNumber);
        apiHandler.sendBroadcastMessage("/dial", config);
        Intent intent = new Intent(ctx, ConfirmationActivity.class);
        intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
        ctx.startActivity(intent);
    }

    /**
     * Finds the segment's trip in the data store by the segment's trip search value. It then sends
     * that trip's order number, the trip's search value and the segment key on "/open/itinerary".
     */
    public static void callRPCOpenSegmentOnPhoneIntent(Context ctx, WearableApiHandler apiHandler, Itinerary segment) {
        Trip t = TripsDataStore.getInstance().getTripBySearch(segment.getTripSearch());
        DataMap config = new DataMap();
        config.putInt("note_ordernumber_id", t.getOrderNumber());
        config.putString("selected_trip_searchindex_id", t.getSearch());
        config.putString("detail_bundle_id", segment.getKey());
        apiHandler.sendBroadcastMessage("/open/itinerary", config);
        Intent intent = new Intent(ctx, ConfirmationActivity.class);
        intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
        ctx.startActivity(intent);
    }

    /**
     * Sends an empty DataMap on "/sync", then shows the same confirmation.
     */
    public static void callRPCSync(Context ctx, WearableApiHandler apiHandler) {
        DataMap config = new DataMap();
        apiHandler.sendBroadcastMessage("/sync", config);
        Intent intent = new Intent(ctx, ConfirmationActivity.class);
        intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
        ctx.startActivity(intent);
    }
}
