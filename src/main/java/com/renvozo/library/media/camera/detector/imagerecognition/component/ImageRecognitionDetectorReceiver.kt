package com.renvozo.library.media.camera.detector.imagerecognition.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants ImageRecognition detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface ImageRecognitionDetectorReceiver : CameraDetectorCallback {
    fun prepareImageRecognitionOption(option: com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule.MTImageRecognitionOption, state: CameraDetectorState)

    fun isImageRecognitionRequired(state: CameraDetectorState): Boolean

    fun onImageRecognitionDetected(result: com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule.MTImageRecognitionResult?, state: CameraDetectorState)
}
