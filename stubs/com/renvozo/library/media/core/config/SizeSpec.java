// Stand-in for the camera SDK's size settings of an image hub: the size type (1 turns the hub off) and the render mode (1 renders a single frame), kept in memory.
package com.renvozo.library.media.core.config;

public class SizeSpec {
    private int sizeType;
    private int mode;

    public int getSizeType() {
        return sizeType;
    }

    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
    }

    public int getMode() {
        return mode;
    }
}
