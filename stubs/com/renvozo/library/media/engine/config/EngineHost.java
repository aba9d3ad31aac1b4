// Stand-in for the camera SDK's engine host: the render engine an engine hub runs on.
package com.renvozo.library.media.engine.config;

import com.renvozo.library.media.core.arch.engine.RenderEngine;

public class EngineHost {
    private final RenderEngine engine;

    public EngineHost(RenderEngine engine) {
        this.engine = engine;
    }

    public RenderEngine getEngine() {
        return engine;
    }
}
