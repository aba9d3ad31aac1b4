/*
 * Wraps the account SDK facade for the app: reading the signed-in user and id, logging out, and
 * running a login flow whose result goes to a LoginCallback. login() either reports the
 * already-logged-in code at once or registers a LoginFlowListener on the SDK event bus and then
 * opens the login page. The listener stores the kind of success in the shared successType, and
 * notifyLoginFlowEnd reports success or failure and unregisters that listener. Separately,
 * addFinishListener registers an observer that closes the activity carried by each login, logout,
 * register or switch event.
 */
package com.renvozo.chic.utils.account

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.context.MTContext
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkLogoutEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.event.MTSwitchAccountEvent
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.open.event.AccountEventObserver
import com.renvozo.library.account.open.event.AccountLiveEvent
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug

/**
 * Account工具类，负责账号相关初始化及登录操作
 */
object AccountLoginUtil {

    /**
     * Codes passed to LoginCallback.onSuccess; LoginFlowListener copies loginType, registerType or
     * accountEventType into successType.
     */
    val loginType = 0
    val registerType = 1
    /**
     * Reported by login() when a positive user id already exists, without opening any page.
     */
    private val loggedInType = 1002
    val accountEventType = 6
    /**
     * Shared by every flow: it holds the last success kind seen, stays -1 until a login, register
     * or switch event sets it, and keeps its value after a flow ends.
     */
    private var successType = -1

    /** The account event bus as a LiveData: this util has no lifecycle and removes its own observers. */
    private val accountEvents: LiveData<AccountLiveEvent>
        get() = AccountSdkFacade.getAccountEventBus()

    /**
     * 返回当前APP登录的账户
     */
    fun getCurrentUser(): AccountUserBean? {
        return AccountSdkFacade.getUserInfo(false)
    }

    /**
     * An empty uid gives 0; otherwise the uid string goes through toLong, which throws
     * NumberFormatException for a non-numeric value.
     */
    fun parseUserId(): Long {
        return if (TextUtils.isEmpty(AccountSdkFacade.getUid())) {
            0
        } else {
            AccountSdkFacade.getUid().toLong()
        }
    }

    fun getUserId(): Long {
        return parseUserId()
    }

    /**
     * Each call registers a new observer through observeForever, which LiveData requires on the
     * main thread; nothing in this object removes it.
     */
    fun addFinishListener() {
        accountEvents.observeForever(ActivityFinishListener())
    }

    // Closes the activity attached to each account event
    private class ActivityFinishListener : AccountEventObserver() {
        override fun onLoginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
            loginSuccessEvent.activity?.finish()
        }

        override fun onUserLogout(accountSdkLogoutEvent: AccountSdkLogoutEvent) {
            accountSdkLogoutEvent.activity?.finish()
        }

        override fun onRegisterSuccess(registerEvent: AccountSdkRegisterEvent) {
            registerEvent.activity?.finish()
        }

        override fun onSwitchAccountSuccess(accountSdkEvent: MTSwitchAccountEvent) {
            accountSdkEvent.activity?.finish()
        }
    }

    fun isLoggedIn(): Boolean {
        return AccountSdkFacade.isLogin()
    }

    /**
     * Subclass and override as needed; onSuccess receives loginType, registerType,
     * accountEventType, loggedInType, or -1 if the flow ends logged in before any success event
     * set successType.
     */
    open class LoginCallback : AccountEventObserver() {
        open fun onSuccess(type: Int) {}
        open fun onFailure() {}
    }

    private fun isUserIdValid(userId: Long): Boolean {
        return true
    }

    /**
     * Example: an empty uid or "0" gives 0, so this returns false and login() opens the login
     * page.
     */
    fun hasValidUserId(): Boolean {
        return getUserId() > 0 && isUserIdValid(getUserId())
    }

    // Tracks one login flow and reports its result to the callback
    private class LoginFlowListener(private val callback: LoginCallback?) : AccountEventObserver() {

        /**
         * A login success ends the flow at once and reports it with loginType.
         */
        override fun onLoginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
            successType = loginType
            notifyLoginFlowEnd(this, true, callback)
        }

        /**
         * Only fills in the event context, preferring the top activity and falling back to the
         * application; the flow does not end here.
         */
        override fun onUserLogout(accountSdkLogoutEvent: AccountSdkLogoutEvent) {
            val activity = MTContext.topActivity
            if (activity != null) {
                accountSdkLogoutEvent.context = activity
            } else {
                accountSdkLogoutEvent.context = BaseApplication.getApplication()
            }
        }

        /**
         * Registration only records its kind; the flow ends later in onAccountLoginFinish, which
         * decides the outcome from isLoggedIn().
         */
        override fun onRegisterSuccess(registerEvent: AccountSdkRegisterEvent) {
            successType = registerType
        }

        /**
         * Runs when the login page closes, so a flow that ended through register or switch reports
         * the code stored earlier, or onFailure if the SDK reports no login.
         */
        override fun onAccountLoginFinish(finishEvent: AccountSdkActivityFinishEvent) {
            Debug.d("AccountsBaseUtil", "EVENT_ACCOUNT_LOGIN_FINISH")
            notifyLoginFlowEnd(this, isLoggedIn(), callback)
        }

        override fun onSwitchAccountSuccess(accountSdkEvent: MTSwitchAccountEvent) {
            successType = accountEventType
        }
    }

    /**
     * Removing the listener after reporting keeps later bus events from calling the same callback
     * again.
     */
    private fun notifyLoginFlowEnd(listener: AccountEventObserver, isLogin: Boolean, callback: LoginCallback?) {
        Debug.d("AccountsBaseUtil", "登录流程结束，isLogin=" + isLogin + ";successType=" + successType)
        if (isLogin) {
            callback?.onSuccess(successType)
        } else {
            callback?.onFailure()
        }
        AccountSdkFacade.getAccountEventBus().removeObserver(listener)
    }

    /**
     * Logs out only while the SDK reports a logged-in state.
     */
    fun logout() {
        if (isLoggedIn()) {
            AccountSdkFacade.logoutDefault()
        }
    }

    /**
     * A null activity makes the call a no-op, so the callback is never invoked.
     */
    fun login(activity: Activity?, showNoClose: Boolean, callback: LoginCallback?) {
        activity?.let {
            if (hasValidUserId()) {
                callback?.onSuccess(loggedInType)
                Debug.d("AccountsBaseUtil", "USER_LOGGED_IN")
            } else {
                //监听登录流程
                accountEvents.observeForever(LoginFlowListener(callback))

                // Platforms are set before the page opens; on the Google channel,
                // setSupportedPlatforms is called a second time with SINA.
                AccountSdkFacade.setSupportedPlatforms(AccountSdkPlatform.FACEBOOK)
                if (AppSwitches.isGoogleChannel) {
                    AccountSdkFacade.setSupportedPlatforms(AccountSdkPlatform.SINA)
                }
                // showNoClose selects the half-screen UI through LoginBuilder; otherwise the SDK's
                // default login page opens.
                if (showNoClose) {
                    AccountSdkFacade.openLoginPageWithOptions(activity, LoginBuilder(UI.HALF_SCREEN))
                } else {
                    AccountSdkFacade.openLoginPage(activity)
                }
            }
        }

    }

    fun logoutWithContext(context: Context) {
        if (isLoggedIn()) {
            AccountSdkFacade.logoutDefault()
        }
    }
}
