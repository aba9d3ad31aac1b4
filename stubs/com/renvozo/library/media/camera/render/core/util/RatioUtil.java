// Stand-in for the camera SDK's ratio helper: the renderer's frame ratio type for an aspect ratio (1 for 1:1, 2 for 4:3, 3 for 16:9, 4 for full screen, 0 otherwise).
package com.renvozo.library.media.camera.render.core.util;

import com.renvozo.library.media.camera.common.AspectRatio;

public class RatioUtil {
    public static int toRatioType(AspectRatio ratio) {
        float value = ratio.value();
        if (Math.abs(value - 1f) < 0.01f) {
            return 1;
        }
        if (Math.abs(value - 4f / 3f) < 0.01f || Math.abs(value - 3f / 4f) < 0.01f) {
            return 2;
        }
        if (Math.abs(value - 16f / 9f) < 0.01f || Math.abs(value - 9f / 16f) < 0.01f) {
            return 3;
        }
        return value > 0 ? 4 : 0;
    }
}
