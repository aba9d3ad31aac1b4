// Stand-in for the camera SDK's adjust panel: there is no panel here, so binding keeps the hub's parts and shows nothing.
package com.renvozo.library.media.camera.adjust.ui;

import com.renvozo.library.media.camera.hub.AbstractCameraHub;
import com.renvozo.library.media.camera.hub.adjust.AdjustUiFactory;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.core.arch.controller.HubController;

import java.util.Map;

public class MTMediaAdjustUiFactory implements AdjustUiFactory {
    private AbstractCameraHub<?> hub;
    private Map<Class<?>, HubController> controllerMap;
    private int hubType;
    private NodeManager nodeManager;

    @Override
    public void setHub(AbstractCameraHub<?> hub) {
        this.hub = hub;
    }

    @Override
    public void setControllerMap(Map<Class<?>, HubController> controllerMap) {
        this.controllerMap = controllerMap;
    }

    @Override
    public void setHubType(int hubType) {
        this.hubType = hubType;
    }

    @Override
    public void setNodeManager(NodeManager nodeManager) {
        this.nodeManager = nodeManager;
    }

    @Override
    public void bind() {
    }
}
