// Stand-in for the camera SDK's component factory: builds a hub component from its parameters and registers it.
package com.renvozo.library.media.core.arch.component.factory;

import com.renvozo.library.media.core.arch.controller.HubController;
import com.renvozo.library.media.core.arch.engine.RenderEngine;

import java.util.Map;

public abstract class ComponentFactory<P> {
    protected Map<Class<?>, HubController> componentMap;
    protected RenderEngine engine;

    public void setComponentMap(Map<Class<?>, HubController> componentMap) {
        this.componentMap = componentMap;
    }

    public void setEngine(RenderEngine engine) {
        this.engine = engine;
    }

    public abstract void create();
}
