/*
 * Device-level switches under the "camera_simpleConfig_" prefix. Each is read with a null scene
 * and mode, so none of them varies by scene. Some getters return the boxed Boolean or Long
 * unchanged, leaving null handling to the caller; the others fold null into a fixed default.
 */
package com.renvozo.library.media.camera.strategy.config.camera;

import com.renvozo.library.media.camera.strategy.config.ConfigBase;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

/**
 * 相机单项配置
 */
@SuppressWarnings("unused")
public class SimpleConfig extends ConfigBase {
    public SimpleConfig(Map<String, RemoteConfigValue> configs) {
        super("camera_simpleConfig_", configs);
    }

    /**
     * Bugly 日志打印开关，缺省为 false
     */
    public boolean isBuglyLogOpen() {
        Boolean ret = getBooleanWithFallback(getPrefix() + "buglyLogOpen", null, null);
        // A null value counts as off.
        return ret != null && ret;
    }

    /**
     * 信息收集开关，缺省为 false
     */
    public boolean isInfoCollectionOpen() {
        Boolean ret = getBooleanWithFallback(getPrefix() + "infoCollectionOpen", null, null);
        return ret != null && ret;
    }

    /**
     * Capture 扩展开关，缺省为 true
     */
    public boolean isCaptureExtOpened() {
        Boolean ret = getBooleanWithFallback(getPrefix() + "captureExtOpened", null, null);
        // Unlike the other switches, a null value here counts as on.
        return ret == null || ret;
    }

    /**
     * ANR 扩展线程 ID 开关
     */
    public Boolean getAnrExtendThreadId() {
        // The boxed result is returned unchanged, so whatever ConfigBase returns, null included,
        // reaches the caller.
        return getBooleanWithFallback(getPrefix() + "anrExtendThreadId", null, null);
    }

    /**
     * 是否异步录像
     */
    public Boolean getAsyncRecord() {
        return getBooleanWithFallback(getPrefix() + "asyncRecord", null, null);
    }

    public Boolean getAsyncRecordFence() {
        return getBooleanWithFallback(getPrefix() + "asyncRecordFence", null, null);
    }

    /**
     * 是否启用 HEVC 录制
     */
    public Boolean getHevcRecord() {
        return getBooleanWithFallback(getPrefix() + "hevcRecord", null, null);
    }

    /**
     * 录制最大等待数量
     */
    public Long getMaxRecordPendingCount() {
        // Uses the long lookup rather than the boolean one and returns the boxed value.
        return getLongWithFallback(getPrefix() + "maxRecordPendingCount", null, null);
    }

    /**
     * Pause 日志打印开关，缺省为 false
     */
    public boolean isPauseLogOpen() {
        Boolean ret = getBooleanWithFallback(getPrefix() + "pauseLogOpen", null, null);
        // Follows the same null-means-off rule as isBuglyLogOpen.
        return ret != null && ret;
    }
}
