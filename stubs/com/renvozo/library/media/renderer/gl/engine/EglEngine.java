// Stand-in for the GL render engine's shared EGL engine, a render engine that camera hubs can share: its resource "GL thread" is a plain worker thread that runs the tasks handed to it in order.
package com.renvozo.library.media.renderer.gl.engine;

import com.renvozo.library.media.camera.util.task.GlTask;
import com.renvozo.library.media.core.arch.engine.RenderEngine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EglEngine extends RenderEngine {
    public EglEngine() {
        super(false);
    }

    public static class Builder {
        public EglEngine build() {
            return new EglEngine();
        }
    }

    public static class ResourceEngineProvider {
        private final ExecutorService thread = Executors.newSingleThreadExecutor();

        public boolean isAvailable() {
            return !thread.isShutdown();
        }

        public void runOnGlThread(GlTask task) {
            thread.execute(task::run);
        }
    }

    private boolean resourceEngineEnabled;
    private ResourceEngineProvider provider;

    public void setResourceEngineEnabled(boolean enabled) {
        resourceEngineEnabled = enabled;
    }

    public void init() {
        if (resourceEngineEnabled && provider == null) {
            provider = new ResourceEngineProvider();
        }
    }

    public ResourceEngineProvider getResourceEngineProvider() {
        return provider;
    }
}
