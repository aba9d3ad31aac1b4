/*
 * Single-method callback that receives a Bitmap; it can be a lambda target.
 */
package com.renvozo.chic.glide;

import android.graphics.Bitmap;

public interface BitmapConsumer {
    void accept(Bitmap bitmap);
}
