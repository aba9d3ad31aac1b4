// Stand-in for the camera SDK's proxy of an extended render engine.
package com.renvozo.library.media.engine.core.extension;

import com.renvozo.library.media.engine.core.render.EngineProxy;

public class ExtendedEngineProxy extends EngineProxy {
    public ExtendedEngineProxy(ExtendedEngine target) {
        super(target);
    }
}
