/*
 * Sends the two account requests used in phone registration: a password strength check and a
 * registration SMS code request. Each method takes the common HTTP params, adds its own fields,
 * signs them against the full endpoint path on the current API host, then calls the matching
 * AccountApi method inside handleHttpException. Host and app name are read on each call; the class
 * keeps only the Application.
 */
package com.renvozo.library.account.activity.model

import android.app.Application

import com.renvozo.library.account.api.AccountApi
import com.renvozo.library.account.api.ApiServiceProvider
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.http.AccountHttpUtil
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.AppInfoUtil
import com.renvozo.library.application.BaseApplication

class PhoneRegisterModel(private val application: Application) {

    /**
     * 检查密码强度
     */
    suspend fun requestIsPasswordStrong(password: String?): AccountApiResult<Any> {
        // strengthPath is used only for signing; the request itself goes through accountService,
        // built from the same host.
        val strengthPath = AccountSdkFacade.getCurrentApiHost() + "/common/is_password_strong.json"
        val params = AccountHttpUtil.getCommonHttpParams()
        val accountService = ApiServiceProvider.createService(
            AccountSdkFacade.getCurrentApiHost(),
            AccountApi::class.java
        )

        // A null password becomes an empty string, so the password key is always sent.
        params["password"] = password ?: ""

        // Runs after every field is in params, so the signing step sees the same set sent below.
        AccountHttpUtil.signRequest(strengthPath, "", params, false)

        return handleHttpException(
            application,
            "PhoneRegisterModel#requestIsPasswordStrong"
        ) {
            accountService.isPasswordStrong(
                AppInfoUtil.getAppName(BaseApplication.getApplication()),
                params
            )
        }
    }

    /**
     * 请求发送短信验证码
     */
    suspend fun requestSmsCode(
        phoneCc: String?,
        phone: String?,
        captchaToken: String?
    ): AccountApiResult<Any> {
        val smsCodePath = AccountSdkFacade.getCurrentApiHost() + "/common/text_verify_code.json"
        val params = AccountHttpUtil.getCommonHttpParams()
        val accountService = ApiServiceProvider.createService(
            AccountSdkFacade.getCurrentApiHost(),
            AccountApi::class.java
        )

        params["phone_cc"] = phoneCc ?: ""
        params["phone"] = phone ?: ""
        // Fixed values mark this code request as a registration one.
        params["type"] = "register"
        params["ignore_already_registered"] = "1"
        // A null or empty token adds no captcha key at all.
        if (!captchaToken.isNullOrEmpty()) {
            params["captcha"] = captchaToken
        }

        AccountHttpUtil.signRequest(smsCodePath, "", params, false)

        // The label names this call site for handleHttpException when the call fails.
        return handleHttpException(
            application,
            "PhoneRegisterModel#requestSmsCode"
        ) {
            accountService.sendTextVerifyCode(
                AppInfoUtil.getAppName(BaseApplication.getApplication()),
                params
            )
        }
    }
}
