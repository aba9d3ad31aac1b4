/*
 * Passes every frame through unchanged, first handing its framebuffer ids, texture ids and size to
 * an optional FrameCallback.
 */
package com.renvozo.library.chic.camera.render;

import com.renvozo.library.media.core.arch.listener.RenderListeners;

public class DumpRender implements RenderListeners.RenderListener {

    private FrameCallback callback;

    public DumpRender(FrameCallback callback) {
        this.callback = callback;
    }

    @Override
    public int renderFrame(int srcFbo, int dstFbo, int srcTexture, int dstTexture,
            int width, int height) {
        // Without a callback the stage is a pure pass-through.
        if (callback == null) {
            return srcTexture;
        }
        // 回调结果不影响输出，始终透传输入纹理
        callback.renderFrame(srcFbo, dstFbo, srcTexture, dstTexture, width, height);
        return srcTexture;
    }

    @Override
    public String getRenderName() {
        return "MTDumpRender";
    }

    @Override
    public String getName() {
        return "MTDumpRender";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public interface FrameCallback {

        /**
         * Called synchronously from DumpRender.renderFrame with the same six values, before the
         * source texture is returned.
         */
        int renderFrame(int srcFbo, int dstFbo, int srcTexture, int dstTexture,
                int width, int height);
    }
}
