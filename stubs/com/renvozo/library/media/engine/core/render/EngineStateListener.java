// Stand-in for the camera SDK's render engine state listener: told when a render thread starts.
package com.renvozo.library.media.engine.core.render;

public interface EngineStateListener {
    void onEngineStart();
}
