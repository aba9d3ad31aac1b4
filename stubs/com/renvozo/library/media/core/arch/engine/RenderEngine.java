// Stand-in for the GL render engine of the camera SDK: a primary and a secondary render thread, each a plain worker thread that runs posted tasks in order.
package com.renvozo.library.media.core.arch.engine;

import android.os.Handler;
import android.os.HandlerThread;

import com.renvozo.library.media.camera.util.task.RenderTask;
import com.renvozo.library.media.engine.core.render.EngineStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RenderEngine {
    private final RenderThread primary = new RenderThread("MTRenderPrimary");
    private final RenderThread secondary = new RenderThread("MTRenderSecondary");
    private final boolean enabled;

    protected RenderEngine(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSingleThread() {
        return !enabled;
    }

    public Handler getRenderHandler() {
        return primary.handler();
    }

    public RenderThread getPrimaryThread() {
        return primary;
    }

    public RenderThread getSecondaryThread() {
        return enabled ? secondary : primary;
    }

    public static class RenderThread {
        private final String name;
        private final List<EngineStateListener> listeners = new CopyOnWriteArrayList<>();
        private HandlerThread thread;
        private Handler handler;

        RenderThread(String name) {
            this.name = name;
        }

        synchronized Handler handler() {
            if (handler == null) {
                thread = new HandlerThread(name);
                thread.start();
                handler = new Handler(thread.getLooper());
                for (EngineStateListener l : listeners) {
                    l.onEngineStart();
                }
            }
            return handler;
        }

        public boolean isRunning() {
            return thread != null && thread.isAlive();
        }

        public boolean isReady() {
            return handler() != null;
        }

        public boolean post(RenderTask task) {
            return handler().post(task::run);
        }

        public void addStateListener(EngineStateListener listener) {
            listeners.add(listener);
        }

        public void removeStateListener(EngineStateListener listener) {
            listeners.remove(listener);
        }
    }

    public static class BaseBuilder<T extends BaseBuilder<T>> {
        protected boolean enabled;

        @SuppressWarnings("unchecked")
        public T setEnabled(boolean enabled) {
            this.enabled = enabled;
            return (T) this;
        }
    }

    public static class Builder extends BaseBuilder<Builder> {
        public RenderEngine build() {
            return new RenderEngine(enabled);
        }
    }
}
