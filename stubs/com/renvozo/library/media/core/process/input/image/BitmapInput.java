// Stand-in for the camera SDK's bitmap input of an image hub: the picture to render and whether it is the original frame.
package com.renvozo.library.media.core.process.input.image;

import android.graphics.Bitmap;

public class BitmapInput extends ProcessInput {
    private final Bitmap bitmap;
    private final boolean originalFrame;

    public BitmapInput(Bitmap bitmap, boolean originalFrame) {
        this.bitmap = bitmap;
        this.originalFrame = originalFrame;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
