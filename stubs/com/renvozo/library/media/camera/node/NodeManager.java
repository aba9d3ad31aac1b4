// Stand-in for the camera SDK's node manager: a named list of the pipeline's nodes, each bound to it when registered.
package com.renvozo.library.media.camera.node;

import java.util.ArrayList;
import java.util.List;

public class NodeManager {
    private final String name;
    private final List<Object> nodes = new ArrayList<>();
    private volatile boolean ready;

    public NodeManager(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void register(Object node) {
        if (!nodes.contains(node)) {
            nodes.add(node);
            if (node instanceof NodeObserver) {
                ((NodeObserver) node).bindNodeManager(this);
            }
        }
    }

    public void markReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public List<Object> getNodes() {
        return nodes;
    }
}
