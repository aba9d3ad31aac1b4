package com.renvozo.library.util.display;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to pixels of a context's display.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
