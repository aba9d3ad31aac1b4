package com.renvozo.library.media.camera.detector.core.converter

import com.renvozo.mtlab.MTAiInterface.MTInstanceSegmentModule.MTInstanceSegmentResult
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegment
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage

/**
 * Turns a segment's mask data into an engine image for the detectors that take a mask as input;
 * null when there is no segment or no mask data.
 */
object SegmentMaskConverter {
    @JvmStatic
    fun toMask(segment: MTSegment?): MTAiEngineImage? {
        val data = segment?.maskDataBuffer ?: return null
        return MTAiEngineImage.createImageFromFormatByteBuffer(segment.width, segment.height, data, segment.format, 0, segment.stride)
    }

    /**
     * The first instance's mask.
     */
    @JvmStatic
    fun toInpaintingMask(result: MTInstanceSegmentResult?): MTAiEngineImage? = toMask(result?.segments?.firstOrNull())
}
