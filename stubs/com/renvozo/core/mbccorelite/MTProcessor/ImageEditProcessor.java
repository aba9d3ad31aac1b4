// Stand-in for the native imaging core's picture editor: turns a bitmap in place by quarter turns.
package com.renvozo.core.mbccorelite.MTProcessor;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.renvozo.core.types.NativeBitmap;

public class ImageEditProcessor {
    /**
     * quarterTurns counts clockwise turns of 90 degrees: 2 turns the picture upside down.
     */
    public static boolean rotate(NativeBitmap bitmap, int quarterTurns) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        Bitmap image = bitmap.getImage();
        Matrix matrix = new Matrix();
        matrix.postRotate(90f * quarterTurns);
        bitmap.setImage(Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true));
        return true;
    }
}
