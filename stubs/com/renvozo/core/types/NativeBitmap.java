// Stand-in for the native imaging library's bitmap: it holds an android Bitmap.
package com.renvozo.core.types;

import android.graphics.Bitmap;

public class NativeBitmap {
    private Bitmap image;

    public static NativeBitmap createBitmap() {
        return new NativeBitmap();
    }

    public static NativeBitmap createBitmap(int width, int height) {
        NativeBitmap nb = new NativeBitmap();
        nb.image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return nb;
    }

    public static NativeBitmap createBitmap(Bitmap bitmap) {
        NativeBitmap nb = new NativeBitmap();
        nb.setImage(bitmap);
        return nb;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public Bitmap getImage() {
        return image;
    }

    public int getWidth() {
        return image == null ? 0 : image.getWidth();
    }

    public int getHeight() {
        return image == null ? 0 : image.getHeight();
    }

    public NativeBitmap scale(int width, int height) {
        NativeBitmap nb = new NativeBitmap();
        if (image != null) {
            nb.image = Bitmap.createScaledBitmap(image, width, height, true);
        }
        return nb;
    }

    public NativeBitmap copy() {
        return createBitmap(image);
    }

    public boolean isRecycled() {
        return image == null || image.isRecycled();
    }

    public void recycle() {
        if (image != null) {
            image.recycle();
        }
        image = null;
    }

    public void copyPixelsFromBuffer(java.nio.ByteBuffer buffer) {
        if (image != null && buffer != null) {
            buffer.rewind();
            image.copyPixelsFromBuffer(buffer);
        }
    }

    /**
     * Writes one byte a pixel, row by row: the alpha of an ALPHA_8 image, else the red channel of
     * the gray image.
     */
    public void copyPixelsToBuffer(java.nio.ByteBuffer buffer) {
        if (image == null || buffer == null) {
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] row = new int[width];
        boolean alpha = image.getConfig() == Bitmap.Config.ALPHA_8;
        for (int y = 0; y < height && buffer.remaining() > 0; y++) {
            image.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width && buffer.remaining() > 0; x++) {
                buffer.put((byte) (alpha ? row[x] >>> 24 : (row[x] >> 16) & 0xff));
            }
        }
        buffer.rewind();
    }
}
