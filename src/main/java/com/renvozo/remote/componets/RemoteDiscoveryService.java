package com.renvozo.remote.componets;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Never started: its manifest entry carries the meta-data that names the component registrars.
 */
public class RemoteDiscoveryService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
