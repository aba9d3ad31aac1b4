/*
 * Routes skin micro detection between the detector pipeline and its receivers: canDetect asks a
 * SkinMicroDetectorReceiver whether to run, startDetection gives it the MTSkinMicroOption and the
 * frame state, and detectWithResult forwards the skin micro part of the engine result. Receivers
 * of other types are refused by canDetect and skipped by startDetection.
 */
package com.renvozo.library.media.camera.detector.skinmicro.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.mtlab.MTAiInterface.MTSkinMicroModule.MTSkinMicroOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/**
 * 脸部皮肤检测组件，作用：向节点分发脸部皮肤检测选项与结果
 */
class SkinMicroDetectorComponent : AbstractDetectorComponent() {

    override fun startDetection(
        nodesReceiver: CameraDetectorCallback,
        option: MTAiEngineOption,
        detectorFrameData: CameraDetectorState
    ): Long {
        // The option is cast only for a skin micro receiver; otherwise nothing is called and 0 is
        // still returned.
        if (nodesReceiver is SkinMicroDetectorReceiver) {
            (nodesReceiver as SkinMicroDetectorReceiver).detectSkinMicro(
                option as MTSkinMicroOption, detectorFrameData
            )
        }
        return 0
    }

    override fun canDetect(nodesReceiver: CameraDetectorCallback, detectorFrameData: CameraDetectorState): Boolean {
        if (nodesReceiver is SkinMicroDetectorReceiver) {
            return (nodesReceiver as SkinMicroDetectorReceiver).canDetectSkinMicro()
        }
        return false
    }

    /**
     * The cast has no is-check, so the receiver must be a SkinMicroDetectorReceiver; null is
     * forwarded when the engine result is null.
     */
    override fun detectWithResult(
        nodesReceiver: CameraDetectorCallback,
        detectedResultCamera: MTCameraDetectorResult,
        detectorFrameData: CameraDetectorState
    ) {
        (nodesReceiver as SkinMicroDetectorReceiver).onSkinMicroResult(detectedResultCamera.result?.skinMicroResult)
    }

    override fun getDetectorTag(): String {
        return "[MTHubAi]skinMicroDetector"
    }

    override fun name(): String {
        return "MTSkinMicroDetectorComponent"
    }
}
