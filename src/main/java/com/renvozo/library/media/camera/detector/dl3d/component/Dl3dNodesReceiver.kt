package com.renvozo.library.media.camera.detector.dl3d.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants Dl3d detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface Dl3dNodesReceiver : CameraDetectorCallback {
    fun configureDl3dOption(option: com.renvozo.mtlab.MTAiInterface.MTDL3DModule.MTDL3DOption, state: CameraDetectorState)

    fun isDl3dDetectRequired(): Boolean

    fun onDl3dDetected(result: com.renvozo.mtlab.MTAiInterface.MTDL3DModule.MTDL3DResult?)
}
