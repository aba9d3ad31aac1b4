// Stand-in for the remote config SDK: one config per namespace with defaults and activated values in memory; there is no config server, so a fetch brings nothing new.
package com.renvozo.remote.config;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {
    private static final Map<String, RemoteConfig> instances = new HashMap<>();

    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, RemoteConfigValue> active = new HashMap<>();
    private RemoteConfigSettings settings = new RemoteConfigSettings.Builder().build();
    private long fetchTimeMillis = -1;
    private int lastFetchStatus = RemoteConfigInfo.LAST_FETCH_STATUS_NO_FETCH_YET;

    public static synchronized RemoteConfig getInstance(String namespace) {
        RemoteConfig config = instances.get(namespace);
        if (config == null) {
            config = new RemoteConfig();
            instances.put(namespace, config);
        }
        return config;
    }

    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
    }

    public synchronized void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public Task<RemoteConfigInfo> ensureInitialized() {
        return Tasks.forResult(getInfo());
    }

    public synchronized RemoteConfigInfo getInfo() {
        return new RemoteConfigInfo(lastFetchStatus, fetchTimeMillis, settings);
    }

    /** Activates the defaults for every key that has no activated value; true when something changed. */
    public Task<Boolean> activate() {
        boolean changed = false;
        synchronized (this) {
            for (Map.Entry<String, Object> e : defaults.entrySet()) {
                if (!active.containsKey(e.getKey())) {
                    active.put(e.getKey(), new RemoteConfigValue(String.valueOf(e.getValue())));
                    changed = true;
                }
            }
        }
        return Tasks.forResult(changed);
    }

    /** No server answers here: the fetch succeeds with nothing new, then activates. */
    public Task<Boolean> fetchAndActivate() {
        synchronized (this) {
            fetchTimeMillis = System.currentTimeMillis();
            lastFetchStatus = RemoteConfigInfo.LAST_FETCH_STATUS_SUCCESS;
        }
        return activate();
    }

    public synchronized Map<String, RemoteConfigValue> getAll() {
        Map<String, RemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, Object> e : defaults.entrySet()) {
            all.put(e.getKey(), new RemoteConfigValue(String.valueOf(e.getValue())));
        }
        all.putAll(active);
        return all;
    }
}
