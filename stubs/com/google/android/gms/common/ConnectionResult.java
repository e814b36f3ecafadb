// Stand-in for Google Play services' ConnectionResult: only the success code that callers compare
// availability results with; the stand-ins never fail to connect.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
