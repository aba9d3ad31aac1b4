package com.renvozo.remote.connector.impl.analytics;

import android.content.Context;

import com.renvozo.remote.connector.LibraryAvailability;

import java.util.concurrent.Executor;

public class AnalyticsSdkConnector {

    /**
     * Like the other connectors, construction only queries the library's availability.
     */
    public AnalyticsSdkConnector(Context context, Executor executor) {
        LibraryAvailability.isAnalyticsSdkAvailable();
    }

}
