package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.widget.ImageView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.ErrorDialogUtil
import com.renvozo.library.account.util.login.LoginSuccessHandler

/**
 * Base of the login and register screens' view models: their scene, messages, and what happens
 * when the account server logs the user in or refuses.
 */
abstract class BaseLoginRegisterViewModel(application: Application) : AndroidViewModel(application) {

    var sceneType: SceneType = SceneType.FULL_SCREEN

    abstract val screenName: ScreenName

    /** 1 when a login went through, 2 when the user declined it. */
    val loginStateData = MutableLiveData<Int>()

    fun showToast(activity: BaseAccountSdkActivity, message: String?) {
        if (message.isNullOrEmpty()) {
            return
        }
        if (sceneType == SceneType.FULL_SCREEN) {
            activity.showFullScreenToast(message)
        } else {
            activity.showHalfScreenToast(message)
        }
    }

    fun showErrorMessage(activity: BaseAccountSdkActivity, meta: AccountApiResult.MetaBean) {
        showToast(activity, meta.msg)
    }

    fun isSpecialError(code: Int, msg: String?): Boolean = ErrorDialogUtil.isSpecialError(code, msg)

    /**
     * The account server logged the user in: the login is saved and announced, and the screen
     * closes.
     */
    fun handleLoginSuccess(
        activity: BaseAccountSdkActivity, loginMethod: String, platform: String, bean: AccountSdkLoginSuccessBean
    ) {
        AccountAnalytics.reportLoginSuccess(sceneType, screenName, loginMethod, platform, bean)
        onThirdPartyLoginSuccess(activity, platform, bean)
        if (LoginSuccessHandler.handleLoginSuccess(activity, loginMethod, bean)) {
            loginStateData.value = 1
            activity.finish()
        }
    }

    open fun onThirdPartyLoginSuccess(activity: BaseAccountSdkActivity, platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
    }

    /**
     * A refused login: when the server asks for a captcha, the captcha dialog sends the login
     * again through [retry] and true is returned; otherwise the caller shows the message.
     */
    fun handleLoginFail(
        activity: BaseAccountSdkActivity, meta: AccountApiResult.MetaBean, data: Any?, fromBind: Boolean,
        keyboardCallback: ErrorDialogUtil.OnKeyboardCallback?, retry: (String, ImageView) -> Unit
    ): Boolean {
        if (!isSpecialError(meta.code, meta.msg)) {
            return false
        }
        ErrorDialogUtil.showErrorDialog(activity, meta.code, meta.msg, keyboardCallback,
            object : ErrorDialogUtil.CaptchaCallback {
                override fun onCaptchaConfirmed(captcha: String, button: ImageView) = retry(captcha, button)
            })
        return true
    }

    /** A refused login: the captcha dialog when the server asks for one, else the server's message. */
    fun showLoginError(
        activity: BaseAccountSdkActivity, meta: AccountApiResult.MetaBean, data: Any?,
        keyboardCallback: ErrorDialogUtil.OnKeyboardCallback?, retry: (String, ImageView) -> Unit
    ) {
        if (!handleLoginFail(activity, meta, data, false, keyboardCallback, retry)) {
            showErrorMessage(activity, meta)
        }
    }
}
