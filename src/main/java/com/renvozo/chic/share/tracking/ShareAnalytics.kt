/*
 * Sends share analytics events. Each event gets a fresh insertion-ordered map holding the channel,
 * plus the material id for clicks and successes. getChannelName turns platform ids into display
 * channel names, and getMaterialId supplies the id or an empty string.
 */
package com.renvozo.chic.share.tracking

import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.utils.analytics.AnalyticsWrapper

object ShareAnalytics {

    fun trackChannelClick(platform: String, material: ShopMaterial?) {
        val map = LinkedHashMap<String, String>()
        map["渠道"] = platform
        map["相机卡片ID"] = getMaterialId(material)
        AnalyticsWrapper.trackEventMap("store_page_share_channel_click", map)
    }

    fun trackChannelExposure(platform: String) {
        val map = LinkedHashMap<String, String>()
        map["渠道"] = platform
        AnalyticsWrapper.trackEventMap("store_page_share_channel_exp", map)
    }

    fun trackShareSuccess(platform: String, material: ShopMaterial?) {
        val map = LinkedHashMap<String, String>()
        map["渠道"] = platform
        map["相机卡片ID"] = getMaterialId(material)
        AnalyticsWrapper.trackEventMap("store_page_share_success", map)
    }

    /**
     * A null material gives an empty id, so the map value is never null.
     */
    fun getMaterialId(material: ShopMaterial?): String {
        return if (material == null) {
            ""
        } else {
            material.materialId
        }
    }

    fun getChannelName(platform: String?): String {
        // Unknown or null platform ids fall back to the same name as "weixincircle".
        return when (platform) {
            "qq_friend" -> "QQ好友"
            "qqzone" -> "QQ空间"
            "weixin" -> "微信好友"
            "sina" -> "新浪微博"
            "weixincircle" -> "微信朋友圈"
            else -> "微信朋友圈"
        }
    }
}
