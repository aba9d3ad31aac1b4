// Stand-in for the camera SDK's render listener types: the listeners a hub hands its input engine, in order; each renders a frame's texture into the next one.
package com.renvozo.library.media.core.arch.listener;

public class RenderListeners {
    public interface RenderListener {
        int renderFrame(int srcFbo, int dstFbo, int srcTexture, int dstTexture, int width, int height);

        String getRenderName();

        String getName();

        boolean isEnabled();
    }
}
