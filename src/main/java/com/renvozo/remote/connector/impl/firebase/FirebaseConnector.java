package com.renvozo.remote.connector.impl.firebase;

import android.content.Context;

import com.renvozo.remote.connector.LibraryAvailability;

import java.util.concurrent.Executor;

public class FirebaseConnector {

    /**
     * Like the other connectors, construction only queries the library's availability.
     */
    public FirebaseConnector(Context context, Executor executor) {
        LibraryAvailability.isFirebaseAnalyticsAvailable();
    }

}
