/*
 * Node that reacts to module start and stop events. Only the scene "camera" is handled; any other
 * scene returns immediately. For that scene it walks the nodes of its own node manager in index
 * order and calls the matching start or stop hook on each one that implements
 * CameraModuleObserver.
 */
package com.renvozo.library.media.camera.hub;

import com.renvozo.library.media.camera.node.BaseNode;
import com.renvozo.library.media.camera.node.observer.CameraModuleObserver;
import com.renvozo.library.media.camera.node.observer.ModuleStateObserver;
import com.renvozo.library.media.camera.node.observer.core.NodeObserver;

import java.util.ArrayList;

/**
 * 将"camera"模块的状态变化分发给各个{@link CameraModuleObserver}。
 */

public class CameraLifecycleDispatcher extends BaseNode implements ModuleStateObserver {

    @Override
    public void onModuleStart(String scene) {
        if (!"camera".equals(scene)) {
            return;
        }
        // A dispatcher not yet attached to a node manager silently drops the event.
        if (getNodeManager() != null) {
            ArrayList<NodeObserver> nodes = getNodeManager().getNodes();
            for (int i = 0; i < nodes.size(); i++) {
                if (nodes.get(i) instanceof CameraModuleObserver) {
                    ((CameraModuleObserver) nodes.get(i)).onCameraModuleStart();
                }
            }
        }
    }

    @Override
    public void onModuleStop(String scene) {
        if (!"camera".equals(scene)) {
            return;
        }
        if (getNodeManager() != null) {
            ArrayList<NodeObserver> nodes = getNodeManager().getNodes();
            for (int i = 0; i < nodes.size(); i++) {
                if (nodes.get(i) instanceof CameraModuleObserver) {
                    ((CameraModuleObserver) nodes.get(i)).onCameraModuleStop();
                }
            }
        }
    }

}
