package com.renvozo.library.media.camera.detector.core.camera.init

import com.renvozo.library.media.camera.setup.CameraSdkInitializer

/**
 * The AI engine settings the camera SDK was initialised with, as the camera hubs read them: the
 * first AI engine config handed to CameraSdkInitializer, and no cloud models or init parameters.
 */
class MTCameraDetectorInitManager private constructor() {

    class CloudConfig {
        var node: String? = null
        val models: Map<String?, String?> = HashMap()
        val modelLists: Map<String?, Map<String?, String?>?>? = null
    }

    fun cameraAiEngineConfig(): AiEngineInitConfig? =
        CameraSdkInitializer.getAiEngineConfigs().firstOrNull { it is AiEngineInitConfig } as AiEngineInitConfig?

    fun getEngineInitConfig(): AiEngineInitConfig? = cameraAiEngineConfig()

    fun carmeraCloudConfig(): CloudConfig? = null

    fun getDetectorInitParams(): DetectorInitParams? = null

    companion object {
        val instance: MTCameraDetectorInitManager by lazy { MTCameraDetectorInitManager() }
    }
}
