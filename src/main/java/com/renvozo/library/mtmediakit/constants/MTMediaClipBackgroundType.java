package com.renvozo.library.mtmediakit.constants;

/**
 * What fills a clip's canvas around the picture; the type value is the engine's background code.
 */
public enum MTMediaClipBackgroundType {
    NONE(0),
    COLOR(1),
    BLUR(2),
    TEXTURE(3);

    private final int type;

    MTMediaClipBackgroundType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
