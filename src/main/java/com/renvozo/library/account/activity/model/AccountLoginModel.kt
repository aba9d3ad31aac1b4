/*
 * Builds signed form requests for the account service's login, verification-code and activation
 * endpoints and hands back each outcome as an AccountApiResult. Most methods follow the same path:
 * take the common HTTP parameters, add grant type and credential fields, pass URL and map to
 * AccountHttpUtil.signRequest, create an AccountApi service for the current host, then run the
 * call inside handleHttpException with a tag string naming the call site. getBizSeqId differs: it
 * builds a base service and does no signing. The class keeps no state of its own beyond the
 * application handed to handleHttpException, and devicePasswordLogin also writes a returned device
 * password back into the history store.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import android.text.TextUtils
import com.renvozo.library.account.api.AccountApi
import com.renvozo.library.account.api.ApiServiceProvider
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.bean.BizSeqBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.http.AccountHttpUtil
import com.renvozo.library.account.quicklogin.LoginResult
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.library.account.sso.PasswordEncryptor
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AppInfoUtil
import com.renvozo.library.account.util.HistoryBeanStore
import com.renvozo.library.application.BaseApplication

/**
 * A login model to support all kinds of login.
 * this is not a ViewModel.
 *
 */
class AccountLoginModel(private val application: Application) {

    /**
     * note: this method has side effect. it will modify [bean] if login success and device_login_pwd is in the response.
     */
    suspend fun devicePasswordLogin(
        bean: AccountSdkUserHistoryBean, captcha: String?
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        // The device-password grant goes to the same OAuth token endpoint as the email, phone,
        // quick, SMS and third-party logins; only grant_type and the credential fields differ.
        val url = AccountSdkFacade.getCurrentApiHost() + "/oauth/access_token.json"
        val map = AccountHttpUtil.getCommonHttpParams()
        // The device key is sent as client_secret with every token-endpoint grant in this class;
        // ssoLogin does not send it.
        map["client_secret"] = AccountSdkFacade.getDeviceKey()
        map["grant_type"] = "device_login_pwd"
        // An empty stored device password is left out entirely, so the request then carries only
        // the grant type, the common parameters and any captcha.
        if (bean.devicePassword.isNotEmpty()) {
            map["device_login_pwd"] = bean.devicePassword
        }
        if (!captcha.isNullOrEmpty()) {
            map["captcha"] = captcha
        }

        // The empty second argument is the access token slot, since none exists before login.
        // signRequest gets the map only after every field is set, so a field added after this call
        // would not be seen by it.
        AccountHttpUtil.signRequest(url, "", map, false)
        val serviceProvider = ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
        // The tag string is only a label for the call site; handleHttpException turns the service
        // call into the AccountApiResult that is returned.
        val result = handleHttpException(application, "AccountLoginModel#devicePasswordLogin") {
            serviceProvider.exchangeOauthToken(AppInfoUtil.getAppName(BaseApplication.getApplication()), map)
        }

        // The bean is updated and saved only when the call succeeded and the response carries a
        // non-empty device_login_pwd. For example, a success with an empty device_login_pwd
        // returns the result but leaves both the bean and the stored history unchanged.
        if (result.isSuccess() && !result.response?.device_login_pwd.isNullOrEmpty()) {
            bean.devicePassword = result.response?.device_login_pwd
            HistoryBeanStore.save(bean)
        }

        return result
    }

    suspend fun emailLogin(
        email: String,
        password: String,
        captcha: String?,
        agreedAthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val url = AccountSdkFacade.getCurrentApiHost() + "/oauth/access_token.json"
        val map = AccountHttpUtil.getCommonHttpParams()
        map["client_secret"] = AccountSdkFacade.getDeviceKey()
        map["grant_type"] = "email"
        map["email"] = email
        // The password is passed through PasswordEncryptor before it enters the map; the raw value
        // is not placed in the request here.
        map["password"] = PasswordEncryptor.encrypt(password)
        // The flag is fixed at "0", so this endpoint is always asked to log in an existing email
        // account, not register one.
        map["is_register"] = "0"
        if (!captcha.isNullOrEmpty()) {
            map["captcha"] = captcha
        }
        // The boolean is sent as "1" or "0", the same encoding every login method here uses for
        // agreed_authorization.
        map["agreed_authorization"] = if (agreedAthorization) "1" else "0"
        AccountHttpUtil.signRequest(url, "", map, false)
        val accountService = ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
        return handleHttpException(application, "AccountLoginModel#emailLogin") {
            accountService.exchangeOauthToken(AppInfoUtil.getAppName(BaseApplication.getApplication()), map)
        }
    }

    suspend fun getBizSeqId(): AccountApiResult<BizSeqBean> {
        // Unlike the other methods, this one uses createBaseService and does not call signRequest.
        // Its parameters are built inside the handleHttpException block rather than before it.
        val accountService = ApiServiceProvider.createBaseService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
        return handleHttpException(application, "AccountLoginModel#getBizSeqId") {
            val appName = AppInfoUtil.getAppName(BaseApplication.getApplication())
            val bizSeq = AccountHttpUtil.getCommonHttpParams()
            // The platform is fixed to CN_CYBER_IDENTITY. thirdPartyLogin sends token.cnBizSeq for
            // that same platform.
            bizSeq["platform"] = AccountSdkPlatform.CN_CYBER_IDENTITY.value
            accountService.getBizSeq(appName, bizSeq)
        }
    }

    suspend fun activateApp(bean: AccountSdkLoginSuccessBean): AccountApiResult<Any> {
        val url = AccountSdkFacade.getCurrentApiHost() + "/account/active_app"
        val map = AccountHttpUtil.getCommonHttpParams()
        // The activation type is fixed at "0".
        map["type"] = "0"
        // This is the only request here signed with a real access token, taken from the login
        // result. The same token is also passed to the service call below.
        AccountHttpUtil.signRequest(url, bean.access_token, map, false)
        val accountService = ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)

        return handleHttpException(application, "AccountLoginModel#authenticator") {
            val appName = AppInfoUtil.getAppName(BaseApplication.getApplication())
            accountService.activateApp(appName, bean.access_token, map)
        }
    }

    suspend fun phoneLogin(
        phoneCC: String,
        phone: String,
        password: String,
        captcha: String?,
        agreedAuthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val map = AccountHttpUtil.getCommonHttpParams()
        map["client_secret"] = AccountSdkFacade.getDeviceKey()
        // Both keys are assigned again below. The request goes out with grant_type "phone",
        // because a later assignment to the same map key replaces the earlier value.
        map["grant_type"] = "phone_login_by_operators"
        if (!captcha.isNullOrEmpty()) {
            map["captcha"] = captcha
        }
        map["client_secret"] = AccountSdkFacade.getDeviceKey()
        map["grant_type"] = "phone"
        map["phone_cc"] = phoneCC
        map["phone"] = phone
        // The password is encrypted the same way as in emailLogin.
        map["password"] = PasswordEncryptor.encrypt(password)
        map["agreed_authorization"] = if (agreedAuthorization) "1" else "0"
        AccountHttpUtil.signRequest(AccountSdkFacade.getCurrentApiHost() + "/oauth/access_token.json", "", map, false)
        val accountService = ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
        return handleHttpException(application, "AccountLoginModel#phoneLogin") {
            accountService.exchangeOauthToken(AppInfoUtil.getAppName(BaseApplication.getApplication()), map)
        }
    }

    suspend fun quickLogin(
        loginResult: LoginResult,
        captcha: String?,
        agreedAthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val map = AccountHttpUtil.getCommonHttpParams()
        map["client_secret"] = AccountSdkFacade.getDeviceKey()
        map["grant_type"] = "phone_login_by_operators"
        if (!captcha.isNullOrEmpty()) {
            map["captcha"] = captcha
        }
        // putAll runs after grant_type and captcha are set, so any key of the same name from
        // toParamMap replaces them. agreed_authorization is set afterwards, so its value always
        // comes from the flag.
        map.putAll(loginResult.toParamMap())
        map["agreed_authorization"] = if (agreedAthorization) "1" else "0"
        AccountHttpUtil.signRequest(AccountSdkFacade.getCurrentApiHost() + "/oauth/access_token.json", "", map, false)
        val accountService = ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
        return handleHttpException(application, "AccountLoginModel#quickLogin") {
            accountService.exchangeOauthToken(AppInfoUtil.getAppName(BaseApplication.getApplication()), map)
        }
    }

    suspend fun requestLoginSmsVerify(
        type: SceneType,
        bean: AccountSdkVerifyPhoneDataBean,
        captcha: String?
    ): AccountApiResult<Any> {
        val url = AccountSdkFacade.getCurrentApiHost() + "/common/login_verify_code.json"
        val map = AccountHttpUtil.getCommonHttpParams()
        map["phone_cc"] = bean.phoneCC
        map["phone"] = bean.phoneNum
        if (!captcha.isNullOrEmpty()) {
            map["captcha"] = captcha
        }
        // The scene parameter is added only for scenes other than FULL_SCREEN, and it always
        // carries HALF_SCREEN's value. For example, passing HALF_SCREEN adds it, while FULL_SCREEN
        // leaves it out and the server receives no scene at all.
        if (SceneType.FULL_SCREEN != type) {
            map["login_scene_type"] = SceneType.HALF_SCREEN.type
        }
        AccountHttpUtil.signRequest(url, "", map, false)
        val serviceProvider = ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
        return handleHttpException(application, "AccountLoginModel#requestLoginSmsVerify") {
            serviceProvider.loginVerifyCode(AppInfoUtil.getAppName(BaseApplication.getApplication()), map)
        }
    }

    suspend fun requestVoiceVerifyCode(
        type: SceneType,
        bean: AccountSdkVerifyPhoneDataBean,
        captcha: String?
    ): AccountApiResult<Any> {
        val url = AccountSdkFacade.getCurrentApiHost() + "/common/voice_verify_code.json"
        val map = AccountHttpUtil.getCommonHttpParams()
        map["phone_cc"] = bean.phoneCC
        map["phone"] = bean.phoneNum
        if (!captcha.isNullOrEmpty()) {
            map["captcha"] = captcha
        }
        // The purpose is fixed as "login" for the voice code. The SMS request above sends no such
        // field.
        map["type"] = "login"
        if (SceneType.FULL_SCREEN != type) {
            map["login_scene_type"] = SceneType.HALF_SCREEN.type
        }
        AccountHttpUtil.signRequest(url, "", map, false)
        val serviceProvider = ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
        return handleHttpException(application, "AccountLoginModel#requestVoiceVerifyCode") {
            serviceProvider.sendVoiceVerifyCode(AppInfoUtil.getAppName(BaseApplication.getApplication()), map)
        }
    }

    suspend fun smsLogin(
        bean: AccountSdkVerifyPhoneDataBean,
        verifyCode: String,
        captcha: String?,
        type: SceneType,
        agreedAthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val map = AccountHttpUtil.getCommonHttpParams()
        map["client_secret"] = AccountSdkFacade.getDeviceKey()
        // This grant exchanges the code the user received from requestLoginSmsVerify or
        // requestVoiceVerifyCode. The phone_cc and phone values should be the same ones the code
        // was requested for.
        map["grant_type"] = "phone_login_by_login_verify_code"
        map["phone_cc"] = bean.phoneCC
        map["phone"] = bean.phoneNum
        map["verify_code"] = verifyCode
        if (!captcha.isNullOrEmpty()) {
            map["captcha"] = captcha
        }
        // The scene rule matches the one used when the code was requested, so the same SceneType
        // should be passed to both calls.
        if (type != SceneType.FULL_SCREEN) {
            map["login_scene_type"] = SceneType.HALF_SCREEN.type
        }
        map["agreed_authorization"] = if (agreedAthorization) "1" else "0"
        AccountHttpUtil.signRequest(AccountSdkFacade.getCurrentApiHost() + "/oauth/access_token.json", "", map, false)
        val serviceProvider = ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
        return handleHttpException(application, "AccountLoginModel#smsLogin") {
            serviceProvider.exchangeOauthToken(AppInfoUtil.getAppName(BaseApplication.getApplication()), map)
        }
    }

    suspend fun ssoLogin(
        bean: AccountSdkLoginSsoCheckBean.DataBean,
        captcha: String?,
        agreedAthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        // SSO login uses its own endpoint and sends neither client_secret nor grant_type. The
        // whole DataBean is serialised to JSON as the check_access_token value.
        val url = AccountSdkFacade.getCurrentApiHost() + "/sso/access_token.json"
        val map = AccountHttpUtil.getCommonHttpParams()
        map["check_access_token"] = AccountSdkJsonUtil.toJson(bean)
        if (!captcha.isNullOrEmpty()) {
            map["captcha"] = captcha
        }
        map["agreed_authorization"] = if (agreedAthorization) "1" else "0"
        AccountHttpUtil.signRequest(url, "", map, false)
        val accountService = ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
        return handleHttpException(application, "AccountLoginModel#ssoLogin") {
            accountService.ssoAccessToken(AppInfoUtil.getAppName(BaseApplication.getApplication()), map)
        }
    }

    suspend fun thirdPartyLogin(
        token: PlatformToken,
        platform: AccountSdkPlatform,
        captcha: String?,
        agreedAthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val url = AccountSdkFacade.getCurrentApiHost() + "/oauth/access_token.json"
        val map = AccountHttpUtil.getCommonHttpParams()
        map["client_secret"] = AccountSdkFacade.getDeviceKey()
        map["grant_type"] = "external_account"
        map["platform"] = platform.value
        map["external_token"] = token.accessToken
        // A missing expiry or refresh token is still sent, as an empty string, so both keys are
        // always present.
        map["expires_in"] = token.expiresIn ?: ""
        map["refresh_token"] = token.refreshToken ?: ""
        // TextUtils.isEmpty is true for null, so captcha is non-null inside this branch when the
        // assertion runs.
        if (!TextUtils.isEmpty(captcha)) {
            map["captcha"] = captcha!!
        }
        // Only YY_LIVE and CN_CYBER_IDENTITY add extra fields; every other platform sends the
        // common token fields alone. For CN_CYBER_IDENTITY, a null biz sequence goes out as an
        // empty string.
        if (platform == AccountSdkPlatform.YY_LIVE) {
            map["yyuid"] = token.yyUid.toString()
        } else if (platform == AccountSdkPlatform.CN_CYBER_IDENTITY) {
            map["cn_biz_seq"] = token.cnBizSeq ?: ""
            map["cn_mode"] = token.cnMode.toString()
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            // only the parameter names are logged, the values contain tokens and the client secret
            AccountSdkLog.debug("AccountSdkLoginThirdUtil login : \n${map.keys}")
        }
        // This flag is added after the debug log, so it is not among the logged keys. It is still
        // added before signing, so signRequest sees it.
        map["agreed_authorization"] = if (agreedAthorization) "1" else "0"
        AccountHttpUtil.signRequest(url, "", map, false)
        val accountSdkLoginServiceProvider =
            ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
        return handleHttpException(application,
            "AccountLoginModel#thirdPartyLogin") {
            accountSdkLoginServiceProvider.exchangeOauthToken(
                AppInfoUtil.getAppName(BaseApplication.getApplication()), map
            )
        }
    }
}
