/*
 * A mutable pixel width and height. PictureSize, PreviewSize and ScaledPreviewSize extend it and
 * inherit its value equality.
 */
package com.renvozo.library.media.camera.common;

/**
 * A width and height in pixels.
 */
public class Size {
    public int width;
    public int height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void set(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using instanceof rather than a class check lets subtypes match, so a PictureSize 640x480
        // equals a Size 640x480.
        if (!(o instanceof Size)) {
            return false;
        }
        Size size = (Size) o;
        return width == size.width && height == size.height;
    }

    @Override
    public int hashCode() {
        // 640x480 hashes to 640*31+480 = 20320. Because set() changes this value, a Size held in a
        // hash set or map key must not be resized.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
