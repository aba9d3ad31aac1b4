/*
 * Effect config for the lofi camera that reports an AR config for any online config, even null,
 * and defaults enable to false.
 */
package com.renvozo.chic.lofi.config

import com.renvozo.chic.basecamera.config.EffectConfig
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig

internal class LofiMediaConfig(enable: Boolean = false) : EffectConfig(enable) {
    override fun hasArConfig(onlineConfig: BaseCameraConfig?): Boolean {
        return true
    }
}
