package com.renvozo.library.media.camera.detector.core.camera.component

/**
 * Supplies the camera detector components the AI engine component runs.
 */
abstract class DetectorRegistryBase {
    abstract fun createDetectorComponents(): ArrayList<CameraDetectorComponent>
}
