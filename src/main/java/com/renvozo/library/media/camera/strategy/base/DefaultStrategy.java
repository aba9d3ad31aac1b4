/*
 * Abstract layer over BaseStrategy that adds nothing; its constructor only forwards the builder.
 */
package com.renvozo.library.media.camera.strategy.base;

public abstract class DefaultStrategy extends BaseStrategy {

    public DefaultStrategy(StrategyBuilder builder) {
        super(builder);
    }
}
