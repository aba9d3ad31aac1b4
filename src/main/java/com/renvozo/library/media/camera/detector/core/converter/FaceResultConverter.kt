package com.renvozo.library.media.camera.detector.core.converter

import android.graphics.PointF
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage

/**
 * Reads per-face data out of the face detector's result for the detectors that depend on it.
 * Each getter gives null when there is no result or no face, so the detector then gets none.
 */
object FaceResultConverter {
    private fun faces(result: MTFaceResult?) = result?.faces?.takeIf { it.isNotEmpty() }

    @JvmStatic
    fun getFacePoints(result: MTFaceResult?): ArrayList<Array<PointF>>? =
        faces(result)?.mapTo(ArrayList()) { it.facePoints ?: arrayOf() }

    @JvmStatic
    fun getFaceIds(result: MTFaceResult?): IntArray? = faces(result)?.map { it.ID }?.toIntArray()

    @JvmStatic
    fun getFaceAges(result: MTFaceResult?): IntArray? = faces(result)?.map { it.age }?.toIntArray()

    @JvmStatic
    fun getFaceGenders(result: MTFaceResult?): IntArray? = faces(result)?.map { it.gender }?.toIntArray()

    @JvmStatic
    fun getVisibility(result: MTFaceResult?): ArrayList<FloatArray>? =
        faces(result)?.mapTo(ArrayList()) { it.visibility ?: FloatArray(0) }

    @JvmStatic
    fun getMouthMasks(result: MTFaceResult?): ArrayList<MTAiEngineImage>? =
        faces(result)?.takeIf { list -> list.all { it.mouthMask != null } }?.mapTo(ArrayList()) { it.mouthMask!! }

    @JvmStatic
    fun getMaskMatrixs(result: MTFaceResult?): ArrayList<FloatArray>? =
        faces(result)?.mapTo(ArrayList()) { it.maskMatrix ?: FloatArray(0) }
}
