/*
 * Picture-size section under the "camera_cameraCommon_pictureSize_" prefix, the same key
 * CameraCommonConfig checks for a stored instance. Both lookups key their results by AspectRatio:
 * expected capture sizes come back as SizeConfig values and preferred ratios as PictureRatio
 * values. ConfigBase resolves each by scene and mode.
 */
package com.renvozo.library.media.camera.strategy.config.camera;

import com.renvozo.library.media.camera.strategy.config.AspectRatio;
import com.renvozo.library.media.camera.strategy.config.ConfigBase;
import com.renvozo.library.media.camera.strategy.config.PictureRatio;
import com.renvozo.library.media.camera.strategy.config.SizeConfig;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

/**
 * 拍照照片尺寸
 */
@SuppressWarnings("unused")
public class PictureSizeConfig extends ConfigBase {

    public PictureSizeConfig(Map<String, RemoteConfigValue> configs) {
        super("camera_cameraCommon_pictureSize_", configs);
    }

    /**
     * 获取期望拍照尺寸
     */
    public Map<AspectRatio, SizeConfig> getExpectSizes(String scene, String mode) {
        return getCaptureSizes(getPrefix() + "expectSize", scene, mode);
    }

    /**
     * 获取优选拍照比例
     */
    public Map<AspectRatio, PictureRatio> getPreferentialRatios(String scene, String mode) {
        return getPictureRatios(getPrefix() + "preferentialRatio", scene, mode);
    }
}
