/*
 * Preview-size section under the "camera_cameraCommon_previewSize_" prefix. The default size has
 * no ratio, so it goes through getPreviewSizes and is keyed by SimpleKey. The forced, maximum and
 * minimum sizes go through getCaptureSizes and are keyed by AspectRatio. Every lookup passes the
 * caller's scene and mode on to ConfigBase.
 */
package com.renvozo.library.media.camera.strategy.config.camera;

import com.renvozo.library.media.camera.strategy.config.AspectRatio;
import com.renvozo.library.media.camera.strategy.config.ConfigBase;
import com.renvozo.library.media.camera.strategy.config.SimpleKey;
import com.renvozo.library.media.camera.strategy.config.SizeConfig;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

/**
 * 相机预览尺寸配置
 */
@SuppressWarnings("unused")
public class PreviewSizeConfig extends ConfigBase {

    public PreviewSizeConfig(Map<String, RemoteConfigValue> configs) {
        //fixed prefix
        super("camera_cameraCommon_previewSize_", configs);
    }

    /**
     * 获取默认预览尺寸
     */
    public Map<SimpleKey, SizeConfig> getDefaultSizes(String scene, String mode) {
        return getPreviewSizes(getPrefix() + "defaultSize", scene, mode);
    }

    /**
     * 获取指定比例的强制预览尺寸
     */
    public Map<AspectRatio, SizeConfig> getForceTargetSizes(String scene, String mode) {
        // The default table from CameraConfigFactory has entries for defaultSize and maxSize only,
        // and none for forceTargetSize or minSize.
        return getCaptureSizes(getPrefix() + "forceTargetSize", scene, mode);
    }

    /**
     * 获取最大预览尺寸
     */
    public Map<AspectRatio, SizeConfig> getMaxSizes(String scene, String mode) {
        return getCaptureSizes(getPrefix() + "maxSize", scene, mode);
    }

    /**
     * 获取最小预览尺寸
     */
    public Map<AspectRatio, SizeConfig> getMinSizes(String scene, String mode) {
        return getCaptureSizes(getPrefix() + "minSize", scene, mode);
    }
}
