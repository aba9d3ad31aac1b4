package com.renvozo.core.mbccorelite.util.detect;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegment;

import java.nio.ByteBuffer;

/**
 * Segment masks of a photo.
 */
public final class MBCPhotoSegment {

    private MBCPhotoSegment() {
    }

    /**
     * A gray mask bitmap as a segment: one byte a pixel, rows of its width. Null for a missing or
     * recycled bitmap.
     */
    public static MTSegment byteBufferToSegment(NativeBitmap mask) {
        if (mask == null || mask.isRecycled() || mask.getWidth() <= 0 || mask.getHeight() <= 0) {
            return null;
        }
        int width = mask.getWidth();
        int height = mask.getHeight();
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height);
        mask.copyPixelsToBuffer(buffer);
        MTSegment segment = new MTSegment();
        segment.maskDataBuffer = buffer;
        segment.width = width;
        segment.height = height;
        segment.stride = width;
        return segment;
    }

    /**
     * A grey mask of the picture's size: white where the pixel's colour is skin-like (red above
     * green above blue, red over 95), black elsewhere. Null for a missing or recycled bitmap.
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

    /**
     * No body segmentation engine runs here, so no body is found.
     */
    public static NativeBitmap detectFullBodyWithNativeBitmap(NativeBitmap bitmap, boolean highQuality) {
        return null;
    }
}
