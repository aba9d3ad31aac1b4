// Stand-in for the GL render engine's texture pass of a camera input: the callbacks that work on each frame's texture.
package com.renvozo.library.media.render.core.process.texture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TextureProcessor {
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public interface Callback {
        int applyExposure(int srcFramebuffer, int dstFramebuffer, int srcTexture, int dstTexture, int width, int height);

        boolean isExposureEnabled();
    }
}
