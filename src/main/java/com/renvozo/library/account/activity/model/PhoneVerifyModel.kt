/*
 * Sends the requests of the phone login and register pages. Most calls build their map through
 * params, which fills in the phone, the optional code, captcha and account keys and signs the map
 * for the call's path. They then run an AccountApi call with the app name inside
 * handleHttpException. register builds and signs its own map, with the device key and the
 * encrypted password in it.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApi
import com.renvozo.library.account.api.ApiServiceProvider
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkUserStatusBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.http.AccountHttpUtil
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.sso.PasswordEncryptor
import com.renvozo.library.account.util.AppInfoUtil
import com.renvozo.library.application.BaseApplication

/**
 * The account server's calls behind the phone verify pages: the code sent to a phone, and what
 * the phone with its code asks for (is it registered, its login methods, binding, log-off, a new
 * account). Not a ViewModel.
 */
class PhoneVerifyModel(private val application: Application) {

    /**
     * Built anew on each access, for the host current at that moment.
     */
    private val api: AccountApi
        get() = ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)

    /**
     * Holds the app name, passed to every call.
     */
    private val unloginToken: String
        get() = AppInfoUtil.getAppName(BaseApplication.getApplication())

    /** The phone (and the account asked about, if any) with the code, signed for [path]. */
    private fun params(path: String, bean: AccountSdkVerifyPhoneDataBean, code: String?, captcha: String?, isGet: Boolean): HashMap<String, String> {
        // A null phoneCC or phoneNum goes as an empty string, so phone_cc and phone are always
        // sent; the code, captcha, id and screen_name keys appear only when non-empty. isGet goes
        // straight to signRequest: the three query calls pass true, and the code and
        // register-check calls pass false.
        val map = AccountHttpUtil.getCommonHttpParams()
        map["phone_cc"] = bean.phoneCC ?: ""
        map["phone"] = bean.phoneNum ?: ""
        if (!code.isNullOrEmpty()) {
            map["verify_code"] = code
        }
        if (!captcha.isNullOrEmpty()) {
            map["captcha"] = captcha
        }
        if (!bean.accountId.isNullOrEmpty()) {
            map["id"] = bean.accountId
        }
        if (!bean.accountName.isNullOrEmpty()) {
            map["screen_name"] = bean.accountName
        }
        // Signing is the last step, after every key is in the map.
        AccountHttpUtil.signRequest(AccountSdkFacade.getCurrentApiHost() + path, "", map, isGet)
        return map
    }

    /** The code the input phone page asks for before the verify page opens. */
    suspend fun requestVerifyCode(captcha: String?, bean: AccountSdkVerifyPhoneDataBean): AccountApiResult<Any> =
        sendSmsCode(captcha, bean)

    suspend fun sendSmsCode(captcha: String?, bean: AccountSdkVerifyPhoneDataBean): AccountApiResult<Any> {
        // No code is passed, so verify_code never goes with a code request.
        val map = params("/common/text_verify_code.json", bean, null, captcha, false)
        return handleHttpException(application, "PhoneVerifyModel#sendSmsCode") {
            api.sendTextVerifyCode(unloginToken, map)
        }
    }

    suspend fun sendVoiceCode(captcha: String?, bean: AccountSdkVerifyPhoneDataBean): AccountApiResult<Any> {
        val map = params("/common/voice_verify_code.json", bean, null, captcha, false)
        return handleHttpException(application, "PhoneVerifyModel#sendVoiceCode") {
            api.sendVoiceVerifyCode(unloginToken, map)
        }
    }

    suspend fun isPhoneRegistered(bean: AccountSdkVerifyPhoneDataBean, code: String?): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo> {
        val map = params("/common/is_phone_registered.json", bean, code, null, false)
        return handleHttpException(application, "PhoneVerifyModel#isPhoneRegistered") {
            // The signed-in user's access token goes when there is one; otherwise an empty string
            // goes.
            api.isPhoneRegistered(AccountSdkFacade.getAccessToken() ?: "", unloginToken, map)
        }
    }

    suspend fun queryLoginMethod(bean: AccountSdkVerifyPhoneDataBean, code: String?): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean> {
        // Signed with isGet true, as are queryBindMethod and queryLogoff.
        val map = params("/account/login_method_list.json", bean, code, null, true)
        return handleHttpException(application, "PhoneVerifyModel#queryLoginMethod") {
            api.getLoginMethodList(unloginToken, map)
        }
    }

    suspend fun queryBindMethod(bean: AccountSdkVerifyPhoneDataBean, code: String?): AccountApiResult<AccountSdkUserStatusBean.ResponseBean> {
        // This path has no .json suffix, unlike the other endpoints here.
        val map = params("/account/get_user_status", bean, code, null, true)
        return handleHttpException(application, "PhoneVerifyModel#queryBindMethod") {
            api.getUserStatus(unloginToken, map)
        }
    }

    suspend fun queryLogoff(bean: AccountSdkVerifyPhoneDataBean, code: String?): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean> {
        // Answers with the same response bean type as queryLoginMethod.
        val map = params("/log_off/result.json", bean, code, null, true)
        return handleHttpException(application, "PhoneVerifyModel#queryLogoff") {
            api.logOffResult(unloginToken, map)
        }
    }

    /** A new account for the phone, with the password the register page took. */
    suspend fun register(bean: AccountSdkVerifyPhoneDataBean, code: String?, captcha: String?): AccountApiResult<AccountSdkLoginSuccessBean> {
        // Built without params, so id and screen_name are never sent here. verify_code is always
        // present, empty when code is null, and a null pwd is encrypted as an empty string.
        val map = AccountHttpUtil.getCommonHttpParams()
        map["client_secret"] = AccountSdkFacade.getDeviceKey()
        map["phone_cc"] = bean.phoneCC ?: ""
        map["phone"] = bean.phoneNum ?: ""
        map["verify_code"] = code ?: ""
        map["password"] = PasswordEncryptor.encrypt(bean.pwd ?: "")
        if (!captcha.isNullOrEmpty()) {
            map["captcha"] = captcha
        }
        // Signed after every key is put, with isGet false, the same way params signs its maps.
        AccountHttpUtil.signRequest(AccountSdkFacade.getCurrentApiHost() + "/account/create.json", "", map, false)
        return handleHttpException(application, "PhoneVerifyModel#register") {
            api.createAccount(unloginToken, map)
        }
    }
}
