/*
 * Delivers one bitmap together with the timestamp it belongs to.
 */
package com.renvozo.library.mtmediakit.listener;

import android.graphics.Bitmap;

public interface FrameBitmapListener {
    void onFrameBitmap(long timestamp, Bitmap bitmap);
}
