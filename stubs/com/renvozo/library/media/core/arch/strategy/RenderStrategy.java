// Stand-in for the camera SDK's render strategy: the camera strategy config a hub's effect processor renders with.
package com.renvozo.library.media.core.arch.strategy;

import com.renvozo.library.media.camera.strategy.base.BaseStrategy;
import com.renvozo.library.media.camera.strategy.config.StrategyConfig;

public class RenderStrategy extends BaseStrategy {
    private StrategyConfig config;

    protected RenderStrategy(Builder builder) {
        super(builder);
    }

    @Override
    protected boolean initialize(StrategyConfig config) {
        this.config = config;
        return config != null;
    }

    public static class Builder extends StrategyBuilder<Builder> {
        public RenderStrategy build() {
            return new RenderStrategy(this);
        }
    }
}
