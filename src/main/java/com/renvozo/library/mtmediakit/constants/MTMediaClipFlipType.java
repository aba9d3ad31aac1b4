package com.renvozo.library.mtmediakit.constants;

/**
 * How a clip is mirrored; the type value is the engine's flip code (bit 1 horizontal, bit 2 vertical).
 */
public enum MTMediaClipFlipType {
    FLIP_NONE(0),
    FLIP_HORIZONTAL(1),
    FLIP_VERTICAL(2),
    FLIP_VERTICAL_HORIZONTAL(3);

    private final int type;

    MTMediaClipFlipType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
