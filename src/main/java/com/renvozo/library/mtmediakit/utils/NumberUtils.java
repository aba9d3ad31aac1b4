package com.renvozo.library.mtmediakit.utils;

/**
 * Checks on numbers that the engine marks as unset.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /**
     * A value is set when it is a finite number other than the -Float.MAX_VALUE marker.
     */
    public static boolean isValid(float value) {
        return FloatUtils.isFinite(value) && value != -Float.MAX_VALUE;
    }

    public static boolean isValidFloat(float value) {
        return isValid(value);
    }
}
