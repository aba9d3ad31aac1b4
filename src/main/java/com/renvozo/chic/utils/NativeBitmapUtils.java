/*
 * Null-tolerant helpers for NativeBitmap: recycleBitmap logs and recycles a non-null bitmap, and
 * isBitmapValid treats both null and already-recycled bitmaps as invalid.
 */
package com.renvozo.chic.utils;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.util.Debug.Debug;

public class NativeBitmapUtils {

    public static void recycleBitmap(NativeBitmap bitmap) {
        if (bitmap != null) {
            Debug.d("NativeBitmap", "clearBitmap=" + bitmap.toString());
            bitmap.recycle();
        }
    }

    public static boolean isBitmapValid(NativeBitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
