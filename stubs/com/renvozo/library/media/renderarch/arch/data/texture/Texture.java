// Stand-in for the GL render engine's texture: an id and a size; the pixels uploaded to it are kept in memory.
package com.renvozo.library.media.renderarch.arch.data.texture;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class Texture {
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private int textureId;
    private final int width;
    private final int height;
    public ByteBuffer data;

    public Texture(int width, int height) {
        this.textureId = nextId.getAndIncrement();
        this.width = width;
        this.height = height;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isValid() {
        return textureId != 0;
    }

    public void release() {
        textureId = 0;
        data = null;
    }
}
