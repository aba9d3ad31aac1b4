/*
 * Drives a cloud-disk authorization screen: it sends SMS verification codes, runs a resend
 * countdown, and authorizes either with the current access token alone or with a phone number plus
 * a verification code. Each action launches in viewModelScope and shows the activity's loading
 * indicator. It then calls CloudDiskOAuthModel with the access token from AccountSdkFacade and
 * hides the loading indicator once the result is handled. A successful authorization posts an
 * AccountLiveEvent wrapping a CloudDiskEvent to the account event bus. cloudDiskModel must be
 * assigned before any action runs.
 */
package com.renvozo.library.account.activity.clouddisk.viewmodel

import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.clouddisk.oauth.CloudDiskOAuthModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.event.CloudDiskEvent
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.event.AccountLiveEvent
import kotlinx.coroutines.launch

class AccountOAuthViewModel(application: Application) : BaseLoginRegisterViewModel(application) {
    /**
     * Being lateinit, reading it before a caller assigns it throws
     * UninitializedPropertyAccessException, so every public action depends on setup done
     * elsewhere.
     */
    lateinit var cloudDiskModel: CloudDiskOAuthModel

    /**
     * Holds milliseconds left, not whole seconds; because remaining time is never negative, -1
     * unambiguously marks the finished state for observers.
     */
    val countdownSeconds = MutableLiveData<Long>()

    /**
     * Kept so a new successful send and onCleared can stop the running count.
     */
    private var timer: CountDownTimer? = null

    /**
     * 发送验证码成功后倒计时60秒，每秒发送一次剩余毫秒数，结束时发送 -1
     */
    private fun startCountDown() {
        // Cancelling first means a second successful send restarts the full count instead of
        // leaving two timers writing countdownSeconds.
        timer?.cancel()
        // Created inside a viewModelScope coroutine, which runs on the main thread, so its
        // callbacks arrive there and may set LiveData.value directly.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                countdownSeconds.value = -1
            }

            override fun onTick(millisUntilFinished: Long) {
                countdownSeconds.value = millisUntilFinished
            }
        }.apply { start() }
    }

    fun getSmsVerifyCode(activity: BaseAccountSdkActivity, areaCode: String, phoneNum: String) {
        viewModelScope.launch {
            activity.showLoading()
            val result = cloudDiskModel.sendSmsVerifyCode(AccountSdkFacade.getAccessToken(), areaCode, phoneNum)
            if (result.isSuccessful()) {
                // A failed send starts no countdown and shows the message instead.
                startCountDown()
            } else {
                showToast(activity, result.msg)
            }
            activity.hideLoading()
        }
    }

    fun oauthLogin(activity: BaseAccountSdkActivity, screenName: ScreenName) {
        viewModelScope.launch {
            activity.showLoading()
            val result = cloudDiskModel.requestOAuth(AccountSdkFacade.getAccessToken())
            if (result.isSuccessful()) {
                AccountSdkFacade.getAccountEventBus().postValue(AccountLiveEvent(18, CloudDiskEvent(false, activity)))
            } else {
                showToast(activity, result.msg)
            }
            // Runs after either branch, so every completed attempt is reported with its result
            // code and the current uid.
            AccountAnalytics.reportAuthResult(sceneType, screenName, null, null, result.code, AccountSdkFacade.getUid())
            activity.hideLoading()
        }
    }

    /**
     * Same flow as the token-only overload, but the request also carries the phone number and the
     * code obtained through getSmsVerifyCode.
     */
    fun oauthLogin(
        activity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        verifyCode: String,
        screenName: ScreenName
    ) {
        viewModelScope.launch {
            activity.showLoading()
            val result = cloudDiskModel.oauthLoginWithVerifyCode(AccountSdkFacade.getAccessToken(), areaCode, phoneNum, verifyCode)
            if (result.isSuccessful()) {
                AccountSdkFacade.getAccountEventBus().postValue(AccountLiveEvent(18, CloudDiskEvent(false, activity)))
            } else {
                showToast(activity, result.msg)
            }
            AccountAnalytics.reportAuthResult(sceneType, screenName, null, null, result.code, AccountSdkFacade.getUid())
            activity.hideLoading()
        }
    }

    /**
     * Stops the timer so it no longer updates countdownSeconds after the ViewModel is gone, and
     * drops the reference.
     */
    override fun onCleared() {
        super.onCleared()
        timer?.cancel()
        timer = null
    }

    override val screenName: ScreenName
        get() = TODO("")
}
