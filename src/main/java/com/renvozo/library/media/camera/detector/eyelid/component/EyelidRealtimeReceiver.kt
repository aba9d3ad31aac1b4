package com.renvozo.library.media.camera.detector.eyelid.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants EyelidRealtime detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface EyelidRealtimeReceiver : CameraDetectorCallback {
    fun configureEyelidOption(option: com.renvozo.mtlab.MTAiInterface.MTEyelidRealtimeModule.MTEyelidRealtimeOption, state: CameraDetectorState)

    fun isEyelidRealtimeRequired(): Boolean

    fun onEyelidRealtimeResult(result: com.renvozo.mtlab.MTAiInterface.MTEyelidRealtimeModule.MTEyelidRealtimeResult?)
}
