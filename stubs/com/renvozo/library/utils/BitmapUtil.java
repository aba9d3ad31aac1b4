// Stand-in for the maker's effects-utility bitmap helper.
package com.renvozo.library.utils;

import android.graphics.Bitmap;
import android.util.Pair;

public class BitmapUtil {
    /**
     * Scales the bitmap down so that its longer side is at most maxSize; the pair holds the bitmap
     * (the same one when it already fits, or maxSize is not positive) and the scale applied.
     */
    public static Pair<Bitmap, Float> limitToMaxSize(Bitmap bitmap, int maxSize) {
        if (bitmap == null || maxSize <= 0) {
            return new Pair<>(bitmap, 1f);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return new Pair<>(bitmap, 1f);
        }
        float scale = maxSize / (float) longer;
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return new Pair<>(Bitmap.createScaledBitmap(bitmap, width, height, true), scale);
    }
}
