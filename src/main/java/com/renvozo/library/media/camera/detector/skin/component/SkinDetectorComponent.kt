/*
 * Routes skin detection between the detector pipeline and its receivers: canDetect asks a
 * SkinDetectorReceiver whether it wants skin detection, startDetection hands it the skin option
 * with the frame state, and detectWithResult passes on the skin part of the engine result.
 * Receivers of any other type are refused by canDetect and ignored by startDetection.
 */
package com.renvozo.library.media.camera.detector.skin.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/**
 * 肤质检测组件，作用：向节点分发肤质检测选项与结果
 */
class SkinDetectorComponent : AbstractDetectorComponent() {

    override fun startDetection(
        nodesReceiver: CameraDetectorCallback,
        option: MTAiEngineOption,
        detectorFrameData: CameraDetectorState
    ): Long {
        if (nodesReceiver is SkinDetectorReceiver) {
            (nodesReceiver as SkinDetectorReceiver).detectSkin(
                option as MTSkinOption, detectorFrameData
            )
        }
        // Returns 0 in both branches, whether or not a receiver took the option.
        return 0
    }

    override fun canDetect(nodesReceiver: CameraDetectorCallback, detectorFrameData: CameraDetectorState): Boolean {
        if (nodesReceiver is SkinDetectorReceiver) {
            return (nodesReceiver as SkinDetectorReceiver).canDetectSkin()
        }
        return false
    }

    /**
     * Casts without an is-check, so it assumes a SkinDetectorReceiver; the value passed is null
     * when the engine result is null.
     */
    override fun detectWithResult(
        nodesReceiver: CameraDetectorCallback,
        detectedResultCamera: MTCameraDetectorResult,
        detectorFrameData: CameraDetectorState
    ) {
        (nodesReceiver as SkinDetectorReceiver).onSkinResult(detectedResultCamera.result?.skinResult)
    }

    override fun getDetectorTag(): String {
        return "[MTHubAi]skinDetector"
    }

    override fun name(): String {
        return "MTSkinDetectorComponent"
    }
}
