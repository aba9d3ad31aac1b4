// Stand-in for the camera SDK's module manager: holds the init settings that CameraSdkInitializer was given.
package com.renvozo.library.media.camera.module.manager

import com.renvozo.library.media.camera.setup.CameraInitConfig

class ModuleManager private constructor() {
    var config: CameraInitConfig = CameraInitConfig()

    companion object {
        private val instance = ModuleManager()

        fun getInstance(): ModuleManager = instance
    }
}
