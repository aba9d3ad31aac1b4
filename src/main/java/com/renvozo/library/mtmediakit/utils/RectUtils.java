package com.renvozo.library.mtmediakit.utils;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.media.mtmvcore.MTMVConfig;

/**
 * Turns a rectangle into its corner points and back, and canvas points into 0..1 fractions.
 */
public class RectUtils {
    /**
     * Top-left, top-right, bottom-right, bottom-left.
     */
    public static PointF[] rectToPoints(RectF rect) {
        return new PointF[]{new PointF(rect.left, rect.top), new PointF(rect.right, rect.top),
                new PointF(rect.right, rect.bottom), new PointF(rect.left, rect.bottom)};
    }

    /**
     * Divides canvas pixels by the canvas (MV) size; without a size the points stay as they are.
     */
    public static void normalizePoints(PointF[] points) {
        int width = MTMVConfig.getMVSizeWidth();
        int height = MTMVConfig.getMVSizeHeight();
        if (points == null || width <= 0 || height <= 0) {
            return;
        }
        for (PointF point : points) {
            point.set(point.x / width, point.y / height);
        }
    }

    /**
     * Sets the rectangle to the bounds of the points.
     */
    public static void applyPointsToRect(PointF[] points, RectF rect) {
        if (points == null || points.length == 0) {
            return;
        }
        rect.set(points[0].x, points[0].y, points[0].x, points[0].y);
        for (PointF point : points) {
            rect.union(point.x, point.y);
        }
    }
}
