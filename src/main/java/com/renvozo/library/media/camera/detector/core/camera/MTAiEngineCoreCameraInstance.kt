/*
 * Builds the one engine manager shared by camera detection and configures it from the init
 * manager's camera settings. The SYNCHRONIZED lazy companion instance creates the object on first
 * access, and only then does the builder run. The configs are read once at that moment, so later
 * changes to the init manager's configs do not reach this manager.
 */
package com.renvozo.library.media.camera.detector.core.camera

import com.renvozo.library.media.camera.detector.core.MTAiEngineManager
import com.renvozo.library.media.camera.detector.core.camera.init.MTCameraDetectorInitManager
import com.renvozo.library.media.common.model.ModelConfig
import kotlin.LazyThreadSafetyMode

internal open class MTAiEngineCoreCameraInstance private constructor() {

    val engineManager: MTAiEngineManager = MTAiEngineManager.Builder(2).run {

        setAuthEnabled(true)

        setEnginePrefix("MTCameraHub-Cl")

        // With no engine config, setDetectEnabled is skipped and the builder keeps its own
        // default.
        val config = MTCameraDetectorInitManager.instance.cameraAiEngineConfig()
        config?.let {
            setDetectEnabled(config.isEnabled)
        }

        val cloudConfig = MTCameraDetectorInitManager.instance.carmeraCloudConfig()
        // A model config is set only when a cloud config exists. Single entries with a null key,
        // name, test or URL are dropped one at a time, so one bad entry does not fail the whole
        // config.
        if (cloudConfig != null) {
            val params = ModelConfig()
            cloudConfig.node?.let {
                params.setNode(it)
            }
            for ((key, value) in cloudConfig.models) {
                if (key != null && value != null) {
                    params.addModel(key, value)
                }
            }

            cloudConfig.modelLists?.let { modelLists ->
                for ((modelName, modelSet) in modelLists) {
                    modelSet?.let {
                        // Each inner entry is read as URL to A/B test name, but it is passed in
                        // the order name, test, URL.
                        for ((modelUrl, abTestName) in modelSet) {
                            if (modelName != null && abTestName != null && modelUrl != null) {
                                params.addModelToList(modelName, abTestName, modelUrl)
                            }
                        }
                    }
                }
            }

            setModelConfig(
                params
            )
        }
        build()
    }

    companion object {

        val instance: MTAiEngineCoreCameraInstance
                by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MTAiEngineCoreCameraInstance() }
    }
}
