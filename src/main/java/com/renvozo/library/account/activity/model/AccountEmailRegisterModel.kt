/*
 * Sends the email-registration requests, each built the same way. Each starts from
 * AccountHttpUtil's common params and adds the call's own keys. signed() then signs the map for
 * the call's path, and the map goes with the app name to an AccountApi call wrapped in
 * handleHttpException. loginByEmail and createAccount also send the device key as client_secret.
 * None of these calls carries an access token.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApi
import com.renvozo.library.account.api.ApiServiceProvider
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.http.AccountHttpUtil
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.sso.PasswordEncryptor
import com.renvozo.library.account.util.AppInfoUtil
import com.renvozo.library.application.BaseApplication

/**
 * The account server's calls behind email registration: the password check, the email login that
 * answers with a register token while the email is not verified, the verify email and the new
 * account made from the token and the emailed code. Not a ViewModel.
 */
class AccountEmailRegisterModel(private val application: Application) {

    /**
     * A getter, so each use builds a service for the host current at that moment.
     */
    private val api: AccountApi
        get() = ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)

    /**
     * Holds the app name, passed as each call's first argument.
     */
    private val unloginToken: String
        get() = AppInfoUtil.getAppName(BaseApplication.getApplication())

    /**
     * Signs the map for host + path with an empty token and isGet false, and returns the same map,
     * so it can be written inline as the call's argument.
     */
    private fun signed(path: String, map: HashMap<String, String>): HashMap<String, String> {
        AccountHttpUtil.signRequest(AccountSdkFacade.getCurrentApiHost() + path, "", map, false)
        return map
    }

    suspend fun isPasswordStrong(password: String): AccountApiResult<Any> {
        val map = AccountHttpUtil.getCommonHttpParams()
        map["password"] = password
        return handleHttpException(application, "AccountEmailRegisterModel#isPasswordStrong") {
            // The password is put as given here, while loginByEmail passes its password through
            // PasswordEncryptor.
            api.isPasswordStrong(unloginToken, signed("/common/is_password_strong.json", map))
        }
    }

    /** An email login marked as a registration, with the Google captcha token or a captcha ticket. */
    suspend fun loginByEmail(
        email: String, password: String, googleCaptcha: String?, captcha: String?
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val map = AccountHttpUtil.getCommonHttpParams()
        map["client_secret"] = AccountSdkFacade.getDeviceKey()
        map["grant_type"] = "email"
        map["email"] = email
        map["password"] = PasswordEncryptor.encrypt(password)
        // is_register "1" marks the login as part of registration. Empty captcha values are left
        // out, so with both null only the client_secret, grant_type, email, password and
        // is_register keys join the common ones.
        map["is_register"] = "1"
        if (!googleCaptcha.isNullOrEmpty()) {
            map["google_captcha"] = googleCaptcha
        }
        if (!captcha.isNullOrEmpty()) {
            map["captcha"] = captcha
        }
        return handleHttpException(application, "AccountEmailRegisterModel#loginByEmail") {
            api.exchangeOauthToken(unloginToken, signed("/oauth/access_token.json", map))
        }
    }

    suspend fun requestEmailVerifyCode(email: String, captcha: String?): AccountApiResult<Any> {
        val map = AccountHttpUtil.getCommonHttpParams()
        map["email"] = email
        // The code type is fixed to register.
        map["type"] = "register"
        if (!captcha.isNullOrEmpty()) {
            map["captcha"] = captcha
        }
        return handleHttpException(application, "AccountEmailRegisterModel#requestEmailVerifyCode") {
            api.sendEmailVerifyCode(unloginToken, signed("/common/send_email_verify_code.json", map))
        }
    }

    suspend fun createAccount(registerToken: String, verifyCode: String): AccountApiResult<AccountSdkLoginSuccessBean> {
        val map = AccountHttpUtil.getCommonHttpParams()
        map["client_secret"] = AccountSdkFacade.getDeviceKey()
        map["register_token"] = registerToken
        map["verify_code"] = verifyCode
        return handleHttpException(application, "AccountEmailRegisterModel#createAccount") {
            api.createAccount(unloginToken, signed("/account/create.json", map))
        }
    }
}
