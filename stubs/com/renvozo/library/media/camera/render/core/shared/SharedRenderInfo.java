// Stand-in for the camera SDK's render state shared by the hubs of one resource set: whether it was released, and the effects kernel, with its loaded materials, that those hubs render with.
package com.renvozo.library.media.camera.render.core.shared;

import com.renvozo.library.media.camera.render.mtee.ArKernel;

public class SharedRenderInfo {
    private volatile boolean released;
    private final ArKernel kernel = new ArKernel();

    public boolean isReleased() {
        return released;
    }

    public ArKernel getKernel() {
        return kernel;
    }
}
