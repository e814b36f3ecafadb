// Stand-in for Firebase Analytics. The app's FirebaseAnalyticsHandler only declares a field of this
// type and records nothing, so the stand-in has no members.
package com.google.firebase.analytics;

public final class FirebaseAnalytics {
    private FirebaseAnalytics() {
    }
}
