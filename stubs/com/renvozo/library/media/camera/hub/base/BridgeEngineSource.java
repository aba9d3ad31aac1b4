// Stand-in for the camera SDK's bridged engine source: fed through the engine bridge it is given.
package com.renvozo.library.media.camera.hub.base;

import com.renvozo.library.media.engine.config.EngineBridge;

public class BridgeEngineSource extends EngineSource {
    private final EngineBridge bridge;

    public BridgeEngineSource(EngineBridge bridge) {
        this.bridge = bridge;
    }
}
