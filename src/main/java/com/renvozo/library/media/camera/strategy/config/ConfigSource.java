/*
 * Lookup hook that ConfigBase.getRawValue calls with a key and the loaded values map.
 */
package com.renvozo.library.media.camera.strategy.config;

import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

public class ConfigSource {

    public Object getValue(String key, Map<String, RemoteConfigValue> values) {
        throw null;
    }
}
