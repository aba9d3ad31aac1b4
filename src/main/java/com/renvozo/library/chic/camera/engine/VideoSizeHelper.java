package com.renvozo.library.chic.camera.engine;

import android.graphics.RectF;

/**
 * 视频尺寸计算。
 */
public class VideoSizeHelper {
    /**
     * The part of a width x height frame that a crop rect in 0..1 coordinates covers, rounded down
     * to even sides as video encoders need. A null rect keeps the whole frame.
     */
    public static int[] calculateCropSize(RectF cropRect, int width, int height) {
        if (cropRect == null) {
            return new int[]{width, height};
        }
        int w = (int) (width * cropRect.width());
        int h = (int) (height * cropRect.height());
        return new int[]{w / 2 * 2, h / 2 * 2};
    }
}
