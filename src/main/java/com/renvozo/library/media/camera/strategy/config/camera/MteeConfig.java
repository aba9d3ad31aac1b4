/*
 * Mtee config section under the "camera_mtee_" prefix, built from the shared remote map and config
 * source. Its one lookup, resolved by scene and mode, reports whether the camera supports GL-based
 * detection.
 */
package com.renvozo.library.media.camera.strategy.config.camera;

import com.renvozo.library.media.camera.strategy.config.ConfigBase;
import com.renvozo.library.media.camera.strategy.config.ConfigSource;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

/**
 * mtee 相关配置
 */
public class MteeConfig extends ConfigBase {
    public MteeConfig(Map<String, RemoteConfigValue> configs, ConfigSource source) {
        super("camera_mtee_", configs, source);
    }

    /**
     * 相机是否支持基于 GL 的检测
     */
    public Boolean isGlDetectSupported(String scene, String mode) {
        return getBooleanWithFallback(getPrefix() + "isCameraSupportGlDetect", scene, mode);
    }
}
