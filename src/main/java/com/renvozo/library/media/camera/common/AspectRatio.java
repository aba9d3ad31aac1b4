/*
 * Holds a ratio's name and sides; getRatio() and value() both return width over height, so 4:3
 * gives about 1.333.
 */
package com.renvozo.library.media.camera.common;

/**
 * A named width to height ratio of the picture, e.g. "[AspectRatio 4:3]" with 4 and 3.
 */
public class AspectRatio {
    private final String name;
    private final float width;
    private final float height;

    public AspectRatio(String name, float width, float height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRatio() {
        return width / height;
    }

    public float value() {
        return getRatio();
    }

    public String getName() {
        return name;
    }

    /**
     * There is no equals override, so two instances compare by identity; toString gives the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
