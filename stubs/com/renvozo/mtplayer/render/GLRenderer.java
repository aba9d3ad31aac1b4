// Stand-in for the maker's native player GL renderer (not served): keeps the LUT, its strength, the texture transform and the view size it would draw with.
package com.renvozo.mtplayer.render;

import android.content.Context;
import android.graphics.Bitmap;

public class GLRenderer {
    private static int nextTexture = 1;
    private Bitmap lutImage;
    private float lutPercent;
    private final float[] transform = new float[16];
    private int texture;
    private int width;
    private int height;
    private long frames;

    public void setLutImage(Bitmap bitmap) {
        lutImage = bitmap;
    }

    public void setLutPercent(float percent) {
        lutPercent = percent;
    }

    /** A texture id of its own when textureId is negative, else the one given. */
    public int createTexture(int textureId, Context context) {
        synchronized (GLRenderer.class) {
            texture = textureId >= 0 ? textureId : nextTexture++;
        }
        return texture;
    }

    public void setTransformMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, transform, 0, Math.min(matrix.length, transform.length));
    }

    public void setViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void draw() {
        if (texture != 0 && width > 0 && height > 0) {
            frames++;
        }
    }

    public void release() {
        lutImage = null;
        texture = 0;
    }
}
