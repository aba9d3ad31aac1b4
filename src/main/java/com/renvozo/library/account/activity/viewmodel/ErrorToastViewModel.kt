/*
 * Chooses how account errors and messages are shown, based on the current scene type. Messages go
 * to either the full screen or the half screen toast of a BaseAccountSdkActivity.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.common.enums.SceneType

open class ErrorToastViewModel constructor(application: Application) : AndroidViewModel(application) {

    /**
     * Defaults to full screen. Callers change it to route toasts to the half screen style.
     */
    var sceneType = SceneType.FULL_SCREEN

    /**
     * 是否为特殊错误码
     */
    fun isSpecialError(errorCode: Int, errorMessage: String?): Boolean {
        // A code counts as special only when it comes with a non-empty message. Code 10114 with a
        // null or empty message returns false.
        if (!TextUtils.isEmpty(errorMessage)) {
            if (errorCode == 10114) {
                return true
            } else if (errorCode == 24001) {
                return true
            }
        }
        return false
    }

    /**
     * 显示接口返回的错误信息
     */
    fun showErrorMessage(activity: BaseAccountSdkActivity, error: AccountApiResult.MetaBean?) {
        val msg = error?.msg
        showErrorToast(activity, msg)
    }

    /**
     * 显示错误提示，没有信息时使用默认提示
     */
    fun showErrorToast(activity: BaseAccountSdkActivity, message: String?) {
        // Only a null message falls back to the default request error string; an empty string is
        // shown as it is.
        val toast = message ?: activity.getString(R.string.accountsdk_login_request_error)
        // Any scene other than FULL_SCREEN uses the half screen toast here.
        if (sceneType === SceneType.FULL_SCREEN) {
            activity.showFullScreenToast(toast)
        } else {
            activity.showHalfScreenToast(toast)
        }
    }

    /**
     * 显示 Toast
     */
    fun showToast(baseActivity: BaseAccountSdkActivity, content: String) {
        // This check is the other way round: any scene other than HALF_SCREEN uses the full screen
        // toast.
        if (sceneType === SceneType.HALF_SCREEN) {
            baseActivity.showHalfScreenToast(content)
        } else {
            baseActivity.showFullScreenToast(content)
        }
    }
}
