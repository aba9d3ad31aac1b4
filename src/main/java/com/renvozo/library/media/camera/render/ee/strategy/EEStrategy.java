/*
 * Declares an abstract camera strategy that reports GPU detection usability as a nullable Boolean.
 * Its builder's build always produces an EEStrategyAdapter.
 */
package com.renvozo.library.media.camera.render.ee.strategy;

import com.renvozo.library.media.camera.strategy.base.BaseStrategy;
import com.renvozo.library.media.camera.strategy.base.DefaultStrategy;

public abstract class EEStrategy extends DefaultStrategy {

    protected EEStrategy(Builder builder) {
        super(builder);
    }

    public abstract Boolean isGpuDetectUsable();


    public static class Builder extends BaseStrategy.StrategyBuilder<Builder> {

        public EEStrategyAdapter build() {
            return new EEStrategyAdapter(this);
        }
    }
}
