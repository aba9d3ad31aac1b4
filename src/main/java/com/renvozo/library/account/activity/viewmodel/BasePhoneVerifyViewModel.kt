/*
 * Base ViewModel for the phone verification page. It holds the page state: the login and ad
 * sessions, phone extras, the SMS countdown, loading and message LiveData, and the phone data that
 * opens the code page. Subclasses supply the flow itself: showing and hiding the page, requesting
 * and submitting SMS codes, starting login and switching fragments. The countdown runs through
 * startCountDown, cancelCountDown and onCleared, which share one CountDownTimer and report to
 * observers through the countdown LiveData.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.os.CountDownTimer
import android.text.SpannableString
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.LoginHelper
import com.renvozo.library.account.binding.AbsLoginPhoneBinding
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.config.AccountFeatureFlags
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.util.ErrorDialogUtil
import com.renvozo.library.account.util.login.LoginSession

/**
 * 手机号验证页 ViewModel
 */
abstract class BasePhoneVerifyViewModel constructor(application: Application) :
    BaseLoginRegisterViewModel(application) {
    var loginSession: LoginSession? = null

    var ruleViewModel: AccountSdkRuleViewModel? = null
    var phoneExtra: AccountSdkPhoneExtra? = null

    /**
     * Only one timer is kept, so starting a new countdown must cancel the old one. Otherwise two
     * timers would post to countdown at the same time.
     */
    private var countDownTimer: CountDownTimer? = null

    var adLoginSession: AdLoginSession? = null

    /**
     * Holds the milliseconds left while counting down. It holds -1 once the timer finishes or is
     * cancelled, so observers can treat -1 as a sign to re-enable sending.
     */
    val countdown = MutableLiveData<Long>()
    val loadingData = MutableLiveData<Boolean>()

    var verifyEnabled = true

    val verifyPhoneData = MutableLiveData<AccountSdkVerifyPhoneDataBean>()

    val loginHelper = LoginHelper()

    /**
     * Volatile so reads from other threads see the latest value. It can only be changed from this
     * class: set true on start and false when the timer finishes.
     */
    @Volatile
    var countingDown = true
        private set

    var loginStep = 1

    /**
     * 消息
     */
    val messageData = MutableLiveData<String>()

    /**
     * 开始倒计时
     */
    fun startCountDown(second: Long) {
        // Cancels any running timer before a new one replaces it, so its ticks stop reaching
        // countdown.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countingDown = true
        // The total is given in seconds and turned into milliseconds, with a tick every second.
        // For example, second = 60 gives 60000 ms and about 60 ticks, each posting the time left,
        // then onFinish posts -1.
        countDownTimer = object : CountDownTimer(1000L * second, 1000L) {
            override fun onFinish() {
                countingDown = false
                countdown.postValue(-1L)
            }

            override fun onTick(millisUntilFinished: Long) {
                countdown.postValue(millisUntilFinished)
            }
        }
        countDownTimer!!.start()
    }

    /**
     * 取消倒计时
     */
    fun cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        // Posts -1 even when no timer existed, so observers always get the stopped state.
        countdown.postValue(-1L)
    }

    override fun onCleared() {
        // Cancels the timer when the ViewModel is destroyed, so no ticks post to a cleared
        // ViewModel.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onCleared()
    }

    abstract fun resetVerifyState()

    open fun bindLoginView(baseActivity: BaseAccountSdkActivity, dataBinding: AbsLoginPhoneBinding) {

    }

    open fun getAgreementSpan(baseActivity: BaseAccountSdkActivity): SpannableString? {
        return null
    }

    open fun isPlatformLoginEnabled(): Boolean {
        return AccountFeatureFlags.isPlatformLoginEnabled()
    }

    open fun isAgreementRequired(): Boolean {
        return AccountFeatureFlags.isAgreementRequired()
    }

    abstract fun isAgreementAccepted(): Boolean

    open fun onPhoneNumberChanged(areaCode: String, phoneNumber: String) {

    }

    abstract fun onVerifyPageShown(activity: BaseAccountSdkActivity)

    abstract fun onVerifyPageHidden(activity: BaseAccountSdkActivity)

    abstract fun startLogin(activity: FragmentActivity, loginSession: LoginSession?)

    /**
     * 提交验证码
     */
    abstract fun submitPhoneCode(activity: BaseAccountSdkActivity, code: String, isMsgLogin: Boolean, callback: ErrorDialogUtil.OnKeyboardCallback?)

    /**
     * 发送验证码
     */
    abstract fun requestSmsCode(activity: BaseAccountSdkActivity, areaCode: String, phoneNumber: String, callback: ErrorDialogUtil.OnKeyboardCallback?)

    abstract fun showFragment(activity: BaseAccountSdkActivity, fragment: Fragment)

    abstract fun showLoginPage(activity: Activity, isNormalLogin: Boolean)

    /** Opens the code page for the phone the code was sent to. */
    fun showVerifyCodePage(verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean) {
        setVerifyPhoneData(verifyPhoneDataBean)
    }

    fun setVerifyPhoneData(verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean) {
        // postValue lets this be called from a background thread; observers get the bean later on
        // the main thread.
        verifyPhoneData.postValue(verifyPhoneDataBean)
    }

    fun isLoginSessionValid(): Boolean {
        if (loginSession == null) {
            return false
        }
        // A missing session is never valid. With a session, full screen is always valid, and any
        // other scene is valid only when AccountFeatureFlags does not restrict half screen.
        // sceneType comes from the base class.
        return sceneType === SceneType.FULL_SCREEN || !AccountFeatureFlags.isHalfScreenRestricted()
    }

}
