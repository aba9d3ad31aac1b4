// Stand-in for the camera SDK's renderer builder: keeps the settings a hub gives it and creates the effect renderer, whose effects kernel (the one of the hub's shared render state, so hubs sharing resources share it) it puts in the hub's controller map.
package com.renvozo.library.media.camera.render.core.protocol;

import android.content.Context;

import com.renvozo.library.media.camera.render.core.engine.EngineOperator;
import com.renvozo.library.media.camera.render.core.init.RenderInitializer;
import com.renvozo.library.media.camera.render.core.protocol.effect.EffectRenderProtocol;
import com.renvozo.library.media.camera.render.core.shared.SharedRenderInfo;
import com.renvozo.library.media.camera.render.mtee.ArKernel;
import com.renvozo.library.media.core.arch.controller.HubController;

import java.util.Map;

public class RenderProtocolBuilder {
    public Context context;
    public EngineOperator engine;
    public RenderInitializer initializer;
    public String hubTag;
    public int hubType;
    public SharedRenderInfo sharedInfo;
    public Map<Class<?>, HubController> controllerMap;
    public int loadMaterialMode;
    public Integer resolutionRatioType;
    public boolean singleQueue;
    public boolean gyroscope;
    public boolean arCore;
    public int renderMode;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setRenderEglContext(EngineOperator engine) {
        this.engine = engine;
    }

    public void setRenderInitializer(RenderInitializer initializer) {
        this.initializer = initializer;
    }

    public void setHubTag(String hubTag) {
        this.hubTag = hubTag;
    }

    public void setHubType(int hubType) {
        this.hubType = hubType;
    }

    public void setSharedEERenderInfo(SharedRenderInfo sharedInfo) {
        this.sharedInfo = sharedInfo;
    }

    public void setControllerMap(Map<Class<?>, HubController> controllerMap) {
        this.controllerMap = controllerMap;
    }

    public void setLoadMaterialMode(int mode) {
        loadMaterialMode = mode;
    }

    public void setFrameResolutionRatioType(Integer type) {
        resolutionRatioType = type;
    }

    public void setControllerQueueOptType(boolean singleQueue) {
        this.singleQueue = singleQueue;
    }

    public void setIsSupportGyroscopeSensor(boolean support) {
        gyroscope = support;
    }

    public void setIsSupportArCore(boolean support) {
        arCore = support;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public Object create() {
        if (controllerMap != null) {
            controllerMap.put(ArKernel.class, sharedInfo != null ? sharedInfo.getKernel() : new ArKernel());
        }
        return new EffectRenderProtocol();
    }
}
