/*
 * Builds and sends the phone-binding requests for one AccountSdkBindDataBean. Each public call
 * first makes its parameter map with phoneParams, codeParams or operatorParams. It then hands the
 * map to service, which signs it for the endpoint's URL and returns an AccountApi for the current
 * host. Last, it runs the API call inside handleHttpException. The host and the app name are read
 * anew on each call.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApi
import com.renvozo.library.account.api.ApiServiceProvider
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.http.AccountHttpUtil
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.LoginResult
import com.renvozo.library.account.util.AppInfoUtil
import com.renvozo.library.application.BaseApplication

/**
 * The bind-phone requests: codes for the phone, the check whether another account has it, and
 * the bind, assoc, verify and unbind calls. A bind that is part of a login (a platform login
 * waiting for its phone) sends that login's token; otherwise the signed-in user's token goes.
 * The one-tap bind sends the carrier's token for the SIM's number in place of a phone and code.
 * This is not a ViewModel.
 */
class AccountBindModel(private val application: Application, private val bindData: AccountSdkBindDataBean) {

    /** The login that waits for the bind, or null when a signed-in user binds. */
    val loginData: AccountSdkLoginSuccessBean?
        get() = bindData.loginData

    /** The waiting login's token; empty when a signed-in user binds. */
    val loginToken: String
        get() = loginData?.access_token ?: ""

    /** A bind outside a login. */
    val isSimpleMode: Boolean
        get() = loginData == null

    /**
     * Read on each access from BaseApplication's context, not from the constructor's application;
     * it is sent as the app-name argument of each call.
     */
    private val appName: String
        get() = AppInfoUtil.getAppName(BaseApplication.getApplication())

    /**
     * ifEmpty turns the empty token of a bind outside a login into null, so the calls that take it
     * get null rather than an empty string.
     */
    private fun accessToken(): String? = loginToken.ifEmpty { null }

    /**
     * Common params plus the phone and the code. A null bean leaves out phone_cc and phone, as the
     * one-tap and unbind calls use. A null or empty code leaves out verify_code, so
     * phoneParams(bean, "") sends only the phone.
     */
    private fun phoneParams(bean: AccountSdkVerifyPhoneDataBean?, verifyCode: String?): HashMap<String, String> {
        val map = AccountHttpUtil.getCommonHttpParams()
        bean?.let {
            map["phone_cc"] = it.phoneCC
            map["phone"] = it.phoneNum
        }
        if (!verifyCode.isNullOrEmpty()) {
            map["verify_code"] = verifyCode
        }
        return map
    }

    /**
     * Signs the finished map for host + path with an empty token and isGet false, so all keys must
     * be in the map before this call; the returned AccountApi is built for the same host.
     */
    private fun service(path: String, map: HashMap<String, String>): AccountApi {
        AccountHttpUtil.signRequest(AccountSdkFacade.getCurrentApiHost() + path, "", map, false)
        return ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
    }

    suspend fun requestSmsVerifyCode(
        sceneType: SceneType, type: String, bean: AccountSdkVerifyPhoneDataBean, captcha: String?
    ): AccountApiResult<Any> {
        // codeParams completes the map before service signs it.
        val map = codeParams(sceneType, type, bean, captcha)
        val api = service("/common/text_verify_code.json", map)
        return handleHttpException(application, "AccountBindModel#requestSmsVerifyCode") {
            api.sendTextVerifyCodeWithAccessToken(appName, accessToken(), map)
        }
    }

    suspend fun requestVoiceVerifyCode(
        sceneType: SceneType, type: String, bean: AccountSdkVerifyPhoneDataBean, captcha: String?
    ): AccountApiResult<Any> {
        val map = codeParams(sceneType, type, bean, captcha)
        val api = service("/common/voice_verify_code.json", map)
        return handleHttpException(application, "AccountBindModel#requestVoiceVerifyCode") {
            api.voiceVerifyCodeWithAccessToken(appName, accessToken(), map)
        }
    }

    /**
     * Puts the phone without a code, plus type and an optional captcha. Every scene other than
     * FULL_SCREEN is sent as HALF_SCREEN's type, and a full-screen request sends no
     * login_scene_type at all.
     */
    private fun codeParams(sceneType: SceneType, type: String, bean: AccountSdkVerifyPhoneDataBean, captcha: String?): HashMap<String, String> {
        val map = phoneParams(bean, null)
        map["type"] = type
        if (!captcha.isNullOrEmpty()) {
            map["captcha"] = captcha
        }
        if (SceneType.FULL_SCREEN != sceneType) {
            map["login_scene_type"] = SceneType.HALF_SCREEN.type
        }
        return map
    }

    suspend fun checkPhoneRegistered(
        bean: AccountSdkVerifyPhoneDataBean, verifyCode: String
    ): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo> {
        val map = phoneParams(bean, verifyCode)
        val api = service("/common/is_phone_registered.json", map)
        return handleHttpException(application, "AccountBindModel#checkPhoneRegistered") {
            api.isPhoneRegistered(accessToken(), appName, map)
        }
    }

    /** The carrier's token and operator in place of a phone and its code. */
    private fun operatorParams(quickToken: LoginResult): HashMap<String, String> {
        // Starts from phoneParams with no bean and no code, so only the common params are there
        // before putAll adds the carrier token's keys, which overwrite any common key of the same
        // name.
        val map = phoneParams(null, null)
        map.putAll(quickToken.toParamMap())
        return map
    }

    /**
     * Same endpoint as the phone-and-code overload; the carrier token takes the place of the
     * phone.
     */
    suspend fun checkPhoneRegistered(
        operator: MobileOperator, quickToken: LoginResult
    ): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo> {
        val map = operatorParams(quickToken)
        val api = service("/common/is_phone_registered.json", map)
        return handleHttpException(application, "AccountBindModel#checkPhoneRegistered") {
            api.isPhoneRegistered(accessToken(), appName, map)
        }
    }

    suspend fun bindPhone(operator: MobileOperator, quickToken: LoginResult): AccountApiResult<AccountSdkLoginSuccessBean> {
        val map = operatorParams(quickToken)
        val api = service("/account/bind_phone.json", map)
        return handleHttpException(application, "AccountBindModel#bindPhone") {
            api.bindPhone(accessToken(), appName, map)
        }
    }

    suspend fun assocPhone(
        operator: MobileOperator, quickToken: LoginResult, updateAssoc: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val map = operatorParams(quickToken)
        // The flag goes as "1" or "0" and is put before service signs the map.
        map["update_assoc"] = if (updateAssoc) "1" else "0"
        val api = service("/account/assoc_phone.json", map)
        return handleHttpException(application, "AccountBindModel#assocPhone") {
            api.assocPhone(accessToken(), appName, map)
        }
    }

    /**
     * An empty verifyCode is left out by phoneParams, so the server then gets the phone alone.
     */
    suspend fun bindPhone(bean: AccountSdkVerifyPhoneDataBean, verifyCode: String): AccountApiResult<AccountSdkLoginSuccessBean> {
        val map = phoneParams(bean, verifyCode)
        val api = service("/account/bind_phone.json", map)
        return handleHttpException(application, "AccountBindModel#bindPhone") {
            api.bindPhone(accessToken(), appName, map)
        }
    }

    /**
     * verifyCode may be null here, unlike in bindPhone; then assoc_phone gets the phone and
     * update_assoc only.
     */
    suspend fun assocPhone(
        bean: AccountSdkVerifyPhoneDataBean, verifyCode: String?, updateAssoc: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val map = phoneParams(bean, verifyCode)
        map["update_assoc"] = if (updateAssoc) "1" else "0"
        val api = service("/account/assoc_phone.json", map)
        return handleHttpException(application, "AccountBindModel#assocPhone") {
            api.assocPhone(accessToken(), appName, map)
        }
    }

    suspend fun verifyBindPhone(bean: AccountSdkVerifyPhoneDataBean, verifyCode: String): AccountApiResult<Any> {
        val map = phoneParams(bean, verifyCode)
        // The type is fixed to unbind_phone; unlike the bind calls, verifySmsCode gets no access
        // token, only the app name and the map.
        map["type"] = "unbind_phone"
        val api = service("/common/verify_sms_code.json", map)
        return handleHttpException(application, "AccountBindModel#verifyBindPhone") {
            api.verifySmsCode(appName, map)
        }
    }

    /**
     * A null bean sends only the common params and the code; like verifyBindPhone, it passes no
     * access token.
     */
    suspend fun unbindPhone(bean: AccountSdkVerifyPhoneDataBean?, verifyCode: String): AccountApiResult<Any> {
        val map = phoneParams(bean, verifyCode)
        val api = service("/account/unbind_phone.json", map)
        return handleHttpException(application, "AccountBindModel#unbindPhone") {
            api.unbindPhone(appName, map)
        }
    }
}
