// Stand-in for the camera SDK's bitmap result of an image hub's render.
package com.renvozo.library.media.core.process.output.image;

import android.graphics.Bitmap;

public class BitmapResult extends ProcessResult {
    private final Bitmap bitmap;

    public BitmapResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
