package com.renvozo.chic.utils.account

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.context.MTContext
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.h.f
import com.renvozo.library.account.h.k
import com.renvozo.library.account.h.l
import com.renvozo.library.account.h.p
import com.renvozo.library.account.h.y
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.open.g
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug

/**
 * Account工具类，负责账号相关初始化及登录操作
 */
object AccountLoginUtil {

    private val loginType = 0
    private val registerType = 1
    private val loggedInType = 1002
    private val accountEventType = 6
    /**
     * Shared by every login flow. Each event handler below overwrites it, and notifyLoginFlowEnd
     * reports it. It stays -1 if no handler set it before the flow ends.
     */
    private var successType = -1

    /**
     * 返回当前APP登录的账户
     */
    fun getCurrentUser(): AccountUserBean {
        return g.M(false)
    }

    fun parseUserId(): Long {
        // Null or empty text gives 0. Text that is not a whole number makes toLong throw
        // NumberFormatException.
        return if (TextUtils.isEmpty(g.O())) {
            0
        } else {
            g.O().toLong()
        }
    }

    fun getUserId2(): Long {
        return parseUserId()
    }

    fun addFinishListener() {
        g.J0().i(ActivityFinishListener())
    }

    // Closes the activity attached to each account event
    private class ActivityFinishListener : com.renvozo.library.account.open.u.a() {
        override fun g(loginSuccessEvent: k) {
            loginSuccessEvent.a?.finish()
        }

        override fun r(accountSdkLogoutEvent: l) {
            accountSdkLogoutEvent.a()?.finish()
        }

        override fun s(registerEvent: p) {
            registerEvent.a?.finish()
        }

        override fun v(accountSdkEvent: y) {
            accountSdkEvent.a()?.finish()
        }
    }

    fun isLoggedIn(): Boolean {
        return g.b0()
    }

    open class LoginCallback : com.renvozo.library.account.open.u.a() {
        open fun onSuccess(type: Int) {}
        open fun onFailure() {}
    }

    private fun isUserIdValid(userId: Long): Boolean {
        return true
    }

    fun hasValidUserId(): Boolean {
        // Any id above 0 passes, since isUserIdValid returns true for every value.
        return getUserId2() > 0 && isUserIdValid(getUserId2())
    }

    // Tracks one login flow and reports its result to the callback
    private class LoginFlowListener(private val callback: LoginCallback?) : com.renvozo.library.account.open.u.a() {

        override fun g(loginSuccessEvent: k) {
            successType = loginType
            notifyLoginFlowEnd(this, true, callback)
        }

        override fun r(accountSdkLogoutEvent: l) {
            // Prefers the top activity and falls back to the application context when there is
            // none.
            val activity = MTContext.getTopActivity()
            if (activity != null) {
                accountSdkLogoutEvent.b(activity)
            } else {
                accountSdkLogoutEvent.b(BaseApplication.getApplication())
            }
        }

        override fun s(registerEvent: p) {
            successType = registerType
        }

        override fun c(finishEvent: f) {
            Debug.d("AccountsBaseUtil", "EVENT_ACCOUNT_LOGIN_FINISH")
            // The result comes from isLoggedIn at this moment, not from the event, so onSuccess
            // receives whatever successType an earlier handler left, or -1.
            notifyLoginFlowEnd(this, isLoggedIn(), callback)
        }

        override fun v(accountSdkEvent: y) {
            successType = accountEventType
        }
    }

    private fun notifyLoginFlowEnd(listener: com.renvozo.library.account.open.u.a, isLogin: Boolean, callback: LoginCallback?) {
        Debug.d("AccountsBaseUtil", "登录流程结束，isLogin=" + isLogin + ";successType=" + successType)
        if (isLogin) {
            callback?.onSuccess(successType)
        } else {
            callback?.onFailure()
        }
        g.J0().m(listener)
    }

    fun logout() {
        if (isLoggedIn()) {
            g.j0()
        }
    }

    fun login(activity: Activity?, showNoClose: Boolean, callback: LoginCallback?) {
        // With a null activity nothing happens and the callback is never invoked.
        activity?.let {
            if (hasValidUserId()) {
                // A positive user id ends here with type 1002, and the calls below are skipped.
                callback?.onSuccess(loggedInType)
                Debug.d("AccountsBaseUtil", "USER_LOGGED_IN")
            } else {
                //监听登录流程
                g.J0().i(LoginFlowListener(callback))

                g.E0(AccountSdkPlatform.FACEBOOK)
                if (AppSwitches.isGoogleChannel) {
                    g.E0(AccountSdkPlatform.SINA)
                }
                if (showNoClose) {
                    g.i0(activity, com.renvozo.library.account.open.f(UI.HALF_SCREEN))
                } else {
                    g.h0(activity)
                }
            }
        }

    }

    fun logoutWithContext(context: Context) {
        if (isLoggedIn()) {
            g.G0(context)
        }
    }
}
