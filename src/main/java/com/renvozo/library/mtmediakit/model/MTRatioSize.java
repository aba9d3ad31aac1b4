package com.renvozo.library.mtmediakit.model;

/**
 * A width and height, compared by their ratio.
 */
public class MTRatioSize {
    public final int width;
    public final int height;

    public MTRatioSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public float getRatio() {
        return height == 0 ? 0f : width / (float) height;
    }
}
