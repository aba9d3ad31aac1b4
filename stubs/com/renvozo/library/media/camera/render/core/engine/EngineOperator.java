// Stand-in for the camera SDK's render engine operator: what the renderer may ask of the engine's two threads.
package com.renvozo.library.media.camera.render.core.engine;

import com.renvozo.library.media.camera.util.task.RenderTask;
import com.renvozo.library.media.engine.core.render.EngineStateListener;

public interface EngineOperator {
    boolean isPrimaryRunning();

    void addStateListener(EngineStateListener stateListener);

    boolean isSecondaryRunning();

    boolean postToPrimary(RenderTask task);

    void removeStateListener(EngineStateListener stateListener);

    boolean postToSecondary(RenderTask task);
}
