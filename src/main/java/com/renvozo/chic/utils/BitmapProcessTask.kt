/*
 * Wraps one call to NativeBitmapProcessorUtil.detectNevusAndGlassMasks as a Task, holding every
 * argument from construction so the work runs only when execute is called.
 */
package com.renvozo.chic.utils

import com.renvozo.chic.utils.task.Task
import com.renvozo.core.mbccorelite.InterPoint.InterFacePoint
import com.renvozo.core.mbccorelite.face.FaceData
import com.renvozo.core.types.NativeBitmap
import kotlin.jvm.internal.Ref

/**
 * 在任务中调用NativeBitmapProcessorUtil处理图像
 */
class BitmapProcessTask(
        val bitmapHolder: Ref.ObjectRef<Any?>,
        val bitmap: NativeBitmap,
        val faceData: FaceData,
        val interPoint: InterFacePoint,
        val resultHolder: Ref.ObjectRef<Any?>,
        val flags: BooleanArray
) : Task {
    /**
     * Both holders are passed through unchanged, so whatever the utility stores in bitmapHolder or
     * resultHolder is visible to whoever built the task; the return value is the utility's own.
     */
    override fun execute(): Any? {
        return NativeBitmapProcessorUtil.detectNevusAndGlassMasks(
                bitmapHolder, bitmap, faceData, interPoint, resultHolder, flags
        )
    }
}
