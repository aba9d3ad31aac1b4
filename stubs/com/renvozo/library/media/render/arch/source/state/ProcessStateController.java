// Stand-in for the camera SDK's processing state of a source: whether it is busy with a frame.
package com.renvozo.library.media.render.arch.source.state;

public class ProcessStateController {
    private volatile boolean processing;

    public boolean isProcessing() {
        return processing;
    }
}
