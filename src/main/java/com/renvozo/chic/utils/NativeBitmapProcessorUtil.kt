/*
 * Turns a captured bitmap into spot-removal and depth-of-field results, delivered through
 * callbacks. processResultNativeBitmap wraps the bitmap as a NativeBitmap, runs face detection
 * and, depending on its flags, calls removeSpotsAsync and applyDefocus. When faces are present,
 * removeSpotsAsync runs skin segmentation and nevus/glasses detection as two concurrent tasks.
 * Those tasks write into shared Ref.ObjectRef holders that processSpotRemoval reads in the
 * runConcurrent callback. The source may be rotated before detection and must be rotated back
 * afterwards, and masks are sized by scaleForMask against the mutable maxMaskSize.
 */
package com.renvozo.chic.utils

import android.graphics.Bitmap
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.utils.task.runConcurrent
import com.renvozo.core.mbccorelite.InterPoint.InterFacePoint
import com.renvozo.core.mbccorelite.MTProcessor.BlurProcessor
import com.renvozo.core.mbccorelite.MTProcessor.ImageEditProcessor
import com.renvozo.core.mbccorelite.MTProcessor.MBCRemoveSpotsProcessor
import com.renvozo.core.mbccorelite.face.FaceData
import com.renvozo.core.mbccorelite.util.detect.FaceDetectorHelper
import com.renvozo.core.mbccorelite.util.detect.MBCPhotoSegment
import com.renvozo.core.types.NativeBitmap
import com.renvozo.library.account.camera.library.g
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.bitmap.BitmapUtils
import kotlin.jvm.internal.Ref

object NativeBitmapProcessorUtil {

    private fun detectSkinMaskIfNeeded(
        skinMask: Ref.ObjectRef<NativeBitmap?>,
        skinMaskInput: NativeBitmap?,
        oriBitmap: NativeBitmap,
    ) {
        // A valid caller-supplied mask is used as is; otherwise skin is segmented on a copy scaled
        // by scaleForMask, which is recycled once the mask exists.
        skinMask.element = skinMaskInput
        if (!NativeBitmapUtils.isBitmapValid(skinMask.element)) {
            val maskBitmap = scaleForMask(oriBitmap)
            skinMask.element = MBCPhotoSegment.detectSkinWithNativeBitmap(maskBitmap)
            NativeBitmapUtils.recycleBitmap(maskBitmap)
        }
    }

    private fun computeNevusAndGlassMasks(
        nevusMask: Ref.ObjectRef<NativeBitmap?>,
        oriBitmap: NativeBitmap?,
        data: FaceData?,
        point: InterFacePoint,
        glassMask: Ref.ObjectRef<NativeBitmap?>,
        hasGlasses: BooleanArray,
    ) {
        // Both detectors read the same source, face data and point set; hasGlasses has one slot
        // per detected face and is later passed to autoRemoveSpots.
        nevusMask.element = MBCRemoveSpotsProcessor.nevusDetector(oriBitmap, data, point)
        glassMask.element = MBCRemoveSpotsProcessor.glassesDetector(oriBitmap, hasGlasses, data, point)
    }

    private fun processSpotRemoval(
        oriBitmap: NativeBitmap?,
        skinMask: Ref.ObjectRef<NativeBitmap?>,
        nevusMask: Ref.ObjectRef<NativeBitmap?>,
        glassMask: Ref.ObjectRef<NativeBitmap?>,
        hasGlasses: BooleanArray,
        data: FaceData?,
        point: InterFacePoint,
        threshold: Float,
        flip: Boolean,
        invoke: (NativeBitmap?, NativeBitmap?) -> Unit,
        resBitmap: List<*>?,
    ) {
        // Receives the task result list from runConcurrent; a null or empty list returns without
        // running removal or calling invoke.
        if (resBitmap.isNullOrEmpty()) {
            return
        }

        val fbeBitmap = com.renvozo.core.mbccorelite.MTProcessor.MBCRemoveSpotsProcessor.autoRemoveSpots(
            oriBitmap,
            skinMask.element,
            nevusMask.element,
            glassMask.element,
            hasGlasses,
            data,
            point,
            true,
            false,
            threshold
        )
        // Nevus and glasses masks are needed only by autoRemoveSpots and are recycled here, while
        // the skin mask is handed to invoke, so the callback takes it over.
        nevusMask.element?.recycle()
        glassMask.element?.recycle()

        // 再次旋转原图，与检测前的旋转对应
        if (flip) {
            // flip carries !billfishFree from removeSpotsAsync, the same condition that rotated
            // the source before detection.
            ImageEditProcessor.rotate(oriBitmap, 2);
        }
        invoke(fbeBitmap, skinMask.element)

    }

    /**
     * 蒙版
     * 缩放到long edge 640的区间，持平缩放
     *
     * @param input
     * @return
     */
    private fun scaleForMask(input: NativeBitmap): NativeBitmap {
        val width: Int
        val height: Int
        // Only the longer edge is capped at maxMaskSize and the other is scaled to match: 1280x960
        // with 640 gives 640x(640*960/1280) = 640x480, and 900x1200 gives 480x640.
        if (input.getWidth() > input.getHeight() && input.getWidth() > maxMaskSize) {
            width = maxMaskSize
            height = (maxMaskSize.toFloat() * input.getHeight() / input.getWidth()).toInt()
        } else if (input.getHeight() > input.getWidth() && input.getHeight() > maxMaskSize) {
            height = maxMaskSize
            width = (maxMaskSize.toFloat() * input.getWidth() / input.getHeight()).toInt()
        } else {
            width = input.getWidth()
            height = input.getHeight()
        }
        // Callers recycle the returned bitmap once segmentation is done.
        return input.scale(width, height)
    }

    /**
     * Both fields are mutable and shared by every caller; threshold is the default passed by
     * processResultNativeBitmap, and maxMaskSize bounds every scaleForMask call.
     */
    var threshold = 0.001f
    var maxMaskSize = 640

    fun applyDefocus(oriBitmap: NativeBitmap?, data: FaceData?) {
        // Nothing is returned and the body mask is recycled after defocus, so callers pass the
        // same oriBitmap on afterwards.
        val bodyMask = MBCPhotoSegment.detectFullBodyWithNativeBitmap(oriBitmap, true)

        // 景深处理
        BlurProcessor.defocus(
            oriBitmap,
            data,
            bodyMask,
            "defocus/Kernel/1109.bin",
            "defocus",
            0.5f,
            5,
            false
        )
        bodyMask?.recycle()

    }

    /**
     * 处理轮询美拍的结果，返回美拍结果
     *
     * @param preViewResultBitmap
     * @param detectSpots true增加瑕疵蒙版
     * @param runDefocus true运行景深
     * @param invoke 返回结果；非空增加处理图op0,皮肤蒙版mask，原图oriBitmap这三个参数和NativeBitmap非空
     */
    fun processResultNativeBitmap(
        preViewResultBitmap: Bitmap?,
        detectSpots: Boolean,
        runDefocus: Boolean,
        invoke: (op0: NativeBitmap?, mask: NativeBitmap?, oriBitmap: NativeBitmap?) -> Unit,
    ) {
        // 返回的结果主意判空
        if (!BitmapUtils.isAvailable(preViewResultBitmap)) {
            // Unusable input is reported at once with all three values null.
            invoke.invoke(null, null, null)
            return
        }

        // 是否在主线程调用
        if (AppSwitches.isNetEnvironmentEnabled() && MainThreadUtils.isMainThread()) {
            // Face detection and segmentation below run on the calling thread, so with the switch
            // on, a main-thread call fails here instead.
            throw RuntimeException("!!! processResultNativeBitmap thread error !!!")
        }

        val oriBitmap =
            NativeBitmap.createBitmap(preViewResultBitmap)
        // A null result or zero faces sends removeSpotsAsync down its skin-mask-only path.
        val data =
            FaceDetectorHelper.getInstance()
                .faceDetect(oriBitmap, null, false, false, false)
        if (detectSpots) {
            // Defocus runs inside the completion callback, after spot removal and any rotate-back,
            // and oriBitmap is passed along with the removal result and skin mask.
            removeSpotsAsync(oriBitmap, data, null, threshold) { invokeForResult, skinMask ->
                if (runDefocus) {
                    applyDefocus(oriBitmap, data)
                }
                invoke.invoke(invokeForResult, skinMask, oriBitmap)
            }
        } else if (runDefocus) {
            // Without spot detection, defocus runs on the calling thread and only oriBitmap is
            // delivered.
            applyDefocus(oriBitmap, data)
            invoke.invoke(null, null, oriBitmap)
        }
    }


    /**
     *  如果没有检测到人脸，只计算皮肤蒙版
     *
     * @param nativeBitmap
     * @param data
     * @param skinMaskInput
     * @param threshold FBE参数
     */
    fun removeSpotsAsync(
        nativeBitmap: NativeBitmap?,
        data: FaceData?,
        skinMaskInput: NativeBitmap?,
        threshold: Float,
        onResult: (op0: NativeBitmap?, op1: NativeBitmap?) -> Unit,
    ) {

        // 需要传入合法的bitmap
        if (nativeBitmap == null || nativeBitmap.isRecycled) {
            // A null or recycled bitmap is reported synchronously with two nulls.
            onResult.invoke(null, null)
            return
        }

        // 未识别到人脸
        val faceCount = data?.getFaceCount() ?: 0
        // Without faces only a skin mask is produced: a valid supplied mask is returned
        // synchronously, otherwise one is segmented from a scaled copy and delivered on the main
        // thread.
        if (data == null || faceCount <= 0) {
            if (NativeBitmapUtils.isBitmapValid(skinMaskInput)) {
                onResult.invoke(null, skinMaskInput)
            } else {
                // 没有传入皮肤蒙版的话
                var skinMask: Ref.ObjectRef<NativeBitmap?> = Ref.ObjectRef()

                // 人像分割前
                val input = scaleForMask(nativeBitmap)

                skinMask.element = MBCPhotoSegment.detectSkinWithNativeBitmap(input)
                NativeBitmapUtils.recycleBitmap(input)

                // 主线程刷新
                MainThreadUtils.runOnMainThread {
                    onResult.invoke(null, skinMask.element)
                }
            }
        } else {
            // 以下操作结果共有4个：皮肤蒙版、瑕疵蒙版、眼睛遮罩、是否带有眼镜
            var skinMask: Ref.ObjectRef<NativeBitmap?> = Ref.ObjectRef()
            val nevusMask: Ref.ObjectRef<NativeBitmap?> = Ref.ObjectRef()
            val glassMask: Ref.ObjectRef<NativeBitmap?> = Ref.ObjectRef()
            val point = InterFacePoint()
            // The point set is computed once from the bitmap and face data and is shared by both
            // tasks and the removal step.
            point.run(nativeBitmap, data)
            // 人像分割前
            val billfishFree = g.b(BaseApplication.getApplication())
            if (!billfishFree) {
                // 检测前先旋转原图
                ImageEditProcessor.rotate(nativeBitmap, 2);
            }

            val hasGlasses = BooleanArray(data.getFaceCount()) // 眼镜
            // Each task writes only its own Ref holders; the completion lambda passed to
            // runConcurrent then reads all of them.
            val tasks = ArrayList<com.renvozo.chic.utils.task.Task<Any?>>()
            // 耗时任务一：分割任务
            tasks.add(
                com.renvozo.chic.utils.task.Task<Any?> {
                    detectSkinMaskIfNeeded(skinMask, skinMaskInput, nativeBitmap)
                }
            )

            // 耗时任务二：瑕疵蒙版、眼镜蒙版
            tasks.add(
                com.renvozo.chic.utils.task.Task<Any?> {
                    computeNevusAndGlassMasks(
                        nevusMask, nativeBitmap, data, point, glassMask, hasGlasses
                    )
                }
            )

            // FBE 处理瑕疵
            runConcurrent(
                "TaskCoroutine - autoRemoveSpots",
                { list ->
                    processSpotRemoval(
                        nativeBitmap,
                        skinMask,
                        nevusMask,
                        glassMask,
                        hasGlasses,
                        data,
                        point,
                        threshold,
                        !billfishFree,
                        onResult,
                        list,
                    )
                },
                tasks
            )
        }
    }
}
