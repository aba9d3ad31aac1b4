// Stand-in for the native imaging core's photo segmentation: skin is marked by a plain colour rule, no body segmentation runs (none found).
package com.renvozo.core.mbccorelite.util.detect;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegment;

import java.nio.ByteBuffer;

public class MBCPhotoSegment {
    /**
     * A grey mask of the picture's size: white where the pixel's colour is skin-like (red above
     * green above blue, red over 95), black elsewhere.
     */
    public static NativeBitmap detectSkinWithNativeBitmap(NativeBitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap image = bitmap.getImage();
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int r = (pixels[i] >> 16) & 0xff;
            int g = (pixels[i] >> 8) & 0xff;
            int b = pixels[i] & 0xff;
            boolean skin = r > 95 && g > 40 && b > 20 && r > g && g > b && r - b > 15;
            pixels[i] = skin ? 0xffffffff : 0xff000000;
        }
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mask.setPixels(pixels, 0, w, 0, 0, w, h);
        return NativeBitmap.createBitmap(mask);
    }

    public static NativeBitmap detectFullBodyWithNativeBitmap(NativeBitmap bitmap, boolean highQuality) {
        return null;
    }

    /**
     * One byte a pixel, the mask's grey level.
     */
    public static MTSegment byteBufferToSegment(NativeBitmap mask) {
        if (mask == null || mask.isRecycled()) {
            return null;
        }
        Bitmap image = mask.getImage();
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h);
        for (int pixel : pixels) {
            buffer.put((byte) (pixel & 0xff));
        }
        buffer.rewind();
        MTSegment segment = new MTSegment();
        segment.maskDataBuffer = buffer;
        segment.width = w;
        segment.height = h;
        segment.stride = w;
        segment.format = 1;
        return segment;
    }
}
