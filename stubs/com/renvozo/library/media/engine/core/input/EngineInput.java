// Stand-in for the camera SDK's engine input: its listener.
package com.renvozo.library.media.engine.core.input;

public class EngineInput {
    public interface Listener {
    }
}
