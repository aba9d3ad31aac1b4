// Stand-in for the camera SDK's pipeline node: a component the node manager binds itself to.
package com.renvozo.library.media.camera.node;

public interface NodeObserver {
    void bindNodeManager(NodeManager nodeManager);
}
