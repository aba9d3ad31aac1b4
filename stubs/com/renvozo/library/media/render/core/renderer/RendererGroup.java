// Stand-in for the GL render engine's renderer group: the contract of one renderer pass in it.
package com.renvozo.library.media.render.core.renderer;

public class RendererGroup {
    public interface Renderer {
        String getName();

        String getDescription();

        boolean isEnabled();

        int render(int srcFramebuffer, int dstFramebuffer, int srcTexture, int dstTexture, int width, int height);
    }
}
