/*
 * Passes each frame through unchanged while refreshing the processor's text layers once per frame,
 * if a processor was given.
 */
package com.renvozo.library.chic.camera.render;

import com.renvozo.library.chic.camera.state.MteeProcessor;
import com.renvozo.library.media.core.arch.listener.RenderListeners;

public class DefaultRender implements RenderListeners.RenderListener {

    private MteeProcessor target;

    public DefaultRender(MteeProcessor target) {
        this.target = target;
    }

    @Override
    public int renderFrame(int srcFbo, int dstFbo, int srcTexture, int dstTexture,
            int width, int height) {
        if (target != null) {
            target.updateTextLayers();
        }
        // Returns the input texture so this stage never changes pixels; dstFbo and dstTexture are
        // left untouched.
        return srcTexture;
    }

    @Override
    public String getRenderName() {
        return "MTCameraDefaultRender";
    }

    @Override
    public String getName() {
        return getRenderName();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
