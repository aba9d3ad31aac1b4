package com.renvozo.library.chic.camera.observer;

import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.node.NodeObserver;
import com.renvozo.library.media.camera.m.o.h0;

/**
 * Forwards only L to the callback; bindNodeManager and k are ignored.
 */
public class RelayObserver implements h0, NodeObserver {

    private ValueCallback callback;

    public RelayObserver(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void bindNodeManager(NodeManager manager) {

    }

    @Override
    public void L(int previousCounts) {
        if (callback != null) {
            callback.onValue(previousCounts);
        }
    }

    @Override
    public void k(int remainingCounts) {

    }

    /**
     * Subclasses must implement onValue; it receives the same int that L was given, on the thread
     * that called L.
     */
    public static abstract class ValueCallback {
        public abstract void onValue(int previousCounts);
    }
}
