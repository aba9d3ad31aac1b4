// Stand-in for the camera SDK's source pipeline: the sources its factories make; it starts on the first one.
package com.renvozo.library.media.render.arch.source;

import com.renvozo.library.media.core.arch.engine.RenderEngine;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputEngine;

import java.util.ArrayList;
import java.util.List;

public class SourcePipeline {
    private final List<SourceController> sources = new ArrayList<>();
    private final Builder settings;

    private SourcePipeline(Builder settings) {
        this.settings = settings;
        for (SourceFactory factory : settings.factories) {
            sources.add(factory.createSource());
        }
    }

    public SourceController getCurrentController() {
        return sources.isEmpty() ? null : sources.get(0);
    }

    public static class Builder {
        private final List<SourceFactory> factories = new ArrayList<>();
        private RenderEngine inputParams;
        private CameraInputEngine cameraInput;
        private Object renderConfig;

        public Builder setInputParams(RenderEngine inputParams) {
            this.inputParams = inputParams;
            return this;
        }

        public Builder setCameraInput(CameraInputEngine cameraInput) {
            this.cameraInput = cameraInput;
            return this;
        }

        public Builder setRenderConfig(Object renderConfig) {
            this.renderConfig = renderConfig;
            return this;
        }

        /** A null factory is skipped. */
        public Builder addSourceFactory(SourceFactory factory) {
            if (factory != null) {
                factories.add(factory);
            }
            return this;
        }

        public SourcePipeline build() {
            return new SourcePipeline(this);
        }
    }
}
