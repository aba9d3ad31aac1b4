/*
 * Creates a connector object for each optional third-party library that LibraryAvailability
 * reports as present, and passes each one the same Context and Executor. The list is built once in
 * the constructor and cannot be modified afterwards. It holds zero to three entries, in the fixed
 * order Firebase, analytics SDK, advertising ID.
 */
package com.renvozo.remote.connector;

import android.content.Context;

import com.renvozo.remote.connector.impl.advertising.AdvertisingConnector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 在相关第三方库存在的情况下，实例化其对应的 Connector，本身不包含业务逻辑。
 *
 */
public final class ConnectorHub {

    private final Context context;
    private final Executor executor;

    private final List<Object> connectors;

    public ConnectorHub(Context context, Executor executor) {
        this.context = context;
        this.executor = executor;
        // createConnectors reads context and executor, so both fields must be assigned before this
        // call.
        this.connectors = createConnectors();
    }

    private List<Object> createConnectors() {
        final List<Object> list = new ArrayList<>(3);
        // Each check is a cached class-loading probe, so a missing library just leaves its
        // connector out instead of failing construction.
        if (LibraryAvailability.isFirebaseAnalyticsAvailable()) {
            list.add(new com.renvozo.remote.connector.impl.firebase.FirebaseConnector(context, executor));
        }
        if (LibraryAvailability.isAnalyticsSdkAvailable()) {
            list.add(new com.renvozo.remote.connector.impl.analytics.AnalyticsSdkConnector(context, executor));
        }
        if (LibraryAvailability.isAdvertisingIdAvailable()) {
            list.add(new AdvertisingConnector(context, executor));
        }
        return Collections.unmodifiableList(list);
    }

}
