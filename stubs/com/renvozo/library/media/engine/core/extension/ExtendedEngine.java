// Stand-in for the camera SDK's extended render engine, a render engine with extension points.
package com.renvozo.library.media.engine.core.extension;

import com.renvozo.library.media.core.arch.engine.RenderEngine;

public class ExtendedEngine extends RenderEngine {
    protected ExtendedEngine(boolean enabled) {
        super(enabled);
    }
}
