// Stand-in for the GL render engine's texture pool: reuses a recycled texture of the asked size, else makes one.
package com.renvozo.library.media.common.gl.texture.pool;

import com.renvozo.library.media.renderarch.arch.data.texture.Texture;

import java.util.ArrayList;
import java.util.List;

public class TexturePool {
    private final int format;
    private final List<Texture> free = new ArrayList<>();

    public TexturePool(int format) {
        this.format = format;
    }

    public synchronized Texture obtain(int width, int height) {
        for (int i = 0; i < free.size(); i++) {
            Texture t = free.get(i);
            if (t.getWidth() == width && t.getHeight() == height) {
                free.remove(i);
                return t;
            }
        }
        return new Texture(width, height);
    }

    public synchronized void recycle(Texture texture) {
        if (texture != null && texture.isValid() && !free.contains(texture)) {
            free.add(texture);
        }
    }

    public synchronized void clear() {
        for (Texture t : free) {
            t.release();
        }
        free.clear();
    }
}
