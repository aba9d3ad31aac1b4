// Stand-in for the camera SDK's exposure filter controller: keeps the hub's component map and puts an exposure filter in it.
package com.renvozo.library.media.camera.exposure;

import com.renvozo.library.media.camera.control.ExposureFilterController;
import com.renvozo.library.media.core.arch.controller.HubController;

import java.util.Map;

public class ExposureFilterControllerImpl implements ExposureFilterController {
    private Map<Class<?>, HubController> componentMap;

    @Override
    public void setComponentMap(Map<Class<?>, HubController> componentMap) {
        this.componentMap = componentMap;
        new ExposureFilter().registerComponents(componentMap);
    }
}
