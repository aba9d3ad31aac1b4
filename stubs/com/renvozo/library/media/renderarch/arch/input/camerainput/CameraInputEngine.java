// Stand-in for the camera SDK's camera input engine: the render input of a hub; keeps its listeners, options and frame callback, and its active, rendering and paused state.
package com.renvozo.library.media.renderarch.arch.input.camerainput;

import com.renvozo.library.media.core.arch.controller.EngineOptions;
import com.renvozo.library.media.core.arch.listener.RenderListeners;
import com.renvozo.library.media.dump.frame.FrameCallback;

public class CameraInputEngine {
    private final Lifecycle lifecycle = new Lifecycle();
    private FrameCallback frameCallback;
    private EngineOptions engineOptions;
    private RenderListeners.RenderListener[] renderListeners = new RenderListeners.RenderListener[0];

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public void setFrameCallback(FrameCallback callback) {
        frameCallback = callback;
    }

    public void setEngineOptions(EngineOptions options) {
        engineOptions = options;
    }

    public void setRenderListeners(RenderListeners.RenderListener[] listeners) {
        renderListeners = listeners;
    }

    public static class Lifecycle {
        private boolean active;
        private boolean paused;

        public void onActive(boolean sync, int level) {
            active = true;
            paused = false;
        }

        public void onInactive(boolean sync, int level, boolean pause) {
            active = false;
            paused = pause;
        }

        public void setActive(boolean active) {
            this.active = active;
            if (active) {
                paused = false;
            }
        }

        public boolean isRendering() {
            return active;
        }

        public boolean isPaused() {
            return paused;
        }
    }
}
