/*
 * Holds the settings for one subscription entry point, built by chaining setters that each assign
 * one field and return the same instance. When MTSubHelper.isSupported() is false, the constructor
 * decides vipEntrance from AppSwitches, the cached VIP state in SubscribeCache and the last
 * guide-dialog time in AppPrefs. A later setEntranceId call overwrites that decision, so whether
 * setEntranceId is called after construction decides which vipEntrance value survives.
 */
package com.renvozo.chic.subscribe.data

import android.text.format.DateUtils
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.subscribe.SubscribeProduct
import com.renvozo.chic.subscribe.callback.PayDialogListener
import com.renvozo.chic.subscribe.callback.ProductLoadCallback
import com.renvozo.chic.subscribe.ids.SubscribeProductIds
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.utils.prefs.AppPrefs
import com.renvozo.library.util.Debug.Debug

/**
 * 订阅入口配置
 */
class SubscribeEntranceConfig(
    var type: Int,
) {
    /** 入口 ID **/
    var entranceId: String = SubscribeProductIds.INSTANCE.getMonthlyProductId()
        /**
         * Writable only through setEntranceId, which keeps vipEntrance in step with the ID; the
         * monthly product ID default is set without touching vipEntrance.
         */
        private set

    /** 入口生效状态 默认 true **/
    var enabled = true

    /** 订阅商品 **/
    var permission: SubscribeProduct? = null

    /** 弹窗样式 **/
    var style: PayDialogListener? = null

    /** 会员订阅入口 默认 false **/
    var vipEntrance = false

    /** 是否自动显示 默认 true **/
    var autoShow = true

    /** 是否强制显示 默认 false **/
    var forceShow = false

    /** 是否可关闭 默认 false **/
    var closeable = false

    /** 是否全屏 默认 false **/
    var fullScreen = false

    /** 多个产品 默认为空 **/
    var products: List<SubscribeData>? = null

    /** 订阅入口埋点 来源 **/
    var trackSource: String? = null

    /** 回调 **/
    var callback: ProductLoadCallback? = null

    /** 订阅 是否显示优惠券 默认 false **/
    var showCoupon = false

    /** 额外的产品 **/
    var extraProducts: List<SubscribeData>? = null

    init {
        // Runs once per instance; when MTSubHelper is supported, vipEntrance keeps its false
        // default until a setter changes it.
        if (!MTSubHelper.isSupported()) checkNewUserEntrance()
    }

    private fun checkNewUserEntrance() {
        // 新用户且今天未展示过时，标记为会员入口
        val forcedVip = AppSwitches.newUserDialogTypeA
        // Cases in order: the newUserDialogTypeA switch forces a VIP entrance; a non-expired VIP
        // state or a dialog already shown today leaves it false and only logs in the flagged net
        // environment; otherwise, with VIP expired and nothing shown today, it becomes a VIP
        // entrance.
        when {
            forcedVip -> vipEntrance = true
            !SubscribeCache.isVipExpired() || isShownToday() -> {
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.c("checkEntranceId MTSubDataModel.isNewUser()=${SubscribeCache.isVipExpired()} hasShownInToday=${isShownToday()} ")
                }
            }
            else -> {
                vipEntrance = true
            }
        }
    }

    /**
     * 今天是否已显示
     */
    private fun isShownToday() =
        DateUtils.isToday(AppPrefs.normalUserGuideDialogShowingTime)

    fun setPermission(cfg: SubscribeProduct?): SubscribeEntranceConfig {
        permission = cfg
        return this
    }

    /**
     * 订阅入口埋点 来源
     *
     * @param trackSource
     */
    fun setTrackSource(trackSource: String?): SubscribeEntranceConfig {
        this.trackSource = trackSource
        return this
    }

    /**
     * 配置当前入口的回调
     */
    fun setCallback(callback: ProductLoadCallback?): SubscribeEntranceConfig {
        this.callback = callback
        return this
    }

    fun setProducts(products: List<SubscribeData>): SubscribeEntranceConfig {
        // Stores the caller's list reference itself, so later changes made through that reference
        // show up here.
        this.products = products
        return this
    }

    fun setEnabled(enabled: Boolean): SubscribeEntranceConfig {
        this.enabled = enabled
        return this
    }

    fun setStyle(style: PayDialogListener?): SubscribeEntranceConfig {
        this.style = style
        return this
    }

    /**
     * 设置入口 ID，并据此更新是否为会员入口
     */
    fun setEntranceId(entranceId: String): SubscribeEntranceConfig {
        this.entranceId = entranceId
        // Overwrites any value chosen in init: true only for an exact match with the VIP entrance
        // ID, false for every other ID.
        vipEntrance = entranceId == SubscribeProductIds.INSTANCE.getVipEntranceId()
        return this
    }

    fun setShowCoupon(showCoupon: Boolean): SubscribeEntranceConfig {
        this.showCoupon = showCoupon
        return this
    }

    fun setFullScreen(fullScreen: Boolean): SubscribeEntranceConfig {
        this.fullScreen = fullScreen
        return this
    }

    fun setForceShow(forceShow: Boolean): SubscribeEntranceConfig {
        this.forceShow = forceShow
        return this
    }

    fun setCloseable(closeable: Boolean): SubscribeEntranceConfig {
        this.closeable = closeable
        return this
    }

    fun setExtraProducts(list: List<SubscribeData>): SubscribeEntranceConfig {
        extraProducts = list
        return this
    }
}
