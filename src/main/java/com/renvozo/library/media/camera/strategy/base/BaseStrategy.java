/*
 * Holds a strategy's enabled flag, config, scene and mode, copied from a builder, and lets
 * subclasses collect sub-strategies. The constructor copies the builder fields and then calls
 * initialize, so subclasses build their parts during construction.
 */
package com.renvozo.library.media.camera.strategy.base;

import com.renvozo.library.media.camera.strategy.config.DefaultValues;
import com.renvozo.library.media.camera.strategy.config.StrategyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 策略的基类
 * <p>
 * 作用于间接的控制所有的不同类型的策略的通用标准
 */
public abstract class BaseStrategy {
    /**
     * Initialized at its declaration, which runs before the constructor body, so addStrategy works
     * from inside initialize.
     */
    private List<com.renvozo.library.media.camera.strategy.BaseStrategy> strategies = new ArrayList<>();

    private boolean enabled;
    private StrategyConfig config;
    private String scene;
    private String mode;

    protected BaseStrategy(StrategyBuilder builder) {
        enabled = builder.enabled;
        config = builder.config;
        scene = builder.scene;
        mode = builder.mode;
        // Runs before any subclass constructor body; enabled, scene and mode are already set, so
        // isActive and the getters work inside initialize.
        initialize(config);
    }

    protected void addStrategy(com.renvozo.library.media.camera.strategy.BaseStrategy strategy) {
        strategies.add(strategy);
    }

    public String getMode() {
        return mode;
    }

    public String getScene() {
        return scene;
    }

    /**
     * 根据配置生成需要的策略
     */
    protected abstract boolean initialize(StrategyConfig config);

    public boolean isActive() {
        return enabled;
    }

    /**
     * Self-typed builder: each setter casts itself to T, which holds when a subclass names itself
     * as T, as SimpleStrategyBuilder does.
     */
    @SuppressWarnings("unchecked")
    public static class StrategyBuilder<T> {
        private StrategyConfig config;

        private boolean enabled = true;
        private String scene = DefaultValues.getTDefault();
        private String mode = DefaultValues.getSDefault();

        public T setEnabled(boolean enabled) {
            this.enabled = enabled;
            return (T) this;
        }

        public T setConfig(StrategyConfig config) {
            this.config = config;
            return (T) this;
        }
    }
}
