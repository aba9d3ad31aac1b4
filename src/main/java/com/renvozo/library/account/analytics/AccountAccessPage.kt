/*
 * Holds the analytics context of one login screen and turns it into event parameters. Callers give
 * the scene and screen at construction, then chain the setters to record optional values; each
 * setter returns the same instance. buildParams then appends only the values that were set to the
 * list it is given. Equality and hashing use only the scene type and the screen name.
 */
package com.renvozo.library.account.analytics

import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.analytics.sdk.event.entity.param.AnalyticsParam

/**
 * The primary constructor takes the raw scene string; an empty string leaves out the screen_type
 * parameter.
 */
class AccountAccessPage(
    private val sceneType: String,
    private val screenName: ScreenName?
) {
    /**
     * 当前选择的登陆方式
     */
    private var loginPlatform: String? = null

    /**
     * 是否同意协议
     */
    private var agree: Boolean? = null

    /**
     * 当前使用弹窗
     */
    private var currentAlert: ScreenName? = null

    /**
     * 运营商名称
     */
    private var carrierName: String? = null

    /**
     * 是否是第一页
     */
    private var firstPage: Boolean? = null

    /**
     * 是否是登陆流程页面
     */
    private var loginProcess: Boolean? = null

    /**
     * 场景入口
     */
    private var scenesEnter: String? = null

    /**
     * 按钮的名称，用于表示当前用户点击的是哪个按钮
     */
    private var elementName: String? = null

    /**
     * 用于表示用户进行的登陆方式
     */
    private var loginMethod: String? = null

    /**
     * Maps each SceneType to the string sent as screen_type. Because the when is used as an
     * expression, it must cover every enum value, so a new SceneType will not compile until it is
     * mapped here.
     */
    constructor(sceneType: SceneType, screenName: ScreenName?) : this(
        sceneType = when (sceneType) {
            SceneType.FULL_SCREEN -> "full"
            SceneType.HALF_SCREEN -> "half"
            SceneType.AD_HALF_SCREEN -> "activity_pop_up"
        },
        screenName = screenName
    )

    fun setAgree(agree: Boolean?): AccountAccessPage {
        this.agree = agree
        return this
    }

    /**
     * Changes and returns the list it was given, so calling it twice on the same list adds every
     * entry twice. Null Booleans and null or empty strings are skipped, and Booleans that are set
     * are converted by booleanToFlag before they are added.
     */
    fun buildParams(commonParams: ArrayList<AnalyticsParam>): ArrayList<AnalyticsParam> {
        if (sceneType.isNotEmpty()) {
            commonParams.add(AnalyticsParam("screen_type", sceneType))
        }
        if (screenName != null) {
            commonParams.add(AnalyticsParam("screen_name", screenName.screenName))
        }
        agree?.let {
            commonParams.add(AnalyticsParam("is_agree", AccountAnalytics.booleanToFlag(it)))
        }
        currentAlert?.let {
            commonParams.add(AnalyticsParam("current_alert", it.screenName))
        }
        if (!carrierName.isNullOrEmpty()) {
            commonParams.add(AnalyticsParam("carrier_name", carrierName))
        }
        firstPage?.let {
            commonParams.add(AnalyticsParam("first_page", AccountAnalytics.booleanToFlag(it)))
        }
        loginProcess?.let {
            commonParams.add(AnalyticsParam("is_login_process", AccountAnalytics.booleanToFlag(it)))
        }
        if (!scenesEnter.isNullOrEmpty()) {
            commonParams.add(AnalyticsParam("scenes_enter", scenesEnter))
        }
        if (!elementName.isNullOrEmpty()) {
            commonParams.add(AnalyticsParam("element_name", elementName))
        }
        if (!loginMethod.isNullOrEmpty()) {
            commonParams.add(AnalyticsParam("login_method", loginMethod))
        }
        // 邮箱登录不上报 login_platform
        if (!loginPlatform.isNullOrEmpty() && loginPlatform != AccountSdkPlatform.EMAIL.value) {
            // A login platform equal to the operatorName of CUCC, CMCC or CTCC is replaced by that
            // operator's statistics name; any other platform string is sent unchanged.
            val operatorName = when (loginPlatform) {
                MobileOperator.CUCC.operatorName -> {
                    AnalyticsParam("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CUCC))
                }
                MobileOperator.CMCC.operatorName -> {
                    AnalyticsParam("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CMCC))
                }
                MobileOperator.CTCC.operatorName -> {
                    AnalyticsParam("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CTCC))
                }
                else -> {
                    AnalyticsParam("login_platform", loginPlatform)
                }
            }
            commonParams.add(operatorName)
        }
        return commonParams
    }

    fun setCarrierName(carrierName: String?): AccountAccessPage {
        this.carrierName = carrierName
        return this
    }

    fun setCurrentAlert(currentAlert: ScreenName?): AccountAccessPage {
        this.currentAlert = currentAlert
        return this
    }

    fun setElementName(elementName: String) = apply {
        this.elementName = elementName
    }

    /**
     * Two pages with the same scene type and screen name are equal even when their agree, platform
     * or other recorded values differ; hashCode uses the same two fields, so it stays consistent
     * with equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountAccessPage) return false

        if (sceneType != other.sceneType) return false
        if (screenName != other.screenName) return false

        return true
    }

    fun setFirstPage(isFirst: Boolean?): AccountAccessPage {
        this.firstPage = isFirst
        return this
    }

    /**
     * True only for the "half" string, which the SceneType constructor produces for HALF_SCREEN;
     * AD_HALF_SCREEN maps to a different string and does not count.
     */
    fun isHalfScreen(): Boolean = sceneType == "half"

    /**
     * A firstPage that was never set (null) counts as false.
     */
    fun isFirstPage(): Boolean {
        return firstPage == true
    }

    fun setLoginMethod(loginMethod: String) = apply {
        this.loginMethod = loginMethod
    }

    override fun hashCode(): Int {
        var result = sceneType.hashCode()
        result = 31 * result + (screenName?.hashCode() ?: 0)
        return result
    }

    fun setLoginPlatform(loginPlatform: String) = apply {
        this.loginPlatform = loginPlatform
    }

    fun setLoginProcess(isLoginProcess: Boolean): AccountAccessPage {
        this.loginProcess = isLoginProcess
        return this
    }

    fun setScenesEnter(scenesEnter: String?): AccountAccessPage {
        this.scenesEnter = scenesEnter
        return this
    }

    override fun toString(): String {
        return "AccountAccessPage(sceneType=$sceneType, screenName=$screenName)"
    }
}
