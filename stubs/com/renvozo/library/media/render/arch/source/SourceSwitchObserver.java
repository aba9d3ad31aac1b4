// Stand-in for the camera SDK's source switch observer: told when the pipeline attaches or switches a source.
package com.renvozo.library.media.render.arch.source;

import com.renvozo.library.media.camera.node.NodeManager;

import java.util.Map;

public abstract class SourceSwitchObserver {
    public abstract void onSourceSwitched(SourceController ctrl, Map<String, SourceController> stopRequest);

    public abstract void onSourceAttached(SourceController ctrl);

    public abstract void setComponentManager(NodeManager componentManager);
}
