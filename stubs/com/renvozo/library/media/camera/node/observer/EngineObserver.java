// Stand-in for the camera SDK's engine observer: a pipeline node that is handed the hub's render engine.
package com.renvozo.library.media.camera.node.observer;

import com.renvozo.library.media.core.arch.engine.RenderEngine;

public interface EngineObserver {
    void setEngine(RenderEngine engine);
}
