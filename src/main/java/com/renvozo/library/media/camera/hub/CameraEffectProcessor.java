/*
 * Holds the camera hub provider and render strategy copied from a Builder at construction; both
 * fields are final, so a later change to the builder's strategy does not reach an already built
 * processor.
 */
package com.renvozo.library.media.camera.hub;

import com.renvozo.library.media.core.arch.controller.EffectController;
import com.renvozo.library.media.core.arch.strategy.RenderStrategy;

/**
 * The camera source's effect controller: it renders with the camera strategy its provider set.
 */
public class CameraEffectProcessor implements EffectController {
    public final CameraHubProvider provider;
    public final RenderStrategy strategy;

    public CameraEffectProcessor(Builder builder) {
        provider = builder.provider;
        strategy = builder.strategy;
    }

    public static class Builder {
        public final CameraHubProvider provider;
        /**
         * Left null until the caller sets it; the processor copies whatever it holds at
         * construction, null included.
         */
        public RenderStrategy strategy;

        public Builder(CameraHubProvider provider) {
            this.provider = provider;
        }
    }
}
