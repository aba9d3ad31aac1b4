package com.renvozo.library.media.camera.detector.skinmicro.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants SkinMicro detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface SkinMicroDetectorReceiver : CameraDetectorCallback {
    fun detectSkinMicro(option: com.renvozo.mtlab.MTAiInterface.MTSkinMicroModule.MTSkinMicroOption, state: CameraDetectorState)

    fun canDetectSkinMicro(): Boolean

    fun onSkinMicroResult(result: com.renvozo.mtlab.MTAiInterface.MTSkinMicroModule.MTSkinMicroResult?)
}
