package com.renvozo.library.media.camera.detector.skinbcc.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants SkinBcc detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface SkinBccDetectorReceiver : CameraDetectorCallback {
    fun detectSkinBcc(option: com.renvozo.mtlab.MTAiInterface.MTSkinBCCModule.MTSkinBCCOption, state: CameraDetectorState)

    fun canDetectSkinBcc(): Boolean

    fun onSkinBccResult(result: com.renvozo.mtlab.MTAiInterface.MTSkinBCCModule.MTSkinBCCResult?)
}
