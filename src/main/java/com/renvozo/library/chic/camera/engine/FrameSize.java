/*
 * Immutable width and height pair with value equality, so it can serve as a map key, printed as
 * WIDTHxHEIGHT.
 */
package com.renvozo.library.chic.camera.engine;

public final class FrameSize {
    private final int width;
    private final int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else if (obj instanceof FrameSize) {
            FrameSize size = (FrameSize) obj;
            return this.width == size.width && this.height == size.height;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Swaps the two 16-bit halves of width and XORs in height; for 1920x1080 the swapped width
        // is 1920<<16 = 125829120, and XOR with 1080 gives 125830200.
        return (this.width << 16 | this.width >>> 16) ^ this.height;
    }

    @Override
    public String toString() {
        return this.width + "x" + this.height;
    }
}
