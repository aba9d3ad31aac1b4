package com.renvozo.library.media.camera.common;

/**
 * The picture ratios the camera offers. FULL_SCREEN follows the screen and is matched by identity.
 */
public final class AspectRatioGroup {
    public static final AspectRatio FULL_SCREEN = new AspectRatio("[AspectRatio FULL_SCREEN]", 16, 9);
    public static final AspectRatio RATIO_16_9 = new AspectRatio("[AspectRatio 16:9]", 16, 9);
    public static final AspectRatio RATIO_4_3 = new AspectRatio("[AspectRatio 4:3]", 4, 3);
    public static final AspectRatio RATIO_1_1 = new AspectRatio("[AspectRatio 1:1]", 1, 1);
    public static final AspectRatio PREFERRED_RATIO = RATIO_4_3;
    public static final AspectRatio SECONDARY_RATIO = RATIO_16_9;
    public static final AspectRatio DEFAULT = RATIO_4_3;

    private AspectRatioGroup() {
    }
}
