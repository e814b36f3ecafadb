package no.dorlelia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that the watch screens start.
 */
public class IntentsHelper {

    /**
     * Shows the query, "latitude,longitude" or an address, in the map app through a geo: URI.
     */
    public static void openOnGoogleMap(Context context, String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query)));
        context.startActivity(intent);
    }
}
