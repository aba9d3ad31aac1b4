/*
 * Routes skin BCC detection between the detector pipeline and its receivers: canDetect lets a
 * SkinBccDetectorReceiver decide whether to run, startDetection hands it the MTSkinBCCOption with
 * the frame state, and detectWithResult passes on the BCC part of the engine result. Only the
 * first two methods check the receiver type.
 */
package com.renvozo.library.media.camera.detector.skinbcc.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.mtlab.MTAiInterface.MTSkinBCCModule.MTSkinBCCOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/**
 * 肤质BCC检测组件，作用：向节点分发肤质BCC检测选项与结果
 */
class SkinBccDetectorComponent : AbstractDetectorComponent() {

    override fun startDetection(
        nodesReceiver: CameraDetectorCallback,
        option: MTAiEngineOption,
        detectorFrameData: CameraDetectorState
    ): Long {
        // A receiver without the BCC interface is passed over, and the method still returns 0.
        if (nodesReceiver is SkinBccDetectorReceiver) {
            (nodesReceiver as SkinBccDetectorReceiver).detectSkinBcc(
                option as MTSkinBCCOption, detectorFrameData
            )
        }
        return 0
    }

    override fun canDetect(nodesReceiver: CameraDetectorCallback, detectorFrameData: CameraDetectorState): Boolean {
        if (nodesReceiver is SkinBccDetectorReceiver) {
            return (nodesReceiver as SkinBccDetectorReceiver).canDetectSkinBcc()
        }
        // Any other receiver type never runs skin BCC detection.
        return false
    }

    /**
     * Assumes a SkinBccDetectorReceiver because of the unchecked cast; passes null when the engine
     * result is null.
     */
    override fun detectWithResult(
        nodesReceiver: CameraDetectorCallback,
        detectedResultCamera: MTCameraDetectorResult,
        detectorFrameData: CameraDetectorState
    ) {
        (nodesReceiver as SkinBccDetectorReceiver).onSkinBccResult(detectedResultCamera.result?.skinBCCResult)
    }

    override fun getDetectorTag(): String {
        return "[MTHubAi]skinBccDetector"
    }

    override fun name(): String {
        return "MTSkinBCCDetectorComponent"
    }
}
