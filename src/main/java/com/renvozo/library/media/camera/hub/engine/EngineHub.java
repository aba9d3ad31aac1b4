/*
 * Registers an engine source with the node manager instead of building a hub component, which is
 * why create returns null. The provider's type decides the source, then getEngine is called on the
 * host with its result discarded. When the type is 0, the bridge has to be supplied through
 * setBridge or the field before create runs.
 */
package com.renvozo.library.media.camera.hub.engine;

import com.renvozo.library.media.camera.hub.base.BridgeEngineSource;
import com.renvozo.library.media.camera.hub.base.DefaultEngineSource;
import com.renvozo.library.media.camera.hub.base.EngineSource;
import com.renvozo.library.media.engine.config.EngineBridge;
import com.renvozo.library.media.engine.config.EngineHost;
import com.renvozo.library.media.engine.core.provider.ComponentProvider;
import com.renvozo.library.media.core.arch.component.HubComponent;

public class EngineHub extends ComponentProvider {
    public EngineBridge bridge;
    public EngineHost engineHost;

    public EngineHub(EngineHost engineHost) {
        this.engineHost = engineHost;
    }

    @Override
    public HubComponent create() {
        EngineSource engineResource;
        // Type 0 wraps whatever bridge is held at this moment, possibly null; every other type
        // gets a DefaultEngineSource.
        if (getType() == 0) {
            engineResource = new BridgeEngineSource(bridge);
        } else {
            engineResource = new DefaultEngineSource();
        }

        getNodeManager().register(engineResource);
        engineHost.getEngine();
        // 不返回组件
        return null;
    }


    public void setBridge(EngineBridge bridge) {
        this.bridge = bridge;
    }
}
