// Stand-in for the native imaging core's depth-of-field blur: blurs the picture's pixels outside the body mask with a box blur.
package com.renvozo.core.mbccorelite.MTProcessor;

import android.graphics.Bitmap;

import com.renvozo.core.mbccorelite.face.FaceData;
import com.renvozo.core.types.NativeBitmap;

public class BlurProcessor {
    /**
     * Without a body mask nothing is kept sharp, so nothing is blurred and false is returned.
     */
    public static boolean defocus(NativeBitmap bitmap, FaceData faceData, NativeBitmap bodyMask, String kernelPath,
                                  String materialDir, float alpha, int radius, boolean useGpu) {
        if (bitmap == null || bitmap.isRecycled() || bodyMask == null || bodyMask.isRecycled()) {
            return false;
        }
        Bitmap image = bitmap.getImage();
        int w = image.getWidth();
        int h = image.getHeight();
        Bitmap mask = Bitmap.createScaledBitmap(bodyMask.getImage(), w, h, false);
        int[] src = new int[w * h];
        int[] out = new int[w * h];
        image.getPixels(src, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                if ((mask.getPixel(x, y) & 0xff) > 127) {
                    out[i] = src[i];
                    continue;
                }
                int r = 0, g = 0, b = 0, n = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        int xx = Math.min(w - 1, Math.max(0, x + dx));
                        int yy = Math.min(h - 1, Math.max(0, y + dy));
                        int c = src[yy * w + xx];
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                int a = src[i] & 0xff000000;
                out[i] = a | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        result.setPixels(out, 0, w, 0, 0, w, h);
        bitmap.setImage(result);
        return true;
    }
}
