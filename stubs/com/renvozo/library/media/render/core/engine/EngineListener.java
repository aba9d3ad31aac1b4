// Stand-in for the GL render engine's start and stop callbacks.
package com.renvozo.library.media.render.core.engine;

import com.renvozo.library.media.render.gl.GlContext;

public interface EngineListener {
    void onEngineStartAfter(GlContext resource);

    void onEngineStopBefore();

    void onEngineStopAfter();
}
