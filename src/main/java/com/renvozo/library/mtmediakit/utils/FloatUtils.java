/*
 * Compares floats within a tolerance of 1e-6 and checks that a float is neither NaN nor infinite.
 * NumberUtils builds its set-value test on isFinite.
 */
package com.renvozo.library.mtmediakit.utils;

/**
 * Float comparisons with a small tolerance.
 */
public final class FloatUtils {
    private static final float EPSILON = 1e-6f;

    private FloatUtils() {
    }

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean isFinite(float value) {
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }
}
