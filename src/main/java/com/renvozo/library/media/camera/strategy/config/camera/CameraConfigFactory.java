/*
 * Builds the default key-value table for camera config and creates the CameraConfig tree from a
 * remote map. Each default key joins a section prefix, a field name and the "tDef-sDef" pair of
 * default keywords that DefaultValues returns. Keys for values that depend on aspect ratio add a
 * ratio suffix such as "-16-9".
 */
package com.renvozo.library.media.camera.strategy.config.camera;

import com.renvozo.library.media.camera.strategy.config.ConfigSource;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.HashMap;
import java.util.Map;

/**
 * 相机配置工厂类
 */
public class CameraConfigFactory {
    /**
     * 创建默认配置
     *
     * @param dataExtOpen 通用配置开关的默认值
     * @return 默认配置项创建的Map
     */
    public static Map<String, Object> createDefaultMap(boolean dataExtOpen) {
        // At the default 0.75 load factor, 16 buckets hold 12 entries before resizing, and 11 are
        // put.
        Map<String, Object> retMap = new HashMap<>(16);
        //arCore是否建议开启
        retMap.put("camera_arCore_isSuggestOpen_tDef-sDef", false);
        //通用配置开关
        retMap.put("camera_cameraCommon_configEnable_tDef-sDef", dataExtOpen);
        //默认预览宽高
        retMap.put("camera_cameraCommon_previewSize_defaultSize_tDef-sDef", "640-480-0");
        //最大预览尺寸
        retMap.put("camera_cameraCommon_previewSize_maxSize_tDef-sDef-16-9", "1920-1080-0");
        retMap.put("camera_cameraCommon_previewSize_maxSize_tDef-sDef-4-3", "1920-1440-0");
        retMap.put("camera_cameraCommon_previewSize_maxSize_tDef-sDef-1-1", "1920-1920-0");
        // The -0-1 suffix is the 0:1 ratio of AspectRatio.DEFAULT_RATIO, set beside the explicit
        // 16:9, 4:3 and 1:1 entries.
        retMap.put("camera_cameraCommon_previewSize_maxSize_tDef-sDef-0-1", "1920-1080-0");

        //优先拍照比例
        retMap.put("camera_cameraCommon_pictureSize_preferentialRatio_tDef-sDef-16-9", "16-9-false");
        retMap.put("camera_cameraCommon_pictureSize_preferentialRatio_tDef-sDef-0-1", "4-3-false");
        //期望拍照尺寸
        retMap.put("camera_cameraCommon_pictureSize_expectSize_tDef-sDef-0-1", "2880-2880-3");
        //信息收集开关
        retMap.put("camera_simpleConfig_infoCollectionOpen_tDef-sDef", false);
        return retMap;
    }

    public static CameraConfig createConfig(Map<String, RemoteConfigValue> configs, ConfigSource source) {
        // The log string is built only when logging is on; a null map is logged as size 0 and is
        // still passed on to CameraConfig.
        if (CameraLog.isEnabled()) {
            CameraLog.log("MTCameraConfigSimpleFactory", "createConfig configs:" + (configs == null ? 0 : configs.size()));
        }
        return new CameraConfig(configs, source);
    }
}
