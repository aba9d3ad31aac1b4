package com.renvozo.library.media.camera.strategy.config.extra;

import com.renvozo.library.media.camera.strategy.config.ConfigSource;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

/**
 * Builds the extra strategy settings that a StrategyConfig carries beside the camera config.
 */
public class ExtraConfigFactory {
    public static StrategyValue createConfig(Map<String, RemoteConfigValue> configs, ConfigSource source) {
        return new StrategyValue();
    }
}
