/*
 * Collects subscription analytics. initParams stores the page parameters of the current entrance
 * in one shared object. Each log method builds an insertion-ordered map, fills it through the add
 * helpers and sends it via AnalyticsWrapper under a fixed event name. statsParams is replaced only
 * by initParams, so every map built afterwards reflects the entrance passed last; before the first
 * call it holds a fresh PermissionState. The promotion and purchase helpers write into the
 * caller's map and add nothing once productData is null, apart from the free-trial branch.
 */
package com.renvozo.chic.subscribe.helper

import com.renvozo.chic.subscribe.data.SubscribeData
import com.renvozo.chic.subscribe.data.SubscribeEntranceConfig
import com.renvozo.chic.utils.analytics.AnalyticsWrapper
import com.renvozo.library.mtsub.bean.ErrorData

object SubscribeStats {
    /**
     * Shared by every log call and overwritten only in initParams.
     */
    private var statsParams: PermissionState = PermissionState() // 页面参数

    /**
     * 公共的参数埋点
     */
    fun addCommonParams(map: MutableMap<String?, String?>, isNeedSource: Boolean = true) {
        // Both ID keys are written from permissionLabel, which initParams sets only from a
        // non-empty payPermissionId.
        map["权益ID"] = statsParams.permissionLabel
        map["商品ID"] = statsParams.permissionLabel
        // The camera card ID key is added only when permissionName, taken from trackSource, is
        // non-empty.
        if (!statsParams.permissionName.isNullOrEmpty()) {
            map["相机卡片ID"] = statsParams.permissionName!!
        }
        // Detention events pass false, so the source key is left out.
        if (isNeedSource) {
            map["来源"] = getPageName(statsParams.permissionCode)
        }
    }

    /**
     * 促销期内参数埋点
     */
    fun addPromotionParams(subscribeData: SubscribeData?, map: MutableMap<String?, String?>) {
        // A null subscribeData or a null productData adds nothing.
        val productData = subscribeData?.productData ?: return

        val promotion = subscribeData.findPromotion(productData)
        // Only promotion type 2 with a duration adds free-trial days. For example, a duration of 7
        // writes "7".
        if (promotion != null && promotion.promotion_type == 2 && promotion.promotion_duration != null) {
            map["免费试用天数"] = promotion.promotion_duration?.duration.toString()
        }
    }

    /**
     * 内购参数
     */
    fun addPurchaseParams(subscribeData: SubscribeData?, map: MutableMap<String?, String?>) {
        // Data that allows a free trial is logged as a single item with no renewal, before
        // productData is even checked.
        if (subscribeData?.isFreeTrialAllowed == true) {
            map["购买类型"] = "单品"
            map["是否续期"] = "否"
            return
        }

        val productData = subscribeData?.productData ?: return

        // For example, sub_period 3 with product_type 2 gives "年" and "是". An unlisted period
        // gives an empty string.
        map["购买类型"] = getPeriodName(productData.sub_period)
        map["是否续期"] = if (productData.product_type == 2) "是" else "否"
    }

    /**
     * 请求参数
     */
    fun initParams(requestParams: SubscribeEntranceConfig) {
        // Resets all fields first so values from an earlier entrance do not carry over. The label
        // stays unset when payPermissionId is null or empty.
        statsParams = PermissionState()
        statsParams.permissionName = requestParams.trackSource
        statsParams.permissionCode = requestParams.type
        requestParams.permission?.payPermissionId?.takeIf { it.isNotEmpty() }?.let {
            statsParams.permissionLabel = it
        }
    }

    /**
     * 权益页面
     */
    fun getPageName(pageType: Int): String {
        // Types 4 and 7 share one name. Any unlisted type, such as 2, falls back to the default
        // banner name.
        return when (pageType) {
            1 -> "新人引导弹窗"
            3 -> "相机页-拍照"
            4, 7 -> "相机页-相册"
            5 -> "会员过期弹窗"
            6 -> "商品单购页"
            8 -> "导图确认页"
            9 -> "确认页"
            else -> "商店主页-会员横幅"// 默认
        }
    }

    /**
     * 周期
     */
    fun getPeriodName(period: Int): String {
        return when (period) {
            0 -> "天"
            1 -> "月"
            2 -> "季"
            3 -> "年"
            else -> ""
        }
    }

    /**
     * 滞留挽留弹窗曝光
     */
    fun logDetentionExposure(subscribeData: SubscribeData?) {
        // Omits the source key but includes purchase type and renewal.
        val map = LinkedHashMap<String?, String?>()
        addCommonParams(map, isNeedSource = false)
        addPurchaseParams(subscribeData, map)
        AnalyticsWrapper.trackEventMap("vip_paid_detention_exp", map)
    }

    /**
     * 滞留挽留弹窗点击
     */
    fun logDetentionClick(subscribeData: SubscribeData?, result: String) {
        val map = LinkedHashMap<String?, String?>()
        addCommonParams(map, isNeedSource = false)
        addPurchaseParams(subscribeData, map)
        map["选择"] = result
        AnalyticsWrapper.trackEventMap("vip_paid_detention_click", map)
    }

    /**
     * 7日免费会员
     */
    fun logFreeTrialClick() {
        AnalyticsWrapper.onEvent("7day_free_vip")
    }

    /**
     * 支付过程曝光
     */
    fun logPaidProcessExposure() {
        // Sends only the common params, including the source. It is called from showPayResult
        // right after initParams.
        val map = LinkedHashMap<String?, String?>()
        addCommonParams(map)
        AnalyticsWrapper.trackEventMap("vip_paidprocess_exp", map)
    }

    /**
     * 支付成功
     */
    fun logPaidProcessSuccess(subscribeData: SubscribeData) {
        val map = LinkedHashMap<String?, String?>()
        addCommonParams(map)
        addPurchaseParams(subscribeData, map)
        addPromotionParams(subscribeData, map)
        AnalyticsWrapper.trackEventMap("vip_paidprocess_success", map)
    }

    /**
     * 支付失败
     */
    fun logPaidProcessFail(subscribeData: SubscribeData, data: ErrorData?) {
        val map = LinkedHashMap<String?, String?>()
        addCommonParams(map)
        addPurchaseParams(subscribeData, map)
        // Records the error code and message, or "无" when no error data is passed.
        map["原因"] = data?.let { "errorCode=${it.error_code} message=${it.message}" } ?: "无"
        AnalyticsWrapper.trackEventMap("vip_paidprocess_fail", map)
    }

    /**
     * 自动续费使用说明点击
     */
    fun logRechargeInstructionClick() {
        AnalyticsWrapper.onEvent("vip_recharge_instruction_click")
    }

    /**
     * 自动续费使用说明弹窗曝光
     */
    fun logRechargeInstructionPopupExposure() {
        AnalyticsWrapper.onEvent("vip_recharge_instruction_popup_exp")
    }

    /**
     * 自动续费使用说明弹窗点击
     */
    fun logRechargeInstructionPopupClick(result: String) {
        // Carries only the user's choice, with none of the common params.
        val map = LinkedHashMap<String?, String?>()
        map["选择"] = result
        AnalyticsWrapper.trackEventMap("vip_recharge_instruction_popup_click", map)
    }

    /**
     * 会员过期弹窗曝光
     */
    fun logRightOverduePopupExposure() {
        AnalyticsWrapper.onEvent("vip_right_overdue_popup_exp")
    }

    /**
     * 会员过期弹窗点击
     */
    fun logRightOverduePopupClick(result: String) {
        val map = LinkedHashMap<String?, String?>()
        map["选择"] = result
        AnalyticsWrapper.trackEventMap("vip_right_overdue_popup_click", map)
    }

    /**
     * 支付点击
     */
    fun logRightPaymentClick(subscribeData: SubscribeData) {
        // Uses the same composition as the success event: common, purchase and promotion params.
        val map = LinkedHashMap<String?, String?>()
        addCommonParams(map)
        addPurchaseParams(subscribeData, map)
        addPromotionParams(subscribeData, map)
        AnalyticsWrapper.trackEventMap("vip_right_payment_click", map)
    }
}
