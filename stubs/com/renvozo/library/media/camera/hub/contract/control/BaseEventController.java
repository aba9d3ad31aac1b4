// Stand-in for the camera SDK's base of a hub's event controllers: a pipeline node bound to its node manager.
package com.renvozo.library.media.camera.hub.contract.control;

import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.node.NodeObserver;

public class BaseEventController implements NodeObserver {
    protected NodeManager nodeManager;

    @Override
    public void bindNodeManager(NodeManager nodeManager) {
        this.nodeManager = nodeManager;
    }
}
