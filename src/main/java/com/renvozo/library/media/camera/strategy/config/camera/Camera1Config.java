/*
 * Camera1 config section that passes the "camera_camera1_" prefix and the remote value map to
 * ConfigBase and adds no lookups of its own.
 */
package com.renvozo.library.media.camera.strategy.config.camera;

import com.renvozo.library.media.camera.strategy.config.ConfigBase;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

/**
 * Camera1 相关 remote config
 */
@SuppressWarnings("unused")
public class Camera1Config extends ConfigBase {

    public Camera1Config(Map<String, RemoteConfigValue> configs) {
        super("camera_camera1_", configs);
    }
}
