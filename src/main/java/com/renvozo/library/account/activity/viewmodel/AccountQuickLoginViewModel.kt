/*
 * Runs carrier one-tap login. First a base token is requested from the carrier SDK, and the result
 * arrives in a LiveData through LoginResultCallback. That token is then exchanged through
 * loginModel.quickLogin, either alone or followed by a cloud-disk OAuth request. Error code 45224
 * opens an authorization dialog whose confirm action retries with agreedAuthorization set to true.
 * Other failures go to handleLoginFail, which may retry with a signed captcha; if it declines,
 * showQuickLoginError counts the failure and escalates from a toast to a retry dialog.
 * cloudDiskModel must be assigned before performQuickLoginAndOauthCloudDisk runs.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.clouddisk.oauth.CloudDiskOAuthModel
import com.renvozo.library.account.activity.login.fragment.AuthorizeDialogFragment
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.agreement.OperatorAgreement
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.event.CloudDiskEvent
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.event.AccountLiveEvent
import com.renvozo.library.account.quicklogin.LoginResult
import com.renvozo.library.account.quicklogin.OperatorCallback
import com.renvozo.library.account.quicklogin.OperatorInfoFactory
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountDialog
import kotlinx.coroutines.launch

class AccountQuickLoginViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /**
     * Read only by getAgreementText and getOperatorSlogan; the login methods take their own
     * operator argument, so this field must be kept in step by the caller. When it is null, the
     * slogan is an empty string and the agreement lookup receives a null operator name.
     */
    var mobileOperator: MobileOperator? = null

    /**
     * Used only by performQuickLoginAndOauthCloudDisk; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cloudDiskModel: CloudDiskOAuthModel

    /**
     * Shared by both login flows and never reset here, so failures add up for the lifetime of this
     * view model.
     */
    private var errorCount: Int = 0

    /**
     * Passed to analytics reports and to AuthorizeDialogFragment, so every event from this view
     * model is tagged with the quick-login screen.
     */
    override var screenName: ScreenName = ScreenName.QUICK

    private val loginModel = AccountLoginModel(application)

    private val commonModel = AccountCommonModel(application)

    /**
     *  用于根据运营商获取服务协议信息
     */
    fun getAgreementText(): String =
        OperatorAgreement.getLoginAgreement(getApplication<Application>(), mobileOperator?.operatorName)

    /**
     *  用于根据运营商获取运营商标语
     *  [mobileOperator] 当前运营商
     *  @return mobileOperator为空时，返回空字符串
     */
    fun getOperatorSlogan(): String =
        mobileOperator?.run { OperatorInfoFactory.obtain(this).getSlogan() } ?: ""

    /**
     *  用于获取 BastToken
     *
     *  @param mobileOperator 当前运营商，用于确定获取 basetoken的方式
     *
     *  @return LiveData<LoginResult?> 当请求 basetoken成功时返回 LoginResult,否则返回 null
     */
    fun fetchBaseToken(activity: BaseAccountSdkActivity, mobileOperator: MobileOperator, screenType: String): LiveData<LoginResult?> {
        // A new LiveData is created on each call, so each observer sees only the outcome of its
        // own token request.
        val liveData = MutableLiveData<LoginResult?>()
        // On success the loading indicator stays visible; only LoginResultCallback.onFailure hides
        // it. A later performQuickLogin call shows it again and hides it when its coroutine ends.
        activity.showLoading()

        val callback = LoginResultCallback(liveData, activity)
        OperatorInfoFactory.obtain(mobileOperator)
            .requestToken(getApplication<Application>(), callback, screenType, ScreenName.QUICK)

        return liveData
    }

    /**
     *  用于一键登录
     *
     *  @param block 多次登录失败后，用户在弹框中选择重试时调用
     */
    fun performQuickLogin(
        activity: BaseAccountSdkActivity,
        mobileOperator: MobileOperator,
        baseToken: LoginResult,
        captchaSigned: String?,
        agreedAuthorization: Boolean,
        block: () -> Unit
    ) {
        // The work is tied to the view model scope; if the view model is cleared mid-request, the
        // coroutine is cancelled and hideLoading at its end never runs.
        viewModelScope.launch {
            activity.showLoading()
            val result = loginModel.quickLogin(baseToken, captchaSigned, agreedAuthorization)

            // The non-null assertion relies on a successful result always carrying a response; a
            // null response here would throw.
            if (result.isSuccess()) {
                handleLoginSuccess(
                    activity,
                    "quick",
                    mobileOperator.operatorName,
                    result.response!!
                )
            } else if (45224 == result.meta.code) {
                // 需要用户授权时，弹出授权框，授权后重新登录
                AccountAnalytics.reportLoginResult(
                    sceneType,
                    screenName,
                    "quick",
                    mobileOperator.operatorName,
                    result.meta.code
                )
                // Showing the dialog waits until the activity is resumed, so no fragment
                // transaction runs while the activity is stopped.
                activity.lifecycleScope.launchWhenResumed {
                    AuthorizeDialogFragment(
                        sceneType,
                        screenName,
                        "quick",
                        mobileOperator.operatorName,
                        result.response?.user,
                        null
                    ) {
                        // The retry keeps the same base token and captcha but forces
                        // agreedAuthorization to true, and it starts a fresh coroutine with its
                        // own loading cycle.
                        performQuickLogin(
                            activity,
                            mobileOperator,
                            baseToken,
                            captchaSigned,
                            true,
                            block
                        )
                    }.show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                }
            } else {
                AccountAnalytics.reportLoginResult(
                    sceneType,
                    screenName,
                    "quick",
                    mobileOperator.operatorName,
                    result.meta.code
                )
                // If handleLoginFail returns true, it has handled the error, possibly by asking
                // for a captcha whose signed value feeds a retry with the other arguments
                // unchanged. Only a false return falls through to the generic quick-login error.
                if (!handleLoginFail(
                        activity,
                        result.meta,
                        null,
                        false,
                        null
                    ) { captcha, _ -> performQuickLogin(activity, mobileOperator, baseToken, AccountSdkLoginUtil.signCaptcha(captcha), agreedAuthorization, block) }
                ) {
                    showQuickLoginError(activity, block)
                }
            }

            // This runs right after any branch, including the 45224 branch, where the dialog has
            // only been scheduled, so loading is already hidden when the dialog appears.
            activity.hideLoading()
        }
    }

    /**
     * 一键登录并返回授权信息
     */
    fun performQuickLoginAndOauthCloudDisk(
        activity: BaseAccountSdkActivity,
        mobileOperator: MobileOperator,
        baseToken: LoginResult,
        captchaSigned: String?,
        agreedAuthorization: Boolean,
        block: () -> Unit
    ) {
        viewModelScope.launch {
            activity.showLoading()
            val result = loginModel.quickLogin(baseToken, captchaSigned, agreedAuthorization)
            if (result.isSuccess()) {
                val accessToken = result.response!!.access_token
                val oauthCall = cloudDiskModel.requestOAuth(accessToken)
                // On OAuth failure, handleLoginSuccess is skipped, so the login is not completed.
                // The access token is passed to verifyAccessToken and the OAuth message is shown
                // as a toast.
                if (!oauthCall.isSuccessful()) {
                    AccountAnalytics.reportLoginResult(
                        sceneType,
                        screenName,
                        "quick",
                        mobileOperator.operatorName,
                        oauthCall.code
                    )

                    commonModel.verifyAccessToken(result.response.access_token)
                    showToast(activity, oauthCall.msg)
                } else {
                    handleLoginSuccess(
                        activity,
                        "quick",
                        mobileOperator.operatorName,
                        result.response
                    )
                    // This event is posted only after both the login and the OAuth request have
                    // succeeded.
                    AccountSdkFacade.getAccountEventBus().postValue(AccountLiveEvent(18,
                        CloudDiskEvent(true, activity)))
                }

                // Runs for both OAuth outcomes. It carries the OAuth code and the user id as a
                // string, or null when the response has no user.
                AccountAnalytics.reportAuthResult(
                    sceneType, screenName, "quick", mobileOperator.operatorName, oauthCall.code, result.response.user?.id?.toString()
                )
            } else if (45224 == result.meta.code) {
                // 需要用户授权时，弹出授权框，授权后重新登录
                AccountAnalytics.reportLoginResult(
                    sceneType,
                    screenName,
                    "quick",
                    mobileOperator.operatorName,
                    result.meta.code
                )
                activity.lifecycleScope.launchWhenResumed {
                    AuthorizeDialogFragment(
                        sceneType,
                        screenName,
                        "quick",
                        mobileOperator.operatorName,
                        result.response?.user,
                        null
                    ) {
                        // Same authorization retry as in performQuickLogin, but it re-enters the
                        // OAuth variant so the cloud-disk step still follows.
                        performQuickLoginAndOauthCloudDisk(
                            activity,
                            mobileOperator,
                            baseToken,
                            captchaSigned,
                            true,
                            block
                        )
                    }.show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                }
            } else {
                AccountAnalytics.reportLoginResult(
                    sceneType,
                    screenName,
                    "quick",
                    mobileOperator.operatorName,
                    result.meta.code

                )
                // A captcha retry re-enters the OAuth variant with the newly signed captcha.
                if (!handleLoginFail(
                        activity,
                        result.meta,
                        null,
                        false,
                        null
                    ) { captcha, _ -> performQuickLoginAndOauthCloudDisk(activity, mobileOperator, baseToken, AccountSdkLoginUtil.signCaptcha(captcha), agreedAuthorization, block) }
                ) {
                    showQuickLoginError(activity, block)
                }
            }

            // Hides loading for every branch of this flow. Retries started from dialogs show and
            // hide it again on their own.
            activity.hideLoading()
        }

    }

    /**
     * Reports analytics for a completed login, with the event chosen by the kind of platform and
     * by whether the login registered a new account. The phone-status map is sent only in the
     * third-party branch. For example, a third-party sign-up sends C2A3L1 with both value and
     * platform, while a carrier login that is not a sign-up reports C10A3L1.
     */
    override fun onThirdPartyLoginSuccess(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        val hasPhone = AccountSdkLoginThirdUtil.hasPhoneNumber(loginSuccessBean)
        val phoneStatus = if (hasPhone) "HasPhone" else "NoPhone"
        val map = HashMap<String, String>()
        // With an empty platform, the map has no value key. In the third-party branch it then
        // carries only the platform.
        if (platform.isNotEmpty()) {
            map["value"] = phoneStatus
        }

        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            map["platform"] = platform
            AccountApi2.trackEventWithParams(
                activity, sceneType, "2",
                "3", if (loginSuccessBean.isRegister_process) "C2A3L1" else "C2A3L2", map
            )
        } else {
            if (loginSuccessBean.isRegister_process) {
                AccountApi2.reportPageClick(
                    activity, sceneType, "11",
                    "3", "C11A3L1", MobileOperator.getStaticsOperatorName(platform)
                )
            } else {
                AccountApi2.reportPageClick(
                    activity, sceneType, "10",
                    "3", "C10A3L1", MobileOperator.getStaticsOperatorName(platform)
                )
            }
        }

    }

    /**
     * 用于处理 fetchBaseToken 的回调
     */
    class LoginResultCallback(
        private val liveData: MutableLiveData<LoginResult?>,
        private val activity: BaseAccountSdkActivity
    ) : OperatorCallback<LoginResult> {

        /**
         * Loading is left on here, because the caller is expected to continue straight into the
         * login request.
         */
        override fun onSuccess(operator: MobileOperator, result: LoginResult) {
            liveData.value = result
        }

        /**
         * Posting null lets the observer tell a failed token request apart from a pending one.
         * LiveData.setValue must run on the main thread, so the operator SDK has to call back
         * there.
         */
        override fun onFailure(operator: MobileOperator) {
            activity.hideLoading()
            liveData.value = null
        }
    }

    fun showQuickLoginError(activity: BaseAccountSdkActivity, block: () -> Unit) {
        // The pre-increment means the first and second failures show a toast, and the third and
        // every later failure show the retry dialog.
        if (++errorCount < 3) {
            showToast(activity, activity.resources.getString(R.string.accountsdk_login_quick_error))
        } else {
            val builder = AccountDialog.CommonBuilder(activity)
            // The dialog cannot be cancelled, so the user has to pick a button.
            builder.setCancelable(false)
            builder.setTitle(activity.getString(R.string.accountsdk_login_dialog_title_zh))
            builder.setMessage(activity.getString(R.string.accountsdk_login_quick_dialog_content))
            builder.setNegativeButton(activity.getString(R.string.accountsdk_cancel_zh))
            builder.setPositiveButton(activity.getString(R.string.accountsdk_login_quick_dialog_sure_zh))
            // Only the positive button runs block, the caller's retry action. The other buttons do
            // nothing beyond what AccountDialog itself does.
            builder.setDialogListener(DialogActionCallback(block))
            builder.build().show()
        }
    }

    /**
     * Connects the dialog buttons to the retry action. onPositiveClick is the only callback that
     * does any work.
     */
    class DialogActionCallback(val block: () -> Unit) : AccountDialog.CommonDialogListener {
        override fun onNegativeClick() {
        }

        override fun onPositiveClick() {
            block.invoke()
        }

        override fun onNeutralClick() {
        }

    }
}
