/*
 * Camera2 config section under the "camera_camera2_" prefix. Its one lookup asks ConfigBase for
 * the isNeedOpen flag, resolved by the given scene and mode.
 */
package com.renvozo.library.media.camera.strategy.config.camera;

import com.renvozo.library.media.camera.strategy.config.ConfigBase;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

/**
 * Camera2 相关 remote config
 */
@SuppressWarnings("unused")
public class Camera2Config extends ConfigBase {

    public Camera2Config(Map<String, RemoteConfigValue> configs) {
        super("camera_camera2_", configs);
    }

    /**
     * 是否需要打开Camera2
     */
    public Boolean isNeedOpen(String scene, String mode) {
        return getBooleanWithFallback(getPrefix() + "isNeedOpen", scene, mode);
    }
}
