/*
 * Keeps a local MTSubAppOptions in step with SubRequest. setDebug and setAppId update the option
 * and forward it to SubRequest, while setGid only forwards.
 */
package com.renvozo.library.mtsub.facade.config

import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.core.api.SubRequest

/**
 * 请求会话管理
 */
internal object SubSession {

    private var options = MTSubAppOptions.Builder().build()

    fun setGid(gid: String) {
        SubRequest.setGid(gid)
    }

    fun setDebug(debug: Boolean) {
        options.debug = debug
        SubRequest.setDebug(debug)
    }

    fun setAppId(appId: String?) {
        options.appId = appId
        SubRequest.setAppId(options.appId)
    }

}
