/*
 * Builds parameter lists for account analytics events (page views, clicks, login and auth results)
 * and passes each list to AnalyticsReporter.trackEvent with the same two leading numbers and an
 * event name. Most methods start from buildBaseParams, which adds fixed platform and version
 * fields, the mainland login plan and an abroad flag. buildParams or buildElementParams then add
 * screen fields, and each report method appends its own fields. The one piece of shared state is
 * scenesEnter. It is stored by setScenesEnter and read by every later call to buildBaseParams.
 * Scene types are mapped to the strings "activity_pop_up", "half" and "full" before they are sent.
 */
package com.renvozo.library.account.analytics

import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.config.AccountFeatureFlags
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.analytics.AnalyticsReporter
import com.renvozo.library.analytics.sdk.event.entity.param.AnalyticsParam

object AccountAnalytics {
    /**
     * Set only through setScenesEnter. Once it holds a non-empty value, every event built from
     * buildBaseParams carries it as scenes_enter, until it is set again to null or empty.
     */
    private var scenesEnter: String? = null

    @JvmStatic
    fun reportAccountView(accessPage: AccountAccessPage) {
        // The base fields are added first, and accessPage then appends its own fields to the same
        // mutable list.
        val params: ArrayList<AnalyticsParam> = buildBaseParams()
        accessPage.buildParams(params)
        AnalyticsReporter.trackEvent(
            1,
            1020,
            "account_view",
            *params.toTypedArray()
        )
    }

    @JvmStatic
    fun reportServiceEvent(errorCode: Int, index: Int, key: String, isFirst: Boolean) {
    }

    @JvmStatic
    fun reportLoginResult(
            sceneType: SceneType,
            screenName: ScreenName,
            loginMethod: String,
            platform: String?,
            errorCode: Int,
            loginSuccessBean: AccountSdkLoginSuccessBean? = null) {

        // Any scene type other than the two ad and half-screen types falls to "full" through else.
        // This differs from reportClickDetail, whose when lists each case explicitly.
        val sceneNameString = when (sceneType) {
            SceneType.AD_HALF_SCREEN -> "activity_pop_up"
            SceneType.HALF_SCREEN -> "half"
            else -> "full"
        }

        // The scene string becomes screen_type and screenName.screenName becomes screen_name.
        // Nothing is passed for agree, alert or carrier, so those fields are left out.
        val paramsList = buildParams(sceneNameString, screenName)

        // a silent login is reported as a history login
        if (loginMethod == "silence") {
            paramsList.add(AnalyticsParam("login_method", "history"))
        } else {
            paramsList.add(AnalyticsParam("login_method", loginMethod))
        }

        // A null, empty or email platform adds no login_platform field at all. A platform equal to
        // one of the three operator names is replaced by MobileOperator.getStaticsOperatorName for
        // that operator. Any other value is sent as it is.
        if (!platform.isNullOrEmpty() && platform != AccountSdkPlatform.EMAIL.value) {
            if (platform == MobileOperator.CUCC.operatorName) {
                paramsList.add(AnalyticsParam("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CUCC)))
            } else if (platform == MobileOperator.CMCC.operatorName) {
                paramsList.add(AnalyticsParam("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CMCC)))
            } else if (platform == MobileOperator.CTCC.operatorName) {
                paramsList.add(AnalyticsParam("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CTCC)))
            } else {
                paramsList.add(AnalyticsParam("login_platform", platform))
            }
        }

        // error_code is always present. For example, reportLoginSuccess passes 0, so a success is
        // sent as "0".
        paramsList.add(AnalyticsParam("error_code", errorCode.toString()))

        // Fields that depend on the result bean are added only when a bean is given, which
        // reportLoginSuccess always does. is_register is sent as "1" or "0" via booleanToFlag.
        if (loginSuccessBean != null) {
            paramsList.add(AnalyticsParam("is_register", booleanToFlag(loginSuccessBean.isRegister_process)))

            val user = loginSuccessBean.user
            if (user != null) {
                paramsList.add(AnalyticsParam("uid", user.id.toString()))
            }

            // has_phone is added only for platforms that AccountSdkPlatform.isThirdPartAccount
            // accepts, and only when a bean is present.
            if (AccountSdkPlatform.isThirdPartAccount(platform)) {
                paramsList.add(AnalyticsParam("has_phone",
                        if (AccountSdkLoginThirdUtil.hasPhoneNumber(loginSuccessBean)) "1" else "0"))
            }
        }
        AnalyticsReporter.trackEvent(
            1,
            1020,
            "login_result",
            *paramsList.toTypedArray()
        )
    }

    @JvmStatic
    fun reportLoginSuccess(
            sceneType: SceneType,
            screenName: ScreenName,
            loginMethod: String,
            platform: String?,
            loginSuccessBean: AccountSdkLoginSuccessBean) {
        // This routes a success through the shared login_result path with error code 0 and the
        // non-null bean.
        reportLoginResult(sceneType, screenName, loginMethod,
                platform, 0, loginSuccessBean)
    }

    @JvmStatic
    fun reportEvent(eventName: String, screenName: String?, scene: ScreenName?, map: Map<String, String?>) {
        // The screenName string here is sent as screen_type, while scene supplies screen_name.
        // Either one is skipped when null.
        val paramsList = buildParams(screenName, scene)
        // Each map entry becomes one parameter in the map's iteration order, and null values are
        // passed through unchanged. Keys that repeat a base field such as platform_type are sent a
        // second time, not replaced.
        for (paramsKey in map.keys) {
            paramsList.add(AnalyticsParam(paramsKey, map[paramsKey]))
        }
        AnalyticsReporter.trackEvent(
            1,
            1020,
            eventName,
            *paramsList.toTypedArray()
        )
    }

    @JvmStatic
    fun buildElementParams(sceneType: String,
                           screenName: ScreenName,
                           elementName: String,
                           isAgree: Boolean?,
                           carrierName: String?,
                           currentAlert: ScreenName?): ArrayList<AnalyticsParam> {
        // Unlike buildParams, screen_type, screen_name and element_name are always added, since
        // all three arguments are non-null. The optional fields follow only when present.
        val params = buildBaseParams()
        params.add(AnalyticsParam("screen_type", sceneType))
        params.add(AnalyticsParam("screen_name", screenName.screenName))
        params.add(AnalyticsParam("element_name", elementName))
        // An empty carrierName is treated like null and adds nothing.
        if (!carrierName.isNullOrEmpty()) {
            params.add(AnalyticsParam("carrier_name", carrierName))
        }
        if (isAgree != null) {
            params.add(AnalyticsParam("is_agree", booleanToFlag(isAgree)))
        }
        if (currentAlert != null) {
            params.add(AnalyticsParam("current_alert", currentAlert.screenName))
        }
        return params
    }

    private fun buildBaseParams(): ArrayList<AnalyticsParam> {
        // The login plan value is turned into text through string interpolation, whatever type
        // getMainlandLoginPlan returns.
        val version = "${AccountFeatureFlags.getMainlandLoginPlan()}"

        val basicParams: ArrayList<AnalyticsParam> = arrayListOf(
                AnalyticsParam("platform_type", "app"),
                AnalyticsParam("account_sdk_version", "3.5.4"),
                AnalyticsParam("account_h5_version", "3.3.8.7"),
                AnalyticsParam("mainland_login_plan", version),
                AnalyticsParam("abroad", booleanToFlag(AccountSdkFacade.isOffline()))
        )

        // This is read on every call, so the scene field reflects whether the switch page is
        // showing at the time the event is built.
        if (AccountApi2.isSwitchPageShowing) basicParams.add(AnalyticsParam("scene", "switch"))
        if (!scenesEnter.isNullOrEmpty()) basicParams.add(AnalyticsParam("scenes_enter", scenesEnter))

        return basicParams
    }

    private fun buildParams(screenName: String?,
                            scene: ScreenName?,
                            isAgree: Boolean? = null,
                            currentAlert: ScreenName? = null,
                            carrierName: String? = null): ArrayList<AnalyticsParam> {
        // Every optional argument is added only when non-null, and carrierName only when also
        // non-empty. The current callers pass just the first two arguments.
        val params = buildBaseParams()

        screenName?.let { params.add(AnalyticsParam("screen_type", screenName)) }
        scene?.let { params.add(AnalyticsParam("screen_name", scene.screenName)) }
        if (isAgree != null) {
            params.add(AnalyticsParam("is_agree", booleanToFlag(isAgree)))
        }
        if (currentAlert != null) {
            params.add(AnalyticsParam("current_alert", currentAlert.screenName))
        }
        if (!carrierName.isNullOrEmpty()) {
            params.add(AnalyticsParam("carrier_name", carrierName))
        }

        return params
    }

    @JvmStatic
    fun reportClickEvent(accessPage: AccountAccessPage) {
        val params = buildBaseParams()
        // This matches reportAccountView except for the event name, so view and click events from
        // one page carry the same fields.
        accessPage.buildParams(params)
        AnalyticsReporter.trackEvent(
            1,
            1020,
            "account_click",
            *params.toTypedArray()
        )
    }

    @JvmStatic
    fun reportClick(sceneType: SceneType,
                    screenName: ScreenName,
                    elementName: String,
                    isAgree: Boolean? = null,
                    carrierName: String? = null) {
        // There is no alert, login method or platform, so the click carries only element fields.
        reportClickDetail(sceneType, screenName, elementName, isAgree, carrierName, null, null, null)
    }

    @JvmStatic
    fun reportClickDetail(
        sceneType: SceneType,
        screenName: ScreenName,
        elementName: String,
        isAgree: Boolean? = null,
        carrierName: String? = null,
        currentAlert: ScreenName? = null,
        loginMethod: String? = null,
        loginPlatform: String? = null
    ) {
        // The when has no else and is used as a value, so adding a SceneType value stops this from
        // compiling until a branch is added.
        val params = when (sceneType) {
            SceneType.AD_HALF_SCREEN -> buildElementParams("activity_pop_up",
                screenName, elementName, isAgree, carrierName, currentAlert)
            SceneType.HALF_SCREEN -> buildElementParams("half",
                screenName, elementName, isAgree, carrierName, currentAlert)
            SceneType.FULL_SCREEN -> buildElementParams("full",
                screenName, elementName, isAgree, carrierName, currentAlert)
        }

        // login_method is sent unchanged here. Unlike reportLoginResult and reportAuthResult,
        // "silence" is not rewritten to "history".
        if (!loginMethod.isNullOrEmpty()) {
            params.add(AnalyticsParam("login_method", loginMethod))
        }
        // This uses the same platform rules as reportLoginResult: null, empty or email adds
        // nothing, and the three operator names are mapped.
        if (!loginPlatform.isNullOrEmpty() && loginPlatform != AccountSdkPlatform.EMAIL.value) {
            if (loginPlatform == MobileOperator.CUCC.operatorName) {
                params.add(AnalyticsParam("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CUCC)))
            } else if (loginPlatform == MobileOperator.CMCC.operatorName) {
                params.add(AnalyticsParam("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CMCC)))
            } else if (loginPlatform == MobileOperator.CTCC.operatorName) {
                params.add(AnalyticsParam("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CTCC)))
            } else {
                params.add(AnalyticsParam("login_platform", loginPlatform))
            }
        }

        AnalyticsReporter.trackEvent(
            1,
            1020,
            "account_click",
            *params.toTypedArray()
        )
    }

    @JvmStatic
    fun reportActivityPopUpClick(screenName: ScreenName,
                                 elementName: String,
                                 isAgree: Boolean? = null,
                                 carrierName: String? = null,
                                 currentAlert: ScreenName? = null,
                                 loginAppName: String? = null) {
        // reportActivityPopUpClick, reportFullClick and reportHalfClick differ only in the fixed
        // screen_type string they pass. Each adds login_app_name when it is non-empty.
        val params = buildElementParams("activity_pop_up",
            screenName, elementName, isAgree, carrierName, currentAlert)
        if (!loginAppName.isNullOrEmpty()) {
            params.add(AnalyticsParam("login_app_name", loginAppName))
        }
        AnalyticsReporter.trackEvent(
            1,
            1020,
            "account_click",
            *params.toTypedArray()
        )
    }

    @JvmStatic
    fun reportFullClick(screenName: ScreenName,
                        elementName: String,
                        isAgree: Boolean? = null,
                        carrierName: String? = null,
                        currentAlert: ScreenName? = null,
                        loginAppName: String? = null) {
        val params = buildElementParams("full",
            screenName, elementName, isAgree, carrierName, currentAlert)
        if (!loginAppName.isNullOrEmpty()) {
            params.add(AnalyticsParam("login_app_name", loginAppName))
        }
        AnalyticsReporter.trackEvent(
            1,
            1020,
            "account_click",
            *params.toTypedArray()
        )
    }

    @JvmStatic
    fun reportHalfClick(screenName: ScreenName,
                        elementName: String,
                        isAgree: Boolean? = null,
                        carrierName: String? = null,
                        currentAlert: ScreenName? = null,
                        loginAppName: String? = null) {
        val params = buildElementParams("half",
            screenName, elementName, isAgree, carrierName, currentAlert)
        if (!loginAppName.isNullOrEmpty()) {
            params.add(AnalyticsParam("login_app_name", loginAppName))
        }
        AnalyticsReporter.trackEvent(
            1,
            1020,
            "account_click",
            *params.toTypedArray()
        )
    }

    @JvmStatic
    fun reportEventWithBaseParams(eventName: String, map: MutableMap<String, String?>) {
        // The caller's entries come first, then three base fields are appended directly.
        // buildBaseParams is not used, so events from here lack the h5 version, abroad, scene and
        // scenes_enter.
        val paramsList = ArrayList<AnalyticsParam>()
        for (paramsKey in map.keys) {
            paramsList.add(AnalyticsParam(paramsKey, map[paramsKey]))
        }

        paramsList.add(AnalyticsParam("platform_type", "app"))
        paramsList.add(AnalyticsParam("account_sdk_version", "3.5.4"))
        // This is formatted the same way as in buildBaseParams, so both paths send the same text
        // for the login plan.
        paramsList.add(AnalyticsParam("mainland_login_plan", "${AccountFeatureFlags.getMainlandLoginPlan()}"))

        AnalyticsReporter.trackEvent(
            1,
            1020,
            eventName,
            *paramsList.toTypedArray()
        )
    }

    fun reportAuthResult(
            sceneType: SceneType,
            screenName: ScreenName,
            loginMethod: String?,
            platform: String?,
            errorCode: Int,
            uid: String?) {

        // Scene types map to strings exactly as in reportLoginResult, with else falling to "full".
        val sceneNameString = when (sceneType) {
            SceneType.AD_HALF_SCREEN -> "activity_pop_up"
            SceneType.HALF_SCREEN -> "half"
            else -> "full"
        }

        val params = buildParams(sceneNameString, screenName)

        // Unlike reportLoginResult, a null or empty login method adds no login_method field. The
        // rewrite of "silence" to "history" still applies otherwise.
        if (!loginMethod.isNullOrEmpty()) {
            // a silent login is reported as a history login
            if (loginMethod == "silence") {
                params.add(AnalyticsParam("login_method", "history"))
            } else {
                params.add(AnalyticsParam("login_method", loginMethod))
            }
        }
        // uid comes from the caller as a string rather than from a result bean, and it is skipped
        // when empty.
        if (!uid.isNullOrEmpty()) {
            params.add(AnalyticsParam("uid", uid))
        }

        if (!platform.isNullOrEmpty() && platform != AccountSdkPlatform.EMAIL.value) {
            if (platform == MobileOperator.CUCC.operatorName) {
                params.add(AnalyticsParam("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CUCC)))
            } else if (platform == MobileOperator.CMCC.operatorName) {
                params.add(AnalyticsParam("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CMCC)))
            } else if (platform == MobileOperator.CTCC.operatorName) {
                params.add(AnalyticsParam("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CTCC)))
            } else {
                params.add(AnalyticsParam("login_platform", platform))
            }
        }

        // error_code is added after the platform here, which puts it last in the list, whereas
        // reportLoginResult adds result-bean fields after it.
        params.add(AnalyticsParam("error_code", errorCode.toString()))
        AnalyticsReporter.trackEvent(
            1,
            1020,
            "auth_result",
            *params.toTypedArray()
        )
    }

    fun booleanToFlag(value: Boolean): String {
        // Every boolean field in these events uses this format: true becomes "1" and false becomes
        // "0".
        return if (value) "1" else "0"
    }

    fun setScenesEnter(scenesEnter: String?) {
        // This assignment is not synchronized or otherwise guarded, so it takes effect for
        // whichever buildBaseParams call next reads the field.
        AccountAnalytics.scenesEnter = scenesEnter
    }
}
