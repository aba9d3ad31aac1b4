/*
 * Holds preview layout settings together with an enabled flag and a delay. It also exposes a
 * shared default instance that uses a 5:4 preview ratio and a zero delay.
 */
package com.renvozo.library.chic.camera.config

import com.renvozo.chic.utils.StoragePaths
import com.renvozo.library.media.camera.common.AspectRatio

open class CameraConfig(
    val previewParamConfig: PreviewParamConfig, val enabled: Boolean, val delay: Long
) {
    /**
     * Reads the temp directory from StoragePaths on every access, and subclasses may override it.
     */
    open val tempPath: String
        get() = StoragePaths.getTempDir()

    // allow subtype override this
    open val isAvailable: Boolean
        get() = true

    var state = "off"

    companion object {
        /** default camera config */
        var instance: CameraConfig = CameraConfig(
                PreviewParamConfig(AspectRatio("[AspectRatio 5:4]", 5f, 4f)), true, 0
        )
            /**
             * Only this class can replace the shared default.
             */
            private set
    }
}
