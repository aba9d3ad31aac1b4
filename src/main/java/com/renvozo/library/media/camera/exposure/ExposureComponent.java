/*
 * Contract for the camera's exposure effect. Besides lifecycle and hub roles, an implementation
 * registers itself in a component map, collects node managers whose nodes it searches, and accepts
 * an exposure value from the UI.
 */
package com.renvozo.library.media.camera.exposure;

import com.renvozo.library.media.camera.lifecycle.CameraLifecycle;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.node.NodeManagerAware;
import com.renvozo.library.media.core.arch.controller.HubController;

import java.util.Map;

public interface ExposureComponent extends NodeManagerAware, CameraLifecycle, HubController {
    void registerComponents(Map<Class<?>, HubController> components);

    void addFilter(NodeManager nodeManager);

    /**
     * @param exposure the camera screen's exposure, from -100 to 100
     */
    void setExposure(float exposure);
}
