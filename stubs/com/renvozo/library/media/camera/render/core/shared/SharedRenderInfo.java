// Stand-in for the camera SDK's render state shared by the hubs of one resource set: whether it was released.
package com.renvozo.library.media.camera.render.core.shared;

public class SharedRenderInfo {
    private volatile boolean released;

    public boolean isReleased() {
        return released;
    }
}
