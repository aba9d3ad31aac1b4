package com.renvozo.library.account.api

import android.content.Context
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.common.enums.SceneType

/**
 * The account screens' shared reporting state, and their statistics events: each event is named by
 * its code (such as C4A1L1) and carries its category (the login type), action and scene.
 */
object AccountApi2 {

    /**
     * True while the switch-account screen is showing; events sent meanwhile are marked as from it.
     */
    @JvmField
    var isSwitchPageShowing = false

    @JvmStatic
    fun trackEvent(code: String, loginType: Int, sceneType: SceneType) {
        report(code, sceneType, loginType.toString(), "1", null)
    }

    @JvmStatic
    fun trackEvent(context: Context?, sceneType: SceneType, category: String, action: String, code: String) {
        report(code, sceneType, category, action, null)
    }

    @JvmStatic
    fun trackEventWithParams(
        context: Context?, sceneType: SceneType, category: String, action: String, code: String, params: Map<String, String>
    ) {
        report(code, sceneType, category, action, params)
    }

    /**
     * A page's view with why the login router chose it ([reason], and [condition], the switches
     * behind reason "0"); a null [action] counts as the view action "1".
     */
    @JvmStatic
    fun trackEventWithReason(
        context: Context?, sceneType: SceneType, category: String, action: String?, code: String,
        value: String?, reason: String?, condition: String?
    ) {
        val params = HashMap<String, String>()
        value?.let { params["value"] = it }
        reason?.let { params["reason"] = it }
        condition?.let { params["condition"] = it }
        report(code, sceneType, category, action ?: "1", params)
    }

    @JvmStatic
    @JvmOverloads
    fun reportPageView(context: Context?, category: String, fromScene: String, code: String, carrier: String? = null) {
        report(code, SceneType.FULL_SCREEN, category, "1", mapOf("from" to fromScene) + carrierParam(carrier))
    }

    /** [carrier]: the one-tap login's operator, on its screen's events. */
    @JvmStatic
    @JvmOverloads
    fun reportPageClick(context: Context?, sceneType: SceneType, category: String, action: String, code: String, carrier: String? = null) {
        report(code, sceneType, category, action, carrierParam(carrier))
    }

    private fun carrierParam(carrier: String?): Map<String, String> = if (carrier == null) emptyMap() else mapOf("carrier" to carrier)

    private fun report(code: String, sceneType: SceneType, category: String, action: String, params: Map<String, String>?) {
        val map = HashMap<String, String?>()
        params?.let { map.putAll(it) }
        map["category"] = category
        map["action"] = action
        map["scene"] = sceneType.type
        if (isSwitchPageShowing) {
            map["switch_page"] = "1"
        }
        AccountAnalytics.reportEventWithBaseParams(code, map)
    }
}
