package com.renvozo.library.account.capture.data;

import android.graphics.Bitmap;

/**
 * Hands the card camera's picture to the confirm screen (too large for an intent).
 */
public final class CapturedBitmapHolder {
    private static final CapturedBitmapHolder INSTANCE = new CapturedBitmapHolder();

    private Bitmap bitmap;

    private CapturedBitmapHolder() {
    }

    public static CapturedBitmapHolder getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
