package com.renvozo.library.media.camera.detector.skin.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants Skin detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface SkinDetectorReceiver : CameraDetectorCallback {
    fun detectSkin(option: com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinOption, state: CameraDetectorState)

    fun canDetectSkin(): Boolean

    fun onSkinResult(result: com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinResult?)
}
