/*
 * Sends the new-theme popup's click and exposure events to AnalyticsWrapper under the "相机卡片ID"
 * key. The id comes from CameraEventTracker.materialIdOf, so a null material reports the default
 * local material id.
 */
package com.renvozo.chic.basecamera.helper

import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.utils.analytics.AnalyticsWrapper

/**
 * 新主题弹窗事件埋点追踪器
 */
object ThemePopupTracker {

    /**
     * 追踪弹窗点击事件
     */
    fun trackPopupClick(material: ShopMaterial?, clickType: String) {
        val params = mapOf(
            "相机卡片ID" to CameraEventTracker.materialIdOf(material),
            "click_type" to clickType
        )
        AnalyticsWrapper.trackEventMap("new_theme_popup_click", params)
    }

    /**
     * 追踪弹窗曝光事件
     */
    fun trackPopupExposure(material: ShopMaterial?) {
        AnalyticsWrapper.trackEventPair(
            "new_theme_popup_exp",
            "相机卡片ID",
            CameraEventTracker.materialIdOf(material)
        )
    }
}
