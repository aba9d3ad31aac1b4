// Stand-in for the camera SDK's source factory: makes one kind of input source for a hub's pipeline.
package com.renvozo.library.media.render.arch.source;

import com.renvozo.library.media.camera.CameraContext;
import com.renvozo.library.media.camera.hub.contract.state.HubSourceController;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.core.arch.controller.HubController;

import java.util.Map;

public abstract class SourceFactory {
    protected NodeManager componentManager;
    protected Map<Class<?>, HubController> componentMap;
    protected CameraContext cameraFeatures;

    public void setComponentManager(NodeManager componentManager) {
        this.componentManager = componentManager;
    }

    public void setComponentMap(Map<Class<?>, HubController> componentMap) {
        this.componentMap = componentMap;
    }

    public void setCameraFeatures(CameraContext cameraFeatures) {
        this.cameraFeatures = cameraFeatures;
    }

    public abstract String getType();

    public SourceController createSource() {
        return new HubSourceController(getType());
    }
}
