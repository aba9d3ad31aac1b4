package com.renvozo.library.mtmediakit.model;

/**
 * A horizontal and a vertical scale, handed to a track together.
 */
public class ScaleWrap {
    public final float xScale;
    public final float yScale;

    public ScaleWrap(float xScale, float yScale) {
        this.xScale = xScale;
        this.yScale = yScale;
    }
}
