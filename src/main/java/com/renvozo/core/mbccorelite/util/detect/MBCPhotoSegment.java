package com.renvozo.core.mbccorelite.util.detect;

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
}
