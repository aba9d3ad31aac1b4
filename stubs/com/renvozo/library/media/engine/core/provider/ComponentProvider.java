// Stand-in for the camera SDK's component provider: a factory of hub components, given the hub's node manager, component map, mode and detection parameters.
package com.renvozo.library.media.engine.core.provider;

import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.core.arch.component.HubComponent;
import com.renvozo.library.media.core.arch.controller.HubController;

import java.util.Map;

public abstract class ComponentProvider {
    private NodeManager nodeManager;
    private Map<Class<?>, HubController> componentMap;
    private int type;
    private Object detectParams;

    public abstract HubComponent create();

    public NodeManager getNodeManager() {
        return nodeManager;
    }

    public void setComponentManager(NodeManager nodeManager) {
        this.nodeManager = nodeManager;
    }

    public void setComponentMap(Map<Class<?>, HubController> componentMap) {
        this.componentMap = componentMap;
    }

    public int getType() {
        return type;
    }

    public void setMode(int type) {
        this.type = type;
    }

    public void setDetectParams(Object detectParams) {
        this.detectParams = detectParams;
    }
}
