/*
 * Sets up the camera SDK once per process under a lock, with a single default AI model config and
 * debug, log and trace settings all driven by the net environment flag, then runs native init.
 */
package com.renvozo.library.chic.camera

import android.app.Application
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.core.mbccorelite.MBCCoreConfigJni
import com.renvozo.library.ai.init.ModelInitializer
import com.renvozo.library.logging.bridge.LogBridge
import com.renvozo.library.media.camera.detector.core.camera.init.AiEngineInitConfig
import com.renvozo.library.media.camera.setup.CameraInitConfig
import com.renvozo.library.media.camera.setup.CameraSdkInitializer
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.library.util.Debug.Debug

object CameraInitializer {

    private val lock = Any()
    /**
     * Public and writable, and set only after both SDK calls return, so if either throws, the next
     * init call runs the whole setup again.
     */
    var initialized = false

    val tag: String
        get() = TAG

    private const val TAG = "CameraJob"

    fun init(application: Application) {
        synchronized(lock) {
            if (initialized) {
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.s(tag, "initMTCamera = $initialized")
                }
                return
            }
            val millis = System.currentTimeMillis()
            val aiEngineInitConfigList = ArrayList<AiEngineInitConfig>()
            val mtAiEngineInitConfig = ModelInitializer.createDefaultConfig()
            aiEngineInitConfigList.add(mtAiEngineInitConfig)
            val appSwitches = AppSwitches
            if (appSwitches.isNetEnvironmentFlag()) {
                LogBridge.setLogger(CameraLog.getLogger())
            }
            val cameraInitConfig = CameraInitConfig()
            cameraInitConfig.setDebugEnabled(appSwitches.isNetEnvironmentFlag())
            cameraInitConfig.setLogEnabled(appSwitches.isNetEnvironmentFlag())
            cameraInitConfig.setTraceEnabled(appSwitches.isNetEnvironmentFlag())
            // Log level 1 when the flag is on, 0 otherwise.
            cameraInitConfig.setLogLevel(if (appSwitches.isNetEnvironmentFlag()) 1 else 0)
            CameraSdkInitializer.initialize(application, aiEngineInitConfigList, cameraInitConfig, false)
            MBCCoreConfigJni.ndkInit(application)
            initialized = true
        }
    }


}
