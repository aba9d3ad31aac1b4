/*
 * Adapts a RenderEngine to EngineOperator by routing each call to the engine's primary or
 * secondary thread. Running checks and task posting go to the matching thread. State listeners are
 * always added to and removed from the secondary thread.
 */
package com.renvozo.library.media.camera.hub.render;

import com.renvozo.library.media.camera.render.core.engine.EngineOperator;
import com.renvozo.library.media.camera.util.task.RenderTask;
import com.renvozo.library.media.engine.core.render.EngineStateListener;
import com.renvozo.library.media.core.arch.engine.RenderEngine;

/**
 * 适配{@link RenderEngine} 到 {@link EngineOperator}
 */
public class RenderEngineAdapter implements EngineOperator {
    public RenderEngine engine;

    public RenderEngineAdapter(RenderEngine engine) {
        this.engine = engine;
    }

    @Override
    public boolean isPrimaryRunning() {
        return engine.getPrimaryThread().isRunning();
    }

    @Override
    public void addStateListener(EngineStateListener stateListener) {
        engine.getSecondaryThread().addStateListener(stateListener);
    }

    @Override
    public boolean isSecondaryRunning() {
        return engine.getSecondaryThread().isRunning();
    }

    @Override
    public boolean postToPrimary(RenderTask data) {
        // A thread that is not ready gets no post call and false is returned. Otherwise post's own
        // result is returned, so false can mean either case.
        if (!engine.getPrimaryThread().isReady()) {
            return false;
        }
        return engine.getPrimaryThread().post(data);
    }

    @Override
    public void removeStateListener(EngineStateListener stateListener) {
        engine.getSecondaryThread().removeStateListener(stateListener);
    }

    @Override
    public boolean postToSecondary(RenderTask data) {
        // Applies the same ready check as postToPrimary, against the secondary thread.
        if (!engine.getSecondaryThread().isReady()) {
            return false;
        }
        return engine.getSecondaryThread().post(data);
    }
}
