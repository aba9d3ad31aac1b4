package com.renvozo.library.media.camera.detector.anchorgeneration.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants AnchorGeneration detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface AnchorGenerationNodesReceiver : CameraDetectorCallback {
    val isReady: Boolean

    fun detect(option: com.renvozo.mtlab.MTAiInterface.MTAnchorGenerationModule.MTAnchorGenerationOption, state: CameraDetectorState)

    fun onAnchorGenerationResult(result: com.renvozo.mtlab.MTAiInterface.MTAnchorGenerationModule.MTAnchorGenerationResult?)
}
