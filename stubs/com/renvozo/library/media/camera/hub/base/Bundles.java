// Stand-in for the camera SDK's bundle store: objects a saved state names by key, kept in memory for the hub restored from that state.
package com.renvozo.library.media.camera.hub.base;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class Bundles {
    private static final Bundles instance = new Bundles();
    private final Map<String, Object> values = new HashMap<>();

    public static Bundles getInstance() {
        return instance;
    }


    public synchronized Object get(String key, Bundle bundle) {
        return bundle != null && bundle.containsKey(key) ? values.get(key) : null;
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }
}
