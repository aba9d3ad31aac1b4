/*
 * Answers web pages' account requests from the account SDK: token, user profile, phone binding and
 * login. Requests that can be answered at once reply directly through the AccountCallback. Login
 * and bind flows store the callback in the companion, which observes the account event bus and
 * answers and clears it when a success, cancel, failure or bind event arrives. The companion's
 * loginPending flag is reset at each login call and set by success events, so the finish event can
 * tell a page closed without login from a completed one. Only one callback is held at a time, so a
 * newer request replaces an older unanswered one.
 */
package com.renvozo.library.account.open

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.event.AccountHostLoginResultEvent
import com.renvozo.library.account.event.AccountSdkActivityEvent
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkFragmentEvent
import com.renvozo.library.account.event.AccountSdkPageEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.open.event.AccountEventObserver
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.QuickLoginPhoneHelper
import com.renvozo.library.account.webauth.WebTokenManager
import com.renvozo.library.account.bean.LoginParams
import com.renvozo.webview.protocol.account.AccountCallback
import com.renvozo.webview.protocol.account.AccountProvider
import java.util.HashMap

internal open class WebLoginBridge : AccountProvider {

    init {
        // Each instance adds the shared companion as the observer, so event handling lives in the
        // companion rather than in the instance.
        AccountSdkFacade.getAccountEventBus().addObserver(Companion)
    }

    override fun getWebToken(accountCallback: AccountCallback) {
        val webToken = WebTokenManager.getToken()
        if (!AccountSdkFacade.isLoggedIn()) {
            // A logged-out caller gets 401002 with null data, not an empty map.
            accountCallback.onResult(401002, "Not Login", null)
            return
        }

        if (webToken.isNullOrEmpty()) {
            // A logged-in user without a token is logged as an error but still answered with code
            // 0; only the message and the empty map set it apart from success.
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN,
                AccountLogReport.Field.ERROR_INFO, "webLogin/getWebViewToken", "webToken is null")
            accountCallback.onResult(0, "未找到web_token", emptyMap())
        } else {
            // The token goes under encryptedToken and the facade's getExpiresAt value under
            // expiredSeconds.
            val params = HashMap<String, Any?>()
            params["encryptedToken"] = webToken
            params["expiredSeconds"] = AccountSdkFacade.getExpiresAt()
            accountCallback.onResult(0, "success", params)
        }
    }

    override fun login(context: Context, loginParams: String, accountCallback: AccountCallback) {
        val params = AccountSdkJsonUtil.fromJson(loginParams, LoginParams::class.java) ?: return
        // Resetting here makes a later finish event answer 510 unless a success event sets the
        // flag again.
        Companion.loginPending = false
        // Branches are checked in order, so a logged-in user always gets the switch-account page
        // whatever the params ask for. The ad branch stores the callback only once its image load
        // finishes.
        if (AccountSdkFacade.isLoggedIn()) {
            Companion.callback = accountCallback
            AccountSdkFacade.openSwitchAccount(context, null, false)
        } else if (params.isLoginPage()) {
            AccountSdkFacade.openLoginPage(context)
            Companion.callback = accountCallback
        } else if (params.isHalfScreen()) {
            Companion.callback = accountCallback
            val accountLoginBuilder = LoginBuilder(UI.HALF_SCREEN)
            accountLoginBuilder.setLoginData(params.getLoginData())
            AccountSdkFacade.openLoginPageWithOptions(context, accountLoginBuilder)
        } else if (params.isAdLogin()) {
            loadAvatarAndLogin(context, params, accountCallback)
        }
    }

    override fun bindPhone(activity: Activity, mtAccountCallback: AccountCallback) {
        val user = AccountSdkFacade.getUserInfo(false)
        // Without user info the caller gets 401002 and no bind flow starts.
        if (user == null) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN,
                AccountLogReport.Field.ERROR_INFO, "webLogin/bindPhoneNumber", "userBean is null")
            mtAccountCallback.onResult(401002, "Not Login", null)
            return
        }

        // A null or empty phone starts the bind flow, which the companion later answers in
        // onBindSuccess or onAccountBindExit.
        if (user.getPhone().isNullOrEmpty()) {
            // bind flow
            Companion.callback = mtAccountCallback
            AccountSdkFacade.startBindFlow(activity, BindUIMode.CANCEL_AND_BIND, true, false)
        } else {
            // A user who already has a phone is logged with an empty message and answered at once
            // with the country code and masked number.
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN,
                AccountLogReport.Field.ERROR_INFO, "webLogin/bindPhoneNumber", "")
            val params = HashMap<String, Any?>()
            params["phoneCode"] = user.getPhoneCc()
            params["phone"] = QuickLoginPhoneHelper.maskPhone(user.getPhone())
            mtAccountCallback.onResult(0, "success", params)
        }
    }

    override fun getUserProfile(accountCallback: AccountCallback) {
        val isLoggedIn = AccountSdkFacade.isLoggedIn()
        val user = AccountSdkFacade.getUserInfo(false)
        // The login flag and non-null user info are both required; if either is missing the caller
        // gets 401002 with an empty map.
        if (!isLoggedIn || user == null) {
            accountCallback.onResult(401002, "Not Login", emptyMap())
            return
        }

        val params = HashMap<String, Any?>()
        params["id"] = user.getId()
        params["screenName"] = user.getScreenName()
        params["avatar"] = user.getAvatar()
        params["gender"] = user.getGender()
        params["birthday"] = user.getBirthday()
        params["description"] = user.getDescription()
        params["country"] = user.getCountry()
        params["province"] = user.getProvince()
        params["city"] = user.getCity()
        params["countryName"] = user.getCountryName()
        params["provinceName"] = user.getProvinceName()
        params["cityName"] = user.getCityName()
        params["phoneCode"] = user.getPhoneCc()
        params["phone"] = QuickLoginPhoneHelper.maskPhone(user.getPhone())
        // hasPhone is computed from the raw number, not from the masked value stored under phone.
        params["hasPhone"] = !user.getPhone().isNullOrEmpty()
        accountCallback.onResult(0, "", params)
    }

    // Invalid color strings fall back to 0.
    private fun parseColor(color: String): Int {
        // 0 is the transparent color int, so a bad string such as "#12" sets a transparent color
        // instead of skipping the setter.
        var result = 0
        try {
            result = Color.parseColor(color)
        } catch (ignore: IllegalArgumentException) {
        }

        return result
    }

    private fun loadAvatarAndLogin(
        context: Context, bean: LoginParams, callback: AccountCallback
    ) {
        // The ad login page opens only from onResourceReady; until the image is ready or fails
        // nothing is stored or shown.
        Glide.with(context).load(bean.getImageUrl())
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // The session is built from the same URL Glide just loaded. Each color setter
                    // runs only for a non-empty string, so a missing color keeps the builder's
                    // default.
                    val sessionBuilder = AdLoginSession.Builder(bean.getImageUrl())
                    var color = bean.getBackgroundColor()
                    if (!color.isNullOrEmpty()) {
                        sessionBuilder.setBackgroundColor(parseColor(color))
                    }
                    color = bean.getButtonColor()
                    if (!color.isNullOrEmpty()) {
                        sessionBuilder.setButtonColor(parseColor(color))
                    }
                    color = bean.getButtonTextColor()
                    if (!color.isNullOrEmpty()) {
                        sessionBuilder.setButtonTextColor(parseColor(color))
                    }
                    val showName: String? = bean.getShowName()
                    // TextUtils.isEmpty is true for both null and "", so the !! below only runs on
                    // non-empty text.
                    if (TextUtils.isEmpty(showName).not()) {
                        sessionBuilder.setShowName(showName!!)
                    }
                    val text: String? = bean.getText()
                    if (TextUtils.isEmpty(text).not()) {
                        sessionBuilder.setText(text!!)
                    }
                    // The callback is stored just before the ad session opens, so the companion's
                    // handlers answer it when that flow ends.
                    Companion.callback = callback
                    AccountSdkFacade.loginWithAdSession(context, sessionBuilder)
                }

                // The drawable is never kept beyond onResourceReady, so there is nothing to
                // release here.
                override fun onLoadCleared(drawable: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // Without the image the regular login page is opened, which answers the
                    // stored callback through the usual events.
                    Companion.callback = callback
                    AccountSdkFacade.openLoginPage(context)
                }
            })
    }

    companion object : AccountEventObserver() {
        /**
         * The single pending web request; every handler that answers it sets it back to null.
         */
        var callback: AccountCallback? = null
        var loginPending = false

        override fun onSameAccountLogin(success: Boolean) {
            super.onSameAccountLogin(success)
            // Setting the flag keeps a following finish event from also answering 510.
            loginPending = true

            // The local copy shadows the property, so this.callback is needed to clear the field
            // after answering.
            val callback = callback
            callback?.onResult(0, "登录成功", emptyMap())
            this.callback = null
        }

        override fun onLoginSuccess(loginSuccessEvent: AccountSdkActivityEvent) {
            super.onLoginSuccess(loginSuccessEvent)
            // Only marks the login as done; this handler does not answer the callback itself.
            loginPending = true
        }

        override fun onRegisterSuccess(registerEvent: AccountSdkRegisterEvent) {
            super.onRegisterSuccess(registerEvent)
            loginPending = true
        }

        override fun onSwitchAccountSuccess(accountSdkEvent: AccountSdkFragmentEvent) {
            super.onSwitchAccountSuccess(accountSdkEvent)
            loginPending = true
        }

        override fun onAccountLoginFinish(finishEvent: AccountSdkActivityFinishEvent) {
            AccountSdkLog.error("accountLoginFinish " + loginPending + ", " + callback)
            // Example: the user closes the login page without logging in, so loginPending is still
            // false from login() and the caller gets 510. After any success event the flag is
            // true, and this handler leaves the callback alone.
            if (loginPending.not()) {
                val callback = callback
                callback?.onResult(510, "取消登录", emptyMap())
                this.callback = null
            }
        }

        override fun onHostLoginDone(result: AccountHostLoginResultEvent) {
            super.onHostLoginDone(result)
            AccountSdkLog.error("onHostLoginDone " + result.getCode() + ", " + callback)
            val callback = callback
            // Code 0 answers success. Any other code is logged, with the log location showing
            // whether a web request was waiting, and answered with 511.
            if (result.getCode() == 0) {
                callback?.onResult(0, "登录成功", emptyMap())
            } else {
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN,
                    AccountLogReport.Field.ERROR_INFO,
                    if (callback == null) "Login/onHostLoginDone" else "webLogin/onHostLoginDone",
                    "code " + result.getCode() + ", message " + result.getMessage())
                callback?.onResult(511, "宿主登录失败", emptyMap())
            }
            // Cleared whatever the code, so one host result ends the web request.
            this.callback = null
        }

        override fun onBindSuccess(bindSuccessEvent: AccountSdkBindPhoneResultEvent) {
            super.onBindSuccess(bindSuccessEvent)
            // User info is read again so the answer carries the number just bound, masked as in
            // bindPhone.
            val user = AccountSdkFacade.getUserInfo(false)
            if (user == null) {
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN,
                    AccountLogReport.Field.ERROR_INFO, "webLogin/bindSuccess", "userBean is null")
                callback?.onResult(401002, "Not Login", null)
            } else {
                val params: MutableMap<String, Any?> = HashMap()
                params["phoneCode"] = user.getPhoneCc()
                params["phone"] = QuickLoginPhoneHelper.maskPhone(user.getPhone())
                callback?.onResult(0, "success", params)
            }
            // Cleared even when user info was missing, so the bind request is answered only once.
            callback = null
        }

        override fun onAccountBindExit(
            isNetWorkAvailable: Boolean,
            exitBindPhoneEvent: AccountSdkExitBindPhoneEvent,
            pageEvent: AccountSdkPageEvent
        ) {
            super.onAccountBindExit(isNetWorkAvailable, exitBindPhoneEvent, pageEvent)
            // Leaving the bind flow answers 510001 with null data and ends the pending request.
            callback?.onResult(510001, "cancel", null)
            callback = null
        }
    }
}
