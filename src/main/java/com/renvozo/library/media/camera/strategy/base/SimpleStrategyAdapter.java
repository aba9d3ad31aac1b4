/*
 * Implements SimpleStrategy by reading each switch from the simple config section captured during
 * construction. getOrCreate keeps one process-wide instance. initialize runs from the BaseStrategy
 * constructor and stores the section, and each getter maps a missing section or value onto either
 * null or a fixed default.
 */
package com.renvozo.library.media.camera.strategy.base;

import com.renvozo.library.media.camera.strategy.config.StrategyConfig;
import com.renvozo.library.media.camera.strategy.config.camera.SimpleConfig;
import com.renvozo.library.media.camera.util.CameraLog;

public class SimpleStrategyAdapter extends SimpleStrategy {
    private static final String TAG = "MTCameraSimpleStrategyAdapter";

    /**
     * volatile, so the double-checked creation in getOrCreate publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SimpleStrategyAdapter instance;

    public SimpleStrategyAdapter(SimpleStrategyBuilder builder) {
        super(builder);
    }

    /**
     * The builder matters only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static SimpleStrategyAdapter getOrCreate(SimpleStrategyBuilder builder) {
        if (instance == null) {
            synchronized (SimpleStrategyAdapter.class) {
                if (instance == null) {
                    instance = new SimpleStrategyAdapter(builder);
                }
            }
        }

        return instance;
    }

    /**
     * Has no initializer, so the value stored by initialize, which runs inside the superclass
     * constructor, is not overwritten when this class's field initializers run afterwards.
     */
    private SimpleConfig simpleConfig;


    @Override
    protected boolean initialize(StrategyConfig strategyConfig) {
        //初始化数据
        if (!isActive()) {
            CameraLog.debug(TAG, "it's not active");
        }
        // Returning false leaves simpleConfig null, so every getter below returns its default.
        if (strategyConfig == null || strategyConfig.getCameraConfig() == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "init failed!");
            }
            return false;
        }

        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "init");
        }
        simpleConfig = strategyConfig.getCameraConfig().getSimpleConfig();

        return true;
    }

    @Override
    public boolean isCamera2Open() {
        if (simpleConfig == null) {
            return false;
        }

        // Reads getAnrExtendThreadId as the Camera2 switch; a null value counts as off.
        Boolean isOpenCamera2 = simpleConfig.getAnrExtendThreadId();
        return isOpenCamera2 != null && isOpenCamera2;
    }

    @Override
    public Boolean isFlagOneOpen() {
        // Tri-state: null when the section is missing, otherwise the config value passed through
        // unchanged.
        if (simpleConfig == null) {
            return null;
        }
        return simpleConfig.getAsyncRecord();
    }

    @Override
    public Boolean isFlagTwoOpen() {
        if (simpleConfig == null) {
            return null;
        }
        return simpleConfig.getAsyncRecordFence();
    }

    @Override
    public Boolean isFlagThreeOpen() {
        if (simpleConfig == null) {
            return null;
        }
        return simpleConfig.getHevcRecord();
    }

    @Override
    public Long getDurationValue() {
        if (simpleConfig == null) {
            return null;
        }
        return simpleConfig.getMaxRecordPendingCount();
    }

    @Override
    public boolean isInfoCollectionOpen() {
        if (null == simpleConfig) {
            return false;
        }

        Boolean isOpenInfoCollection = simpleConfig.isInfoCollectionOpen();
        // Unboxing a null Boolean would throw, so null is mapped to false first.
        boolean result = isOpenInfoCollection != null ? isOpenInfoCollection : false;
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, " infoCollectionOpen:" + result);
        }
        return result;
    }

    @Override
    public boolean isBuglyLogOpen() {
        if (simpleConfig == null) {
            return false;
        }
        Boolean isOpenBuglyLog = simpleConfig.isBuglyLogOpen();
        boolean result = isOpenBuglyLog != null ? isOpenBuglyLog : false;
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, " isBuglyLogOpen:" + result);
        }
        return result;
    }

    @Override
    public boolean isCaptureExtOpened() {
        // The only boolean switch that defaults to on: a missing section and a null value both
        // yield true.
        if (null == simpleConfig) {
            return true;
        }

        Boolean isOpen = simpleConfig.isCaptureExtOpened();
        boolean result = isOpen != null ? isOpen : true;
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, " isCaptureExtOpened:" + result);
        }
        return result;
    }

    @Override
    public boolean isPauseLogOpen() {
        if (null == simpleConfig) {
            return false;
        }
        Boolean isOpenPauseLog = simpleConfig.isPauseLogOpen();
        boolean result = isOpenPauseLog != null ? isOpenPauseLog : false;
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, " pauseLogOpen:" + result);
        }
        return result;
    }
}
