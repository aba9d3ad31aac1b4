// Stand-in for the AI detection engine's image: RGBA bytes with a size, made from a Bitmap.
package com.renvozo.mtlab.MTAiInterface.common;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class MTAiEngineImage {
    private ByteBuffer buffer;
    private int width;
    private int height;

    public static MTAiEngineImage createImageFromBitmap(Bitmap bitmap) {
        MTAiEngineImage image = new MTAiEngineImage();
        if (bitmap != null) {
            image.width = bitmap.getWidth();
            image.height = bitmap.getHeight();
            image.buffer = ByteBuffer.allocateDirect(image.width * image.height * 4);
            bitmap.copyPixelsToBuffer(image.buffer);
            image.buffer.rewind();
        }
        return image;
    }

    public static MTAiEngineImage createImageFromFormatByteBuffer(int width, int height, ByteBuffer buffer, int format, int orientation, int stride) {
        MTAiEngineImage image = new MTAiEngineImage();
        image.width = width;
        image.height = height;
        image.buffer = buffer;
        return image;
    }

    public ByteBuffer getImageByteBuffer() {
        return buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void release() {
        buffer = null;
        width = 0;
        height = 0;
    }
}
