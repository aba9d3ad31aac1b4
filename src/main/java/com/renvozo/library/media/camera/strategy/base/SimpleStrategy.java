/*
 * Declares global on/off switches and values read from the simple config section, and hands out
 * one shared implementation. The static block prepares an enabled builder carrying the default
 * strategy config. getInstance passes that builder to SimpleStrategyAdapter.getOrCreate, which
 * builds the instance once.
 */
package com.renvozo.library.media.camera.strategy.base;

import com.renvozo.library.media.camera.strategy.StrategyManager;

/**
 * 简单自定义策略实现
 */
public abstract class SimpleStrategy extends DefaultStrategy {

    private static SimpleStrategyBuilder instance;

    static {
        SimpleStrategyBuilder builder = new SimpleStrategyBuilder();
        instance = builder
                .setConfig(StrategyManager.getInstance().loadDefaultStrategy())
                .setEnabled(true);
    }

    public SimpleStrategy(SimpleStrategyBuilder builder) {
        super(builder);
    }

    public static SimpleStrategy getInstance() {
        return SimpleStrategyAdapter.getOrCreate(instance);
    }

    public abstract boolean isCamera2Open();

    /**
     * Boolean and Long returns allow null, which the adapter returns when no config section was
     * loaded.
     */
    public abstract Boolean isFlagOneOpen();

    public abstract Boolean isFlagTwoOpen();

    public abstract Boolean isFlagThreeOpen();

    public abstract Long getDurationValue();

    public abstract boolean isInfoCollectionOpen();

    public abstract boolean isBuglyLogOpen();

    public abstract boolean isCaptureExtOpened();

    // 是否开启pause log日志打印
    public abstract boolean isPauseLogOpen();

    public static class SimpleStrategyBuilder extends StrategyBuilder<SimpleStrategyBuilder> {
    }
}
