/*
 * Root of the camera config tree under the "camera_" prefix. Its constructor passes the same
 * remote map to five section objects: common, Camera1, Camera2, simple and mtee. The getters hand
 * those same instances back. Only the common and mtee sections also receive the config source.
 */
package com.renvozo.library.media.camera.strategy.config.camera;

import com.renvozo.library.media.camera.strategy.config.ConfigBase;
import com.renvozo.library.media.camera.strategy.config.ConfigSource;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

/**
 * 相机配置
 */
public class CameraConfig extends ConfigBase {

    private CameraCommonConfig cameraCommonConfig;
    private Camera1Config camera1Config;
    private Camera2Config camera2Config;
    private SimpleConfig simpleConfig;
    private MteeConfig mteeConfig;

    public CameraConfig(Map<String, RemoteConfigValue> configs, ConfigSource source) {
        super("camera_", configs, source);
        initSubConfigs(configs, source);
    }

    private void initSubConfigs(Map<String, RemoteConfigValue> configs, ConfigSource source) {
        // Every section is built even for a null map; the common section skips its size sections
        // on a null or empty map, while the others pass the map straight to their own ConfigBase
        // constructors.
        cameraCommonConfig = new CameraCommonConfig(configs, source);
        camera1Config = new Camera1Config(configs);
        camera2Config = new Camera2Config(configs);
        simpleConfig = new SimpleConfig(configs);
        mteeConfig = new MteeConfig(configs, source);
    }

    /**
     * 获取 Camera1 配置相关数据
     */
    public Camera1Config getCamera1Config() {
        return camera1Config;
    }

    /**
     * 获取Camera2配置相关数据
     */
    public Camera2Config getCamera2Config() {
        return camera2Config;
    }

    /**
     * 获取通用配置
     */
    public CameraCommonConfig getCameraCommonConfig() {
        return cameraCommonConfig;
    }

    /**
     * 获取设备单项配置
     */
    public SimpleConfig getSimpleConfig() {
        return simpleConfig;
    }

    /**
     * 获取Mtee配置
     */
    public MteeConfig getMteeConfig() {
        return mteeConfig;
    }

}
