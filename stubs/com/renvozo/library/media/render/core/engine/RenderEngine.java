// Stand-in for the GL render engine of a camera input: its listeners are told when it starts and stops.
package com.renvozo.library.media.render.core.engine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RenderEngine {
    private final ListenerManager listenerManager = new ListenerManager();

    public ListenerManager getListenerManager() {
        return listenerManager;
    }

    public static class ListenerManager {
        private final List<EngineListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(EngineListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(EngineListener listener) {
            listeners.remove(listener);
        }
    }
}
