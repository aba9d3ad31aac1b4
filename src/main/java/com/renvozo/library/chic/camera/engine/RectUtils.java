/*
 * Converts a normalized rectangle into its pixel width and height within a preview.
 */
package com.renvozo.library.chic.camera.engine;

import android.graphics.RectF;

public class RectUtils {

    /**
     * Height comes before width in the arguments; edges are scaled and truncated before
     * subtracting, so (0.25,0.1,0.75,0.6) at width 1000, height 800 gives {500, 400}; null gives
     * {0, 0}.
     */
    public static int[] toPixelSize(RectF normalizedRectF, int previewHeight, int previewWidth) {
        int[] pixelRectF = new int[2];
        if (normalizedRectF == null) {
            return pixelRectF;
        }

        int left = (int) (normalizedRectF.left * previewWidth);
        int top = (int) (normalizedRectF.top * previewHeight);
        int right = (int) (normalizedRectF.right * previewWidth);
        int bottom = (int) (normalizedRectF.bottom * previewHeight);
        pixelRectF[0] = right - left;
        pixelRectF[1] = bottom - top;
        return pixelRectF;
    }
}
