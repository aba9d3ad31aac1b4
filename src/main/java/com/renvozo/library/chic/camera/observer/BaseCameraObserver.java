/*
 * Supplies empty bodies for T1, P0 and bindNodeManager, so subclasses need not override these
 * three hooks.
 */
package com.renvozo.library.chic.camera.observer;

import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.nodes.observer.GlStatusObserver;

public abstract class BaseCameraObserver implements GlStatusObserver {
    @Override
    public void T1() {
    }

    @Override
    public void P0() {
    }

    @Override
    public void bindNodeManager(NodeManager manager) {
    }
}
