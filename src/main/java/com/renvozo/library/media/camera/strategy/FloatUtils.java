/*
 * Tests whether two floats differ by strictly less than 0.05.
 */
package com.renvozo.library.media.camera.strategy;

public class FloatUtils {

    public static boolean approxEquals(float value, float target) {
        return Math.abs(value - target) < 0.05f;
    }
}
