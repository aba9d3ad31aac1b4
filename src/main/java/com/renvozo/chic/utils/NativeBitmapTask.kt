/*
 * Holds every input of a spot-removal step and, when a task delivers its result, forwards them
 * together with that result to NativeBitmapProcessorUtil.removeSpots. The Ref holders are passed
 * on as the same objects, so values stored in them are visible to whoever created this task.
 */
package com.renvozo.chic.utils

import com.renvozo.chic.utils.task.TaskCallback
import com.renvozo.core.mbccorelite.InterPoint.InterFacePoint
import com.renvozo.core.mbccorelite.face.FaceData
import com.renvozo.core.types.NativeBitmap
import kotlin.jvm.internal.Ref

class NativeBitmapTask(
    val bitmap: NativeBitmap,
    val tempBitmapRef: Ref.ObjectRef<NativeBitmap?>,
    val pointsRef: Ref.ObjectRef<List<LightPoint>?>,
    val faceListRef: Ref.ObjectRef<List<FaceData>?>,
    val flags: BooleanArray,
    val faceData: FaceData,
    val interFacePoint: InterFacePoint,
    val ratio: Float,
    val successOnly: Boolean,
    val success: (Any?, Any?) -> Unit
) : TaskCallback {
    override fun onResult(result: Any) {
        // The result must be a List<ProcessBean>; any other type throws ClassCastException here,
        // and element types are not checked at runtime.
        NativeBitmapProcessorUtil.removeSpots(bitmap, tempBitmapRef, pointsRef, faceListRef,
            flags, faceData, interFacePoint, ratio, successOnly, success, result as List<ProcessBean>)
    }
}
