// Stand-in for Google Play services' Wearable PutDataRequest: a path and the bytes to store there.
package com.google.android.gms.wearable;

public class PutDataRequest {
    final String path;
    final byte[] data;

    PutDataRequest(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }
}
