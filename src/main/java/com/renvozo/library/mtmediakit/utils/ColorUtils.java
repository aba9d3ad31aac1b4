package com.renvozo.library.mtmediakit.utils;

import android.graphics.Color;

/**
 * Colour strings to the red, green, blue and alpha channels the engine takes.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * "#RRGGBB" or "#AARRGGBB" to {r, g, b, a}.
     */
    public static int[] parseColor(String color) {
        int value = Color.parseColor(color);
        return new int[]{Color.red(value), Color.green(value), Color.blue(value), Color.alpha(value)};
    }
}
