// Stand-in for the camera SDK's adjust-UI binder: joins a hub's controllers and node manager to the SDK's adjust panel.
package com.renvozo.library.media.camera.hub.adjust;

import com.renvozo.library.media.camera.hub.AbstractCameraHub;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.core.arch.controller.HubController;

import java.util.Map;

public interface AdjustUiFactory {
    void setHub(AbstractCameraHub<?> hub);

    void setControllerMap(Map<Class<?>, HubController> controllerMap);

    void setHubType(int hubType);

    void setNodeManager(NodeManager nodeManager);

    void bind();
}
