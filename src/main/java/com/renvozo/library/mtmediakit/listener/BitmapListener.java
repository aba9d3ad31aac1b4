/*
 * Two callbacks each deliver a bitmap keyed by track ID: ready and updated.
 */
package com.renvozo.library.mtmediakit.listener;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmapReady(int trackId, Bitmap bitmap);

    void onBitmapUpdated(int trackId, Bitmap bitmap);
}
