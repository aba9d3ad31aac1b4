/*
 * Configures the segmentation detector for the shared AI engine detector base. Its model map lists
 * the realtime and single-frame segmentation model files by engine key. Options carry both flag
 * bits and a mode, and the mode is set when an option is created. updateOption copies only the
 * flags, while shouldReload takes the base class's reload decision and logs the mode change. After
 * detection, face points are added to the enable option.
 */
package com.renvozo.library.media.camera.detector.segment

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.detector.core.converter.FaceResultConverter
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class SegmentDetector : TypedAiEngineDetector<MTSegmentOption>() {
    companion object {
        // 模型key与模型文件名的映射
        private val modelFiles = mutableMapOf<String, String>().apply {
            this["MTAIENGINE_MODEL_REALTIMESEG_HALFBODY"] = "RealtimeHalfBody.manis" //实时半身模型
            this["MTAIENGINE_MODEL_PHOTOSEG_HALFBODY"] = "PhotoHalfBody.manis" //单帧半身模型
            this["MTAIENGINE_MODEL_REALTIMESEG_WHOLEBODY"] = "RealtimeAllBody.manis" //实时全身模型
            this["MTAIENGINE_MODEL_PHOTOSEG_WHOLEBODY"] = "PhotoFullBody.manis" //单帧全身模型
            this["MTAIENGINE_MODEL_REALTIMESEG_HAIR"] = "RealtimeHair.manis" //实时头发模型
            this["MTAIENGINE_MODEL_PHOTOSEG_HAIR"] = "PhotoHair.manis" //单帧头发模型
            this["MTAIENGINE_MODEL_REALTIMESEG_SKIN"] = "RealtimeSkin.manis" //实时皮肤模型
            this["MTAIENGINE_MODEL_PHOTOSEG_SKIN"] = "PhotoSkin.manis" //单帧皮肤分割
            this["MTAIENGINE_MODEL_REALTIMESEG_SKY"] = "RealtimeSky.manis" //天空实时模型
            this["MTAIENGINE_MODEL_PHOTOSEG_SKY"] = "PhotoSky.manis" //天空单帧模型
            this["MTAIENGINE_MODEL_REALTIMESEG_CW"] = "RealtimeCw.manis" //实时抠图 强洁癖模型  ！！！注意这里是cw 不带s
            this["MTAIENGINE_MODEL_PHOTOSEG_CW"] = "PhotoFullBody.manis" //单帧抠图 强洁癖模型 使用单帧的全身模型
            this["MTAIENGINE_MODEL_REALTIMESEG_FACECONTOUR"] = "PhotoFaceContour.manis" //实时人脸轮廓分割模型
            this["MTAIENGINE_MODEL_PHOTOSEG_FACECONTOUR"] = "PhotoFaceContour.manis" //单帧人脸轮廓模型
            this["MTAIENGINE_MODEL_REALTIMESEG_FACECONTOUR"] = "PhotoFaceContour.manis" //实时人脸轮廓多分割
            this["MTAIENGINE_MODEL_PHOTOSEG_FACECONTOUR"] = "PhotoFaceContour.manis" //单帧人脸轮廓多分割
            this["MTAIENGINE_MODEL_REALTIMESEG_FACIAL"] = "PhotoFace.manis" //实时人脸官能分割
            this["MTAIENGINE_MODEL_PHOTOSEG_FACIAL"] = "PhotoFace.manis" //单帧人脸官能分割
            this["MTAIENGINE_MODEL_REALTIMESEG_HEAD"] = "RealtimeHead.manis" //实时头肩分割
            this["MTAIENGINE_MODEL_PHOTOSEG_HEAD"] = "PhotoHead.manis" //单帧头肩分割
            this["MTAIENGINE_MODEL_REALTIMESEG_MUTI"] = "RealtimeMuti.manis" //实时人体所有身体部位
            this["MTAIENGINE_MODEL_REALTIMESEG_CLOTH"] = "RealtimeCloth.manis" //实时多类服饰分割
        }
    }

    /**
     * Returns true for this detector, whose options carry a mode field set in createOption.
     */
    override fun supportsMode(): Boolean = true

    override fun getDetectorType(): Int = 4

    override fun getDetectorTag(): String = "[MTHubAi]segmentDetector"

    override fun getModelFiles(): Map<String, String> {
        return modelFiles
    }

    override fun resetOption(option: MTAiEngineOption) {
        (option as MTSegmentOption).option = 0
    }

    override fun updateOption(oldOption: MTSegmentOption, newOption: MTSegmentOption) {
        // Only the flag bits are copied, so oldOption keeps its own mode. A flag value of 6 logs
        // as 110.
        oldOption.option = newOption.option
        if (CameraLog.isEnabled()) CameraLog.log(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString((newOption.option)))
    }

    /**
     * Never returns null, and every new option gets mode 2 whatever flags are passed in.
     */
    override fun createOption(option: Long): MTSegmentOption? {
        val o = MTSegmentOption()
        o.option = option
        o.mode = 2
        return o
    }

    override fun applyOption(detectOption: MTAiEngineEnableOption, option: MTSegmentOption?, segmentOption: MTSegmentOption?) {
        // Missing options clear the flags on the engine's current segment option, leaving that
        // object and its mode in place. Otherwise the given option, mode included, replaces it.
        if (option == null || segmentOption == null) {
            detectOption.segmentOption.option = 0L
        } else {
            detectOption.segmentOption = segmentOption
        }
    }

    override fun shouldReload(oldOption: MTSegmentOption, newOption: MTSegmentOption): Boolean {
        // The base class decides whether a reload is needed. This override only logs the old and
        // new mode when that answer is true, and returns the answer unchanged.
        val paramsChanged = super.shouldReload(oldOption, newOption)
        if (paramsChanged) {
            if (CameraLog.isEnabled()) {
                if (CameraLog.isEnabled()) CameraLog.log(getLogTag(), "mode changed from:" + oldOption.mode + " to " + newOption.mode)
            }
        }
        return paramsChanged
    }

    override fun fillFaceResult(option: MTAiEngineEnableOption, result: MTAiEngineResult?) {
        // Runs the base filling first, then sets face points from the face result; a null result
        // gives the converter null. Unlike the inpainting detector, this one sets no mask.
        super.fillFaceResult(option, result)
        option.facePointsList = FaceResultConverter.getFacePoints(result?.faceResult)
    }
}
