/*
 * Asks the user to log in, and runs only while no account is logged in. doHandle completes with
 * 1000 if the request's activity is no longer alive or if login fails. When login, registration or
 * an account event succeeds, it continues via onStart and then marks SubscribeCache as loading.
 */
package com.renvozo.chic.subscribe.task

import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.utils.account.AccountLoginUtil

class LoginTask : SubscribeBaseTask() {
    override fun doHandle(request: Request, callback: TaskCallback) {
        val activity = request.getActivity()
        if (!BaseActivity.isActivityAlive(activity)) {
            callback.onComplete(1000)
            return
        }
        AccountLoginUtil.login(activity, true, object : AccountLoginUtil.LoginCallback() {
            override fun onSuccess(accessType: Int) {
                super.onSuccess(accessType)
                // A success with any other access type calls neither onStart nor onComplete, so
                // this task sends no further signal for the request.
                if (accessType == AccountLoginUtil.loginType ||
                        accessType == AccountLoginUtil.registerType ||
                        accessType == AccountLoginUtil.accountEventType
                ) {
                    callback.onStart()
                    SubscribeCache.setLoading(true)
                }
            }

            override fun onFailure() {
                super.onFailure()
                callback.onComplete(1000)
            }
        })

    }

    override fun canHandle(request: Request): Boolean {
        return !AccountLoginUtil.isLoggedIn()
    }

}
