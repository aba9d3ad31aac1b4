// Stand-in for Firebase Analytics (not served on Maven Central); only its class is looked up.
package com.google.firebase.analytics;

public final class FirebaseAnalytics {
    private FirebaseAnalytics() {
    }
}
