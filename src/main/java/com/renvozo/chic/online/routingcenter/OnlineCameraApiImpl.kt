/*
 * Answers the online camera module's config request by passing it to CameraConfigFactory, and is
 * registered as the MODULE_ONLINE_CAMERA proxy.
 */
package com.renvozo.chic.online.routingcenter

import androidx.annotation.Keep
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.online.config.CameraConfigFactory
import com.renvozo.chic.routingcenter.ModuleOnlineCameraApi
import com.renvozo.library.lotus.base.LotusProxy

@Keep
@LotusProxy("MODULE_ONLINE_CAMERA")
class OnlineCameraApiImpl : ModuleOnlineCameraApi {

    /**
     * A null config, or any type other than BaseCameraConfig, yields null without calling the
     * factory.
     */
    override fun createOnlineCameraConfig(id: String, config: Any?): Any? = when (config) {
        is BaseCameraConfig -> CameraConfigFactory.createConfig(id, config)
        else -> null
    }
}
