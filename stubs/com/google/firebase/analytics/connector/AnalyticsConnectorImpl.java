// Stand-in for Firebase's analytics connector implementation (not served on Maven Central); only its class is looked up.
package com.google.firebase.analytics.connector;

public final class AnalyticsConnectorImpl {
    private AnalyticsConnectorImpl() {
    }
}
