// Stand-in for the camera SDK's exposure filter controller: it finds the hub's components through the component map.
package com.renvozo.library.media.camera.control;

import com.renvozo.library.media.core.arch.controller.HubController;

import java.util.Map;

public interface ExposureFilterController {
    void setComponentMap(Map<Class<?>, HubController> componentMap);
}
