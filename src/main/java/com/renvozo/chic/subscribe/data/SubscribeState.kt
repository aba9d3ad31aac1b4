/*
 * Wraps a SubscribeData with the display flags for the subscription screen, copying them from its
 * SubscribeEntranceConfig when one is present.
 */
package com.renvozo.chic.subscribe.data

import com.renvozo.library.mtsub.bean.ErrorData

class SubscribeState(val subscribeData: SubscribeData) {
    val productSection = SubscribeRequestHolder()
    val bannerSection = PayInfoHandler()
    var isShowPromotion = false
    var isShowFreeTrial = false
    var isAutoDismiss = true
    var errorData: ErrorData? = null
    var isShowFooter = true
    var isProcessing: Boolean = false
    var style: Int = 0

    companion object Factory {
        fun create(subscribeData: SubscribeData): SubscribeState {
            return SubscribeState(subscribeData)
        }
    }

    /**
     * Runs after the property initializers above it, so config values overwrite the defaults;
     * without config, promotion and free trial stay off, auto-dismiss and footer stay on, and
     * style stays 0.
     */
    init {
        subscribeData.config?.let {
            isShowPromotion = it.fullScreen
            isShowFreeTrial = it.forceShow
            isAutoDismiss = it.closeable
            style = it.type
            isShowFooter = it.enabled
        }
    }
}
