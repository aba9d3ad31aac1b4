package com.renvozo.library.util.bitmap;

import android.graphics.Bitmap;

public class BitmapUtils {
    public static boolean isAvailable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }
}
