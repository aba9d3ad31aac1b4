// Stand-in for the camera SDK's engine proxy: a hub's view of a shared render engine; it runs on the target's threads.
package com.renvozo.library.media.engine.core.render;

import android.os.Handler;

import com.renvozo.library.media.core.arch.engine.RenderEngine;

public class EngineProxy extends RenderEngine {
    private final RenderEngine target;

    public EngineProxy(RenderEngine target) {
        super(!target.isSingleThread());
        this.target = target;
    }

    public RenderEngine getTarget() {
        return target;
    }

    @Override
    public Handler getRenderHandler() {
        return target.getRenderHandler();
    }

    @Override
    public RenderThread getPrimaryThread() {
        return target.getPrimaryThread();
    }

    @Override
    public RenderThread getSecondaryThread() {
        return target.getSecondaryThread();
    }
}
