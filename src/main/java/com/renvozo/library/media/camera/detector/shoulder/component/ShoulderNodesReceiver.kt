package com.renvozo.library.media.camera.detector.shoulder.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants Shoulder detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface ShoulderNodesReceiver : CameraDetectorCallback {
    fun detectShoulder(option: com.renvozo.mtlab.MTAiInterface.MTShoulderModule.MTShoulderOption, state: CameraDetectorState)

    fun isShoulderReady(): Boolean

    fun setShoulderResult(result: com.renvozo.mtlab.MTAiInterface.MTShoulderModule.MTShoulderResult?)
}
