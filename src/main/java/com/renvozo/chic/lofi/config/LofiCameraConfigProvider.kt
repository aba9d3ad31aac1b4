/*
 * Turns an online config into a lofi camera config by passing it to CameraConfigFactory with the
 * lofi generator. A null input returns null at once, and any config produced has saving disabled.
 */
package com.renvozo.chic.lofi.config

import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.ConfigParser
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.online.config.CameraConfigFactory

internal class LofiCameraConfigProvider : ConfigParser {

    /**
     * One generator is held for each provider and reused on every parse.
     */
    private val configCallback = LofiCameraConfigFactory()

    override fun parse(onlineConfig: BaseCameraConfig?): ChicCameraConfig? {
        onlineConfig ?: return null
        return CameraConfigFactory.createConfig("10010", onlineConfig, configCallback)
            ?.apply { saveEnable = false }
    }
}
