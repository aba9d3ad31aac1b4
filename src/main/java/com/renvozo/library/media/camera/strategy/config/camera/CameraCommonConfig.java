/*
 * Common camera config under the "camera_cameraCommon_" prefix that also builds the picture-size
 * and preview-size sections from the same remote map. The picture section reuses an object already
 * stored under the picture-size prefix when there is one, and is built fresh otherwise.
 */
package com.renvozo.library.media.camera.strategy.config.camera;

import com.renvozo.library.media.camera.strategy.config.ConfigBase;
import com.renvozo.library.media.camera.strategy.config.ConfigSource;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

/**
 * 相机通用配置
 */
public class CameraCommonConfig extends ConfigBase {
    private PictureSizeConfig pictureSizeConfig;
    private PreviewSizeConfig previewSizeConfig;

    public CameraCommonConfig(Map<String, RemoteConfigValue> configs, ConfigSource source) {
        //fixed prefix
        super("camera_cameraCommon_", configs, source);
        initSizeConfigs(configs, source);
    }

    private void initSizeConfigs(Map<String, RemoteConfigValue> configs, ConfigSource source) {
        // A null or empty map returns here, so both size getters return null.
        if (configs == null || configs.isEmpty()) {
            return;
        }
        // The stored object is reused only when it already is a PictureSizeConfig; any other
        // value, null included, falls through to a new instance.
        Object object = getRawValue("camera_cameraCommon_pictureSize_");
        if (object instanceof PictureSizeConfig) {
            pictureSizeConfig = (PictureSizeConfig) object;
        } else {
            pictureSizeConfig = new PictureSizeConfig(configs);
        }
        previewSizeConfig = new PreviewSizeConfig(configs);
    }

    public PictureSizeConfig getPictureSizeConfig() {
        return pictureSizeConfig;
    }

    public PreviewSizeConfig getPreviewSizeConfig() {
        return previewSizeConfig;
    }

    /**
     * 通用配置开关
     */
    public Boolean isConfigEnable(String scene, String mode) {
        return getBooleanWithFallback(getPrefix() + "configEnable", scene, mode);
    }
}
