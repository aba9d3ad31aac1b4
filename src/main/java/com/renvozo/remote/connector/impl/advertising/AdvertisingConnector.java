/*
 * Its constructor only repeats LibraryAvailability's cached advertising-ID check, which
 * ConnectorHub has already seen return true before creating it.
 */
package com.renvozo.remote.connector.impl.advertising;

import android.content.Context;

import com.renvozo.remote.connector.LibraryAvailability;

import java.util.concurrent.Executor;

public class AdvertisingConnector {

    public AdvertisingConnector(Context context, Executor executor) {
        LibraryAvailability.isAdvertisingIdAvailable();
    }

}
