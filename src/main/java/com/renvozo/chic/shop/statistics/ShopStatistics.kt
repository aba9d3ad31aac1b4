/*
 * Maps shop screen actions to analytics events. Each method fills a string map keyed by Chinese
 * field names for card id, position, type or page. It sends the map with a fixed event name
 * through AnalyticsWrapper. Type values come from getTypeLabel, which ShopExposureHelper also uses
 * when batching exposures.
 */
package com.renvozo.chic.shop.statistics

import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.shop.fragment.ShopFragment
import com.renvozo.chic.utils.analytics.AnalyticsWrapper

object ShopStatistics {

    /**
     * The position is sent exactly as the caller passes it, with no offset added.
     */
    fun trackItemClick(cameraId: String, position: Int) {
        val params = mutableMapOf<String, String>().apply {
            put("相机卡片ID", cameraId)
            put("位置", position.toString())
        }
        AnalyticsWrapper.trackEventMap("store_page_filter_click", params)
    }

    /**
     * Takes comma-joined strings from ShopExposureHelper; an empty id string means no items, so no
     * event is sent.
     */
    fun trackExposure(cameraIds: String, positions: String, types: String) {
        if (cameraIds.isEmpty()) {
            return
        }
        val params = mutableMapOf<String, String>().apply {
            put("相机卡片ID", cameraIds)
            put("位置", positions)
            put("类型", types)
        }
        AnalyticsWrapper.trackEventMap("store_page_filter_exp", params)
    }

    /**
     * Sent once per item, alongside the batched trackExposure event.
     */
    fun trackButtonExposure(materialId: String, type: String) {
        val params = mutableMapOf<String, String>().apply {
            put("相机卡片ID", materialId)
            put("类型", type)
        }
        AnalyticsWrapper.trackEventMap("store_page_filter_button_exp", params)
    }

    fun trackStoreListEnd() {
        AnalyticsWrapper.onPageStart("store_list")
    }

    fun trackStoreListStart() {
        AnalyticsWrapper.onPageEnd("store_list")
    }

    fun trackDetailExposure(cameraId: String, material: ShopMaterial) {
        val params = mutableMapOf<String, String>().apply {
            put("相机卡片ID", cameraId)
            put("类型", getTypeLabel(material))
        }
        AnalyticsWrapper.trackEventMap("store_page_filter_detail_exp", params)
    }

    /**
     * Only position 2 gets the first-detail-page label; every other value, including 0 or 1, gets
     * the last-page label.
     */
    fun trackDetailClick(cameraId: String, material: ShopMaterial, position: Int) {
        val params = mutableMapOf<String, String>().apply {
            put("相机卡片ID", cameraId)
            put("类型", getTypeLabel(material))
            put("页面",
                if (position == 2) "相机详情页首页" else "相机详情页末页")
        }
        AnalyticsWrapper.trackEventMap("store_page_filter_detail_click", params)
    }

    fun trackButtonClick(cameraId: String, material: ShopMaterial) {
        val params = mutableMapOf<String, String>().apply {
            put("相机卡片ID", cameraId)
            put("类型", getTypeLabel(material))
        }
        AnalyticsWrapper.trackEventMap("store_page_filter_button_click", params)
    }

    /**
     * Turns the code from ShopFragment.getMaterialType into a label. Code 2 is preview, 4 is
     * update and 5 is share-to-unlock; any other code falls back to the use label.
     */
    fun getTypeLabel(shopMaterial: ShopMaterial): String {
        return when (ShopFragment.getMaterialType(shopMaterial)) {
            2 -> "预览"
            4 -> "更新"
            5 -> "分享解锁"
            else -> "使用"
        }
    }

}
