// Stand-in for Google Play services' Wearable DataItem: a stored item, addressed by a
// wear://<node>/<path> Uri, holding its bytes.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri uri;
    final byte[] data;

    DataItem(Uri uri, byte[] data) {
        this.uri = uri;
        this.data = data;
    }

    public Uri getUri() {
        return uri;
    }
}
