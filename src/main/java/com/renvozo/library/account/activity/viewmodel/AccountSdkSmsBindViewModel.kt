/*
 * Runs the SMS verification screen in five modes: binding, bind-or-skip, changing, verifying the
 * bound phone and unbinding. `startLogin` reads the mode, the bind data and the unbind-button flag
 * from the launching intent. Screen callbacks (`requestSmsCode`,
 * `onVerifyPageShown`/`onVerifyPageHidden`, `submitPhoneCode`) start coroutines in
 * `viewModelScope` that call `AccountBindModel`. Each result then either finishes the activity
 * with a "js_script" result, opens a dialog, or posts the server message to the inherited
 * `messageData`. `uiMode` and `bindData` are shared by every path, and `bindModel` is built lazily
 * from `bindData`, so `startLogin` has to run before the first request.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.model.AccountBindModel
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.binding.AbsLoginPhoneBinding
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.event.AccountSdkBindCancelEvent
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.event.AccountSdkSkipBindEvent
import com.renvozo.library.account.event.result.AccountSdkActivityResult
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.open.event.AccountLiveEvent
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone
import com.renvozo.library.account.protocol.AccountSdkJsFunChangePhone
import com.renvozo.library.account.protocol.AccountSdkJsFunUnbindPhone
import com.renvozo.library.account.util.AccountUserHelper
import com.renvozo.library.account.util.getChangePhoneVerifyUrl
import com.renvozo.library.account.util.getChangePhoneVerifyUrlOp15
import com.renvozo.library.account.util.ErrorDialogUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountDialog
import com.renvozo.library.account.widget.AccountSdkBoundPhoneDialog
import com.renvozo.library.account.widget.AccountClickableSpan
import com.renvozo.library.account.widget.AccountSdkTipsDialog
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 短信绑定/换绑/验证绑定/解绑 ViewModel
 */
class AccountSdkSmsBindViewModel(
    application: Application
) : BasePhoneVerifyViewModel(application) {
    /**
     * Built on first access from whichever `bindData` object is current at that moment. Replacing
     * `bindData` afterwards does not reach a model that already exists, which is why `startLogin`
     * must assign `bindData` before any request uses `bindModel`.
     */
    private val bindModel: AccountBindModel by lazy { AccountBindModel(application, bindData) }

    /**
     * Replaced from the "bind_data" extra in `startLogin`. Its `platform` is passed as both
     * platform arguments of every `handleLoginSuccess` call, and a null `loginData` decides
     * between logging out and restarting login in the bound-phone dialog.
     */
    var bindData = AccountSdkBindDataBean()
        private set
    /**
     * Attached to the skip button only inside `bindLoginView`, and the reference is handed over at
     * that moment. `setSkipBindClickListener` therefore has to be called before `bindLoginView` to
     * have any effect.
     */
    private var skipBindingClickListener: View.OnClickListener? = null
    /**
     * Stays `CANCEL_AND_BIND` when the intent carries no "UiMode" extra. It selects the submit
     * path, the result script, the operation type and whether click analytics are sent.
     */
    var uiMode: BindUIMode = BindUIMode.CANCEL_AND_BIND
        private set
    /**
     * Read from "show_unbind_old_phone" with a default of true. When false, the plain bound-phone
     * dialog gets no second button.
     */
    private var showUnbindingOldPhone = true

    /**
     * Finishes after a bind that belongs to the user who is already logged in. It stores the new
     * phone, then publishes one result event with code 0 and success true to both the account
     * LiveData bus and the global EventBus, then returns a script for the web page.
     */
    private fun finishBindPhoneResult(activity: BaseAccountSdkActivity, verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean) {
        AccountUserHelper.updatePhone(verifyPhoneDataBean.phoneCC.toInt(), verifyPhoneDataBean.phoneNum)
        val pageEvent = AccountSdkBindPhoneResultEvent(activity, 0, true)
        val bus = AccountSdkFacade.getAccountEventBus()
        // The same event object goes to both buses, so listeners on either one receive the
        // identical instance.
        bus.value = (AccountLiveEvent(2, pageEvent))
        EventBus.getDefault().post(pageEvent)

        val resultIntent = Intent()

        // `CHANGE_PHONE` gets the change-phone script; every other mode that reaches this method
        // gets the bind-phone script. Both are built from the launching intent plus the new
        // country code and number.
        val scriptString: String = if (uiMode == BindUIMode.CHANGE_PHONE) {
            AccountSdkJsFunChangePhone.createChangePhoneScript(activity.intent, verifyPhoneDataBean.phoneCC, verifyPhoneDataBean.phoneNum)
        } else {
            AccountSdkJsFunBindPhone.createBindPhoneScript(activity.intent, verifyPhoneDataBean.phoneCC, verifyPhoneDataBean.phoneNum)
        }
        // The caller reads the script from the "js_script" extra of the `RESULT_OK` result.
        resultIntent.putExtra("js_script", scriptString)
        activity.setResult(Activity.RESULT_OK, resultIntent)
        activity.finish()
    }

    /**
     * Finishes after a successful unbind. It clears the stored phone to country code 0 with no
     * number, emits live event 8 with a blank payload, and returns the unbind script built from
     * the launching intent.
     */
    private fun finishUnbindResult(activity: BaseAccountSdkActivity) {
        AccountUserHelper.updatePhone(0, null)
        AccountSdkFacade.getAccountEventBus().setValue(AccountLiveEvent(8, Any()))
        val resultIntent = Intent()
        val scriptString = AccountSdkJsFunUnbindPhone.createUnbindPhoneScript(activity.intent)
        resultIntent.putExtra("js_script", scriptString)
        activity.setResult(Activity.RESULT_OK, resultIntent)
        activity.finish()
    }

    /**
     * Hands the launching intent back unchanged as the `RESULT_OK` data. It is used after the
     * bound phone is verified successfully in `VERIFY_BIND_PHONE` mode.
     */
    private fun finishWithResultIntent(activity: BaseAccountSdkActivity) {
        activity.setResult(Activity.RESULT_OK, activity.intent)
        activity.finish()
    }

    /**
     * Shown when the association request fails with code 40801. The positive button retries the
     * association with `updateAssoc` true, reusing the same bound-phone dialog and code. The
     * negative button dismisses that bound-phone dialog, clears the entered number and posts 2 to
     * `loginHelper`.
     */
    private fun showAssocFailDialog(activity: BaseAccountSdkActivity, dialog: AccountSdkTipsDialog?, verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean, verifyCode: String?) {
        val builder = AccountDialog.CommonBuilder(activity)
        builder.setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
        builder.setMessage(activity.getString(R.string.accountsdk_assoc_fail_dialog_content))
        builder.setNegativeButton(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
        builder.setPositiveButton(activity.getString(R.string.accountsdk_assoc_fail_dialog_sure))
        // Not cancelable, so the dialog can only close through one of its two buttons.
        builder.setCancelable(false)
        builder.setDialogListener(object : AccountDialog.CommonDialogListener {
            override fun onPositiveClick() {
                requestAssocPhone(activity, dialog, verifyPhoneDataBean, verifyCode, true)
            }

            override fun onNegativeClick() {
                dialog?.dismiss()
                // Clearing `phoneNum` changes the bean held by the LiveData in place. It sets no
                // new value, so observers are not notified by this line.
                val verifyPhoneData = verifyPhoneData
                verifyPhoneData.value?.phoneNum = ""
                loginHelper.postValue(2)
            }

            override fun onNeutralClick() {}
        })
        builder.build().show()
    }

    /**
     * Shown when `submitPhoneCode` finds the phone already registered. With association enabled
     * and `IGNORE_AND_BIND` mode, the dialog offers continue, which associates the phone, and
     * cancel. Otherwise it offers a dismiss button and, optionally, unbinding from the other
     * account. Both layouts share the bound and current user cards and the cancel action.
     */
    private fun showPhoneBoundDialog(
            activity: BaseAccountSdkActivity, sceneType: SceneType, user: AccountSdkIsRegisteredBean.UserData,
            currentUser: AccountSdkIsRegisteredBean.UserData?, verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean, code: String?
    ) {
        // Both conditions are needed. For example, `IGNORE_AND_BIND` with association disabled
        // falls through to the plain layout.
        val isIgnoreMode = AccountSdkFacade.isAssocPhoneEnabled() && uiMode == BindUIMode.IGNORE_AND_BIND
        val dialogBuilder: AccountSdkBoundPhoneDialog.Builder = AccountSdkBoundPhoneDialog.Builder(activity)
        if (isIgnoreMode) {
            dialogBuilder.setContent(activity.getString(R.string.the_phone_number_of_the_following_account, verifyPhoneDataBean.phoneNum))
            dialogBuilder.setFirstButtonText(activity.getString(R.string.continue_str))
            dialogBuilder.setSecondButtonText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
            dialogBuilder.setTips(activity.getString(R.string.it_can_only_be_used_as_the_verification_phone_number))

            dialogBuilder.setOnFirstButtonClickListener(object : AccountSdkTipsDialog.OnButtonClickListener {
                override fun onClick(dialog: AccountSdkTipsDialog?) {
                    AccountApi2.reportPageClick(activity, sceneType, "12", "2", "C12A2L4S2")
                    // Passes this dialog along so a success can dismiss it, or so the 40801
                    // failure dialog can dismiss it later.
                    requestAssocPhone(activity, dialog, verifyPhoneDataBean, code, false)
                }
            })
            dialogBuilder.setOnSecondButtonClickListener(object : AccountSdkTipsDialog.OnButtonClickListener {
                override fun onClick(dialog: AccountSdkTipsDialog?) {
                    dialog?.dismiss()
                    AccountApi2.reportPageClick(activity, sceneType, "12", "2", "C12A2L4S1")
                    val verifyPhoneData = verifyPhoneData
                    verifyPhoneData.value?.phoneNum = ""
                    loginHelper.postValue(2)
                }
            })

            dialogBuilder.setHighlightSecondButton(true)

            AccountApi2.reportPageClick(activity, sceneType, "12", "1", "C12A1L4")
        } else {
            dialogBuilder.setContent(activity.getString(R.string.account_sdk_the_phone_is_bind, verifyPhoneDataBean.phoneNum))
            dialogBuilder.setFirstButtonText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
            dialogBuilder.setTips(activity.getString(R.string.unable_to_bind_it_to_the_current_account))

            dialogBuilder.setOnFirstButtonClickListener(object : AccountSdkTipsDialog.OnButtonClickListener {
                override fun onClick(dialog: AccountSdkTipsDialog?) {
                    dialog?.dismiss()
                    AccountApi2.reportPageClick(activity, sceneType, "12", "2", "C12A2L3S1")
                    val verifyPhoneData = verifyPhoneData
                    verifyPhoneData.value?.phoneNum = ""
                    loginHelper.postValue(2)
                }
            })

            AccountApi2.reportPageClick(activity, sceneType, "12", "1", "C12A1L3")

            // Without this flag the plain layout keeps only its first button and the cancel text.
            if (showUnbindingOldPhone) {
                dialogBuilder.setSecondButtonText(activity.getString(R.string.account_sdk_unbind_history_account))
                dialogBuilder.setOnSecondButtonClickListener(object : AccountSdkTipsDialog.OnButtonClickListener {
                    override fun onClick(dialog: AccountSdkTipsDialog?) {
                        dialog?.dismiss()
                        AccountApi2.reportPageClick(activity, sceneType, "12", "2", "C12A2L3S2")

                        // Emits live event 16 wrapping the activity before leaving the screen.
                        AccountSdkFacade.getAccountEventBus().setValue(AccountLiveEvent(16, AccountSdkActivityResult(activity)))
                        // With no login data in `bindData`, it logs out with the phone carried as
                        // an extra. Otherwise it restarts login with the phone prefilled: the
                        // full-screen SMS page for `FULL_SCREEN`, or the screen activity with
                        // argument 4 for any other scene.
                        if (bindData.loginData == null) {
                            AccountSdkFacade.logout(1, sceneType, AccountSdkPhoneExtra(verifyPhoneDataBean))
                        } else {
                            if (sceneType == SceneType.FULL_SCREEN) {
                                val loginSession = LoginSession(LoginBuilder(UI.FULL_SCREEN))
                                loginSession.phoneExtra = AccountSdkPhoneExtra(verifyPhoneDataBean)
                                AccountSdkLoginSmsActivity.start(activity, loginSession)
                            } else {
                                val loginSession = LoginSession(LoginBuilder(UI.HALF_SCREEN))
                                loginSession.phoneExtra = AccountSdkPhoneExtra(verifyPhoneDataBean)
                                AccountSdkLoginScreenActivity.start(activity, loginSession, 4)
                            }
                        }
                        // Finishes this screen after either branch, so the bind flow ends here.
                        activity.finish()
                    }
                })
            }
        }


        // These settings apply to both layouts. The bound user comes from the registration check,
        // and the current user may be null.
        dialogBuilder.setBoundUser(user)
        dialogBuilder.setCurrentUser(currentUser)
        dialogBuilder.setCancelText(activity.getString(R.string.accountsdk_cancel))
        dialogBuilder.setCancelable(false)
        dialogBuilder.setOnCancelClickListener(object : AccountSdkTipsDialog.OnButtonClickListener {
            override fun onClick(dialog: AccountSdkTipsDialog?) {
                dialog?.dismiss()
                AccountApi2.reportPageClick(activity, sceneType, "12", "2", if (isIgnoreMode) "C12A2L4S3" else "C12A2L3S3")
                // Cancel posts 1 to `loginHelper`, while the other dismiss buttons post 2.
                loginHelper.postValue(1)
            }
        })
        dialogBuilder.create().show()
    }

    /**
     * 绑定失败的时候
     */
    private fun showBindErrorDialog(activity: BaseAccountSdkActivity, msg: String) {
        // Shows the server message with a single confirm button. The dialog cannot be cancelled,
        // and confirming posts 2 to `loginHelper`. It is used for association code 20159 and
        // registration-check code 25004; an empty string stands in for a null message.
        val builder = AccountDialog.CommonBuilder(activity)
        builder.setMessage(msg)
        builder.setPositiveButton(activity.getString(R.string.accountsdk_sure))
        builder.setCancelable(false)
        builder.setDialogListener(object : AccountDialog.CommonDialogListener {
            override fun onNegativeClick() {}

            override fun onPositiveClick() {
                loginHelper.postValue(2)
            }

            override fun onNeutralClick() {}
        })
        builder.build().show()
    }

    /**
     * Handles code submission in `VERIFY_BIND_PHONE` mode. On success it toasts and returns the
     * launching intent; on failure it posts the server message.
     */
    private fun verifyBindPhone(activity: BaseAccountSdkActivity, verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean, inputCode: String) {
        viewModelScope.launch {
            // Loading is hidden right after the suspend call, so both branches run with the
            // spinner already gone.
            activity.showLoading()
            val result = bindModel.verifyBindPhone(verifyPhoneDataBean, inputCode)
            activity.hideLoading()
            if (result.isSuccess()) {
                showToast(activity, activity.getString(R.string.account_sdk_verify_success_please_setting_new_phone))
                finishWithResultIntent(activity)
            } else {
                messageData.postValue(result.meta.msg)
            }
        }
    }

    /**
     * Handles code submission in `UNBIND_PHONE` mode. The bean may be null and is passed to the
     * model as is. On success it toasts and finishes through `finishUnbindResult`.
     */
    fun unbindPhone(activity: BaseAccountSdkActivity, verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean?, inputCode: String) {
        viewModelScope.launch {
            activity.showLoading()
            val result = bindModel.unbindPhone(verifyPhoneDataBean, inputCode)
            activity.hideLoading()
            if (result.isSuccess()) {
                showToast(activity, activity.getString(R.string.account_sdk_verify_success_the_phone_is_unbind))
                finishUnbindResult(activity)
            } else {
                messageData.postValue(result.meta.msg)
            }
        }
    }

    /**
     * Associates the verified phone with the account. On success with a non-empty login token, it
     * completes login with the response. Without a token, it finishes with the association result
     * when the logged-in uid matches the stored login data. Otherwise it copies the four
     * association fields onto the stored login data and completes login with that; if there is no
     * stored login data, nothing is copied.
     */
    private fun requestAssocPhone(activity: BaseAccountSdkActivity, dialog: AccountSdkTipsDialog?, verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean, verifyCode: String?, updateAssoc: Boolean) {
        viewModelScope.launch {
            activity.showLoading()
            val result = bindModel.assocPhone(verifyPhoneDataBean, verifyCode, updateAssoc)
            if (result.isSuccess()) {
                dialog?.dismiss()
                if (bindModel.loginToken.isNotEmpty()) {
                    handleLoginSuccess(activity, bindData.platform, bindData.platform, result.response as AccountSdkLoginSuccessBean)
                } else {
                    val uid = AccountSdkFacade.getUid()
                    // The uid comparison is done on strings. When `loginData` is null, the right
                    // side is the text "null".
                    if (AccountSdkFacade.isLogin() && uid == bindModel.loginData?.uid.toString()) {
                        finishWithLoginSuccess(activity, result.response as AccountSdkLoginSuccessBean)
                    } else {
                        bindModel.loginData?.apply {
                            val info = result.response as AccountSdkLoginSuccessBean
                            user.assocPhone = info.assocPhone
                            user.assocPhoneCc = info.assocPhoneCc
                            user.assocUid = info.assocUid
                            user.assocPhoneEncoded = info.assocPhoneEncoded
                            handleLoginSuccess(activity, bindData.platform, bindData.platform, this)
                        }
                    }
                    // Finishes the screen in both no-token branches; the token branch leaves the
                    // activity to `handleLoginSuccess`.
                    activity.finish()
                }
            } else {
                val errorMeta = result.meta
                // Code 40801 keeps the bound-phone dialog open and stacks the retry dialog on it.
                // Code 20159 closes it and shows the error dialog. Any other code only posts the
                // message.
                if (errorMeta.code == 40801) {
                    showAssocFailDialog(activity, dialog, verifyPhoneDataBean, verifyCode)
                } else if (errorMeta.code == 20159) {
                    dialog?.dismiss()
                    showBindErrorDialog(activity, errorMeta.msg ?: "")
                } else {
                    messageData.postValue(result.meta.msg)
                }
            }
            // Runs after every branch, including those that have already finished the activity.
            activity.hideLoading()
        }
    }

    /**
     * A true `hasPhoneCode` means the call came from the number entry page, so on success the bean
     * is stored with `setVerifyPhoneData`. A false value means a resend from the code page, which
     * restarts a 60-second countdown instead. Special errors open an error dialog whose captcha
     * confirmation calls this method again with the signed captcha and the same other arguments.
     */
    private fun requestSmsVerifyCode(activity: BaseAccountSdkActivity, hasPhoneCode: Boolean, verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean, signed: String?, keyboardCallback: ErrorDialogUtil.OnKeyboardCallback?) {
        viewModelScope.launch {
            activity.showLoading()
            val result = bindModel.requestSmsVerifyCode(sceneType, getPhoneOperationType(), verifyPhoneDataBean, signed)
            // Each response is reported with its meta code, whether it succeeded or failed.
            AccountAnalytics.reportServiceEvent(result.meta.code, 0, getPhoneOperationType(), false)
            if (result.isSuccess()) {
                activity.onSmsCodeSent()
                if (hasPhoneCode) {
                    setVerifyPhoneData(verifyPhoneDataBean)
                } else {
                    startCountDown(60)
                }
                showToast(activity, activity.getString(R.string.account_verification_code_sent))
            } else {
                val errorMeta = result.meta
                if (isSpecialError(errorMeta.code, errorMeta.msg)) {
                    ErrorDialogUtil.showErrorDialog(activity, errorMeta.code, errorMeta.msg, keyboardCallback, object : ErrorDialogUtil.CaptchaCallback {
                        override fun onCaptchaConfirmed(captcha: String, button: ImageView) {
                            requestSmsVerifyCode(activity, hasPhoneCode, verifyPhoneDataBean, AccountSdkLoginUtil.signCaptcha(captcha), keyboardCallback)
                        }
                    })
                } else {
                    // Hides the keyboard before showing the error. The entry page gets the full
                    // meta through `showErrorMessage`; the code page gets only the message text.
                    keyboardCallback?.onKeyboardHide()
                    if (hasPhoneCode) {
                        showErrorMessage(activity, result.meta)
                    } else {
                        messageData.postValue(result.meta.msg)
                    }
                }
            }
            activity.hideLoading()
        }
    }

    /**
     * Same flow as the SMS request, but for a voice code. It passes no keyboard callback, always
     * restarts the 60-second countdown on success and shows no toast.
     */
    private fun requestVoiceVerifyCode(activity: BaseAccountSdkActivity, verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean, signed: String?) {
        viewModelScope.launch {
            activity.showLoading()
            val result = bindModel.requestVoiceVerifyCode(sceneType, getPhoneOperationType(), verifyPhoneDataBean, signed)
            AccountAnalytics.reportServiceEvent(result.meta.code, 0, getPhoneOperationType(), false)
            if (result.isSuccess()) {
                activity.onSmsCodeSent()
                startCountDown(60)
            } else {
                val errorMeta = result.meta
                if (isSpecialError(errorMeta.code, errorMeta.msg)) {
                    ErrorDialogUtil.showErrorDialog(activity, errorMeta.code, errorMeta.msg, null, object : ErrorDialogUtil.CaptchaCallback {
                        override fun onCaptchaConfirmed(captcha: String, button: ImageView) {
                            requestVoiceVerifyCode(activity, verifyPhoneDataBean, AccountSdkLoginUtil.signCaptcha(captcha))
                        }
                    })
                } else {
                    messageData.postValue(result.meta.msg)
                }
            }
            activity.hideLoading()
        }
    }

    /**
     * Picks the click codes from the bind-from value and simple mode. For example,
     * `CANCEL_AND_BIND` gives 2, which reports "12"/"C12A3L1" in either mode. `CHANGE_PHONE` gives
     * 8, which reports "C4A3L2" in simple mode and "C3A3L1" otherwise.
     */
    private fun reportSceneAnalytics(activity: BaseAccountSdkActivity) {
        val from: Int = getBindFrom()
        val simpleMode = bindModel.isSimpleMode
        if (simpleMode) {
            if (from == 2) {
                AccountApi2.reportPageClick(activity, sceneType, "12", "3", "C12A3L1")
            } else {
                AccountApi2.reportPageClick(activity, sceneType, "4", "3", "C4A3L2")
            }
        } else if (from == 0) {
            AccountApi2.reportPageClick(activity, sceneType, "4", "3", "C4A3L1")
        } else if (from == 2) {
            AccountApi2.reportPageClick(activity, sceneType, "12", "3", "C12A3L1")
        } else {
            AccountApi2.reportPageClick(activity, sceneType, "3", "3", "C3A3L1")
        }
    }

    /**
     * Covers all five modes, so the `when` needs no else branch. `requestSmsCode` stores the value
     * into the bean's `from` field.
     */
    fun getBindFrom(): Int {
        return when (uiMode) {
            BindUIMode.CANCEL_AND_BIND, BindUIMode.IGNORE_AND_BIND -> 2
            BindUIMode.CHANGE_PHONE, BindUIMode.VERIFY_BIND_PHONE -> 8
            BindUIMode.UNBIND_PHONE -> 7
        }
    }

    /**
     * Finishes after an association made for the user who is already logged in. It stores the
     * associated phone and posts a result event with code 1, compared with 0 for a plain bind. The
     * script gets the country code and uid converted to strings.
     */
    private fun finishWithLoginSuccess(activity: BaseAccountSdkActivity, loginResponseBean: AccountSdkLoginSuccessBean) {
        AccountUserHelper.updateAssocPhone(activity, loginResponseBean)
        val pageEvent = AccountSdkBindPhoneResultEvent(activity, 1, true)
        val bus = AccountSdkFacade.getAccountEventBus()
        bus.value = (AccountLiveEvent(2, pageEvent))
        EventBus.getDefault().post(pageEvent)
        val result = Intent()
        result.putExtra("js_script", AccountSdkJsFunBindPhone.createAssocPhoneScript(activity.intent, loginResponseBean.assocPhoneCc.toString(), loginResponseBean.assocPhone, loginResponseBean.assocUid.toString()))
        activity.setResult(Activity.RESULT_OK, result)
        activity.finish()
    }

    /**
     * Returns a URL, from the change-phone verify helpers, for the two verification modes and an
     * empty string for every other mode. `bindLoginView` uses it as the target of the link span.
     */
    private fun getBindTitle(): String {
        return when (uiMode) {
            BindUIMode.VERIFY_BIND_PHONE -> getChangePhoneVerifyUrl()
            BindUIMode.UNBIND_PHONE -> getChangePhoneVerifyUrlOp15()
            else -> ""
        }
    }

    override val screenName: ScreenName
        get() = ScreenName.SMS_BIND

    /**
     * Opens the country code picker through the fragment with request code 17, so the result
     * returns to that fragment. The activity argument is used only for analytics.
     */
    override fun showFragment(activity: BaseAccountSdkActivity, fragment: Fragment) {
        if (isBindingMode()) {
            AccountApi2.reportPageClick(activity, sceneType, "12", "2", "C12A2L1S5")
        }
        fragment.startActivityForResult(Intent(fragment.context, AccountSdkMobilePhoneCodeActivity::class.java), 17)
    }

    override fun resetVerifyState() {
    }

    /**
     * Builds the change-phone result from the values passed in rather than from `verifyPhoneData`.
     * Any of them may be null, and each is handed to the script builder unchanged.
     */
    fun finishChangePhoneResult(activity: BaseAccountSdkActivity, isBack: Boolean, cc: String?, phone: String?, webviewToken: String?) {
        val resultIntent = Intent()

        resultIntent.putExtra("js_script", AccountSdkJsFunChangePhone.createResultScript(activity.intent, isBack, cc, phone, webviewToken))

        activity.setResult(Activity.RESULT_OK, resultIntent)
        activity.finish()
    }

    /**
     * In verify and unbind modes it appends a tappable tip after the unavailable-phone text. In
     * `IGNORE_AND_BIND` it shows the skip button. The two binding-only modes `CANCEL_AND_BIND` and
     * `CHANGE_PHONE` change neither view.
     */
    override fun bindLoginView(baseActivity: BaseAccountSdkActivity, dataBinding: AbsLoginPhoneBinding) {
        if (uiMode == BindUIMode.VERIFY_BIND_PHONE || uiMode == BindUIMode.UNBIND_PHONE) {
            val str = baseActivity.getString(R.string.accountsdk_dialog_phone_unavailable)
            val clickTips = baseActivity.getString(R.string.account_sdk_tap_here)

            // Only the appended tip is clickable. For example, a 20-character text plus an
            // 8-character tip gives a span from 20 to 28.
            val length = str.length + clickTips.length
            val spannableString = SpannableString(str + clickTips)
            val currentConfig = AccountSdkFacade.getAccountConfig()
            // A non-zero `linkColor` from the config is used as a color resource id; otherwise the
            // SDK's default color resource is used. Both are resolved through `ContextCompat`.
            val linkColor = ContextCompat.getColor(baseActivity, if (currentConfig != null && currentConfig.linkColor != 0) currentConfig.linkColor else R.color.color3F66FF)
            spannableString.setSpan(AccountClickableSpan(
                    linkColor,
                    WebLinkSpan(baseActivity, getBindTitle())
            ), str.length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Without `LinkMovementMethod`, taps on the `TextView` would not reach the clickable
            // span.
            dataBinding.tvPhoneUnavailable.movementMethod = LinkMovementMethod.getInstance()
            dataBinding.tvPhoneUnavailable.visibility = View.VISIBLE
            dataBinding.tvPhoneUnavailable.text = spannableString
        } else if (uiMode == BindUIMode.IGNORE_AND_BIND) {
            dataBinding.btnSkipBind.visibility = View.VISIBLE
            dataBinding.btnSkipBind.setOnClickListener(skipBindingClickListener)
        }
    }

    override fun isAgreementRequired(): Boolean {
        return false
    }

    override fun isAgreementAccepted(): Boolean = true

    /**
     * 绑定和换绑的来源
     */
    fun getPhoneOperationType(): String {
        // The string goes with every code request and service report. Changing the phone counts as
        // "bind_phone", while verifying the bound phone counts as "unbind_phone".
        return when (uiMode) {
            BindUIMode.CANCEL_AND_BIND, BindUIMode.IGNORE_AND_BIND, BindUIMode.CHANGE_PHONE -> "bind_phone"
            BindUIMode.VERIFY_BIND_PHONE, BindUIMode.UNBIND_PHONE -> "unbind_phone"
        }
    }

    /**
     * True only for the two plain binding modes. It gates most of the click reports in this class.
     */
    fun isBindingMode(): Boolean {
        return uiMode == BindUIMode.IGNORE_AND_BIND || uiMode == BindUIMode.CANCEL_AND_BIND
    }

    /**
     * Resends the SMS code with `hasPhoneCode` false, which starts the countdown, for the bean
     * that was stored after the first request. It requests nothing when no bean is stored.
     */
    override fun onVerifyPageShown(activity: BaseAccountSdkActivity) {
        if (isBindingMode()) {
            AccountApi2.reportPageClick(activity, sceneType, "12", "2", "C12A2L2S4")
        }
        verifyPhoneData.value?.let { requestSmsVerifyCode(activity, false, it, null, null) }
    }

    /**
     * Returns before reporting anything when no bean is stored. Otherwise it requests a voice code
     * for the stored bean.
     */
    override fun onVerifyPageHidden(activity: BaseAccountSdkActivity) {
        val verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean = verifyPhoneData.value ?: return
        if (isBindingMode()) {
            AccountApi2.reportPageClick(activity, sceneType, "12", "2", "C12A2L2S7")
        }
        requestVoiceVerifyCode(activity, verifyPhoneDataBean, null)
    }

    /**
     * `loginSession` is not used. Missing extras keep the previous `uiMode` and `bindData`, and
     * the unbind flag defaults to true.
     */
    override fun startLogin(activity: FragmentActivity, loginSession: LoginSession?) {
        (activity.intent.getSerializableExtra("UiMode") as BindUIMode?)?.let {
            uiMode = it
        }

        (activity.intent.getSerializableExtra("bind_data") as AccountSdkBindDataBean?)?.let {
            bindData = it
        }

        showUnbindingOldPhone = activity.intent.getBooleanExtra("show_unbind_old_phone", true)
    }

    /**
     * Builds a fresh bean from the entered country code and number, tagged with the bind-from
     * value. The bean is stored only after the SMS request succeeds.
     */
    override fun requestSmsCode(activity: BaseAccountSdkActivity, areaCode: String, phoneNum: String, onKeyboardCallback: ErrorDialogUtil.OnKeyboardCallback?) {
        if (isBindingMode()) {
            AccountApi2.reportPageClick(activity, sceneType, "12", "2", "C12A2L1S1")
        }
        val verifyPhoneData = AccountSdkVerifyPhoneDataBean().apply {
            from = getBindFrom()
            this.phoneCC = areaCode
            this.phoneNum = phoneNum
        }

        requestSmsVerifyCode(activity, true, verifyPhoneData, null, onKeyboardCallback)
    }

    /**
     * If the model holds login data, it completes login with that data. Otherwise it posts a
     * skip-bind event with code 4 to both buses and finishes the screen.
     */
    fun finishOrLogin(activity: BaseAccountSdkActivity) {
        val loginData = bindModel.loginData
        loginData?.let {
            handleLoginSuccess(activity, bindData.platform, bindData.platform, it)
        } ?: run {
            val pageEvent = AccountSdkSkipBindEvent(activity, true)
            val bus = AccountSdkFacade.getAccountEventBus()
            bus.value = (AccountLiveEvent(4, pageEvent))
            EventBus.getDefault().post(pageEvent)
            activity.finish()
        }
    }

    fun setSkipBindClickListener(skipBindClickListener: View.OnClickListener?) {
        skipBindingClickListener = skipBindClickListener
    }

    /**
     * `auto` selects the click code when the code was submitted automatically. It returns silently
     * when no bean is stored. Verify and unbind modes submit directly. Binding modes first check
     * whether the phone is registered, then bind it or show the bound-phone dialog.
     */
    override fun submitPhoneCode(activity: BaseAccountSdkActivity, inputCode: String, auto: Boolean, onKeyboardCallback: ErrorDialogUtil.OnKeyboardCallback?) {
        if (isBindingMode()) {
            val analyticsCode = if (auto) "C12A2L2S1" else "C12A2L2S5"
            AccountApi2.reportPageClick(activity, sceneType, "12", "2", analyticsCode)
        }
        val verifyPhoneDataBean = verifyPhoneData.value ?: return
        when (uiMode) {
            BindUIMode.VERIFY_BIND_PHONE -> {
                verifyBindPhone(activity, verifyPhoneDataBean, inputCode)
            }
            BindUIMode.UNBIND_PHONE -> {
                unbindPhone(activity, verifyPhoneDataBean, inputCode)
            }
            else -> {
                viewModelScope.launch {
                    activity.showLoading()
                    val phoneData = bindModel.checkPhoneRegistered(verifyPhoneDataBean, inputCode)
                    if (phoneData.isSuccess()) {
                        // `is_registered` equal to 0 leads to the bind. A null response or any
                        // other value leads to the bound-phone dialog.
                        val isRegisteredInfo = phoneData.response as AccountSdkIsRegisteredBean.ResponseInfo?
                        if (isRegisteredInfo != null && isRegisteredInfo.is_registered == 0) {
                            // Loading stays visible here because `bindPhone` hides it once its own
                            // request returns.
                            bindPhone(activity, verifyPhoneDataBean, inputCode)
                        } else {
                            activity.hideLoading()
                            // 手机号码已经被其他人已经被人绑定过的
                            val loginSuccess = bindModel.loginData
                            val responseInfo = phoneData.response as AccountSdkIsRegisteredBean.ResponseInfo
                            val currentUser: AccountSdkIsRegisteredBean.UserData? = responseInfo.current_user
                            // Fills an empty name or avatar for the current user from the external
                            // login info, so the dialog can show both account cards.
                            if (loginSuccess != null && currentUser != null) {
                                if (currentUser.screen_name.isNullOrEmpty()) {
                                    currentUser.screen_name = loginSuccess.externalUserInfo?.screenName
                                }

                                if (currentUser.avatar.isNullOrEmpty()) {
                                    currentUser.avatar = loginSuccess.externalUserInfo?.avatar
                                }
                            }
                            showPhoneBoundDialog(activity, sceneType, responseInfo.user, currentUser, verifyPhoneDataBean, inputCode)
                        }
                    } else {
                        // Code 25004 gets a blocking dialog. Every other failure posts the
                        // message, and code 20162 also cancels the resend countdown.
                        if (25004 == phoneData.meta.code) {
                            activity.hideLoading()
                            showBindErrorDialog(activity, phoneData.meta.msg ?: "")
                        } else {
                            if (phoneData.meta.code == 20162) {
                                cancelCountDown()
                            }
                            activity.hideLoading()
                            messageData.postValue(phoneData.meta.msg)
                        }
                    }
                }
            }
        }
    }

    /**
     * Used only for analytics: `isBack` picks between the two click codes, and only binding modes
     * report.
     */
    override fun showLoginPage(activity: Activity, isBack: Boolean) {
        if (isBindingMode()) {
            val analyticsCode = if (isBack) "C12A2L2S6" else "C12A2L2S2"
            AccountApi2.reportPageClick(activity, sceneType, "12", "2", analyticsCode)
        }
    }

    /**
     * Runs in the caller's coroutine and hides the loading indicator once the request returns.
     * With no login token, a match between the logged-in uid and the response uid finishes with
     * the bind result; any other case completes login. With a token, it completes login directly.
     * Failures post the server message.
     */
    suspend fun bindPhone(activity: BaseAccountSdkActivity, verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean, verifyCode: String) {
        val bindResult = bindModel.bindPhone(verifyPhoneDataBean, verifyCode)
        activity.hideLoading()
        if (bindResult.isSuccess()) {
            val loginData = bindResult.response as AccountSdkLoginSuccessBean
            reportSceneAnalytics(activity)
            val newUid = AccountSdkFacade.getUid()
            if (bindModel.loginToken.isEmpty()) {
                if (AccountSdkFacade.isLogin() && newUid == loginData.uid.toString()) {
                    finishBindPhoneResult(activity, verifyPhoneDataBean)
                } else {
                    val oldLoginData = bindModel.loginData
                    // If the new response has no webview token but the old login data has one, the
                    // old token is kept. A non-empty new token is never replaced.
                    if (loginData.webview_token.isNullOrEmpty() && !oldLoginData?.webview_token.isNullOrEmpty()) {
                        loginData.webview_token = bindModel.loginData?.webview_token
                    }
                    handleLoginSuccess(activity, bindData.platform, bindData.platform, loginData)
                }
            } else {
                handleLoginSuccess(activity, bindData.platform, bindData.platform, loginData)
            }
        } else {
            messageData.postValue(bindResult.meta.msg)
        }
    }

    /**
     * Posts a cancel event with code 3 to both buses. When `activityFinish` is true it sets
     * `RESULT_OK` with an empty intent; when false no result is set. The activity finishes in both
     * cases.
     */
    fun finishWithCancel(activity: Activity, activityFinish: Boolean) {
        val hasLoginSuccess = AccountSdkBindCancelEvent(activity)

        val liveEvent = AccountLiveEvent(3, hasLoginSuccess)
        AccountSdkFacade.getAccountEventBus().setValue(liveEvent)

        EventBus.getDefault().post(hasLoginSuccess)
        if (activityFinish) {
            activity.setResult(Activity.RESULT_OK, Intent())
        }
        activity.finish()
    }

    /**
     * Opens `functionUrl` in the SDK web view with the current session token and request code 20.
     * It does nothing when `getActivity()` returns null.
     */
    class WebLinkSpan(activity: Activity, private val functionUrl: String) : AccountClickableSpan.SpanClickListener<AccountClickableSpan>(activity) {
        override fun onSpanClick(widget: View, clickableSpan: AccountClickableSpan) {
            getActivity()?.let {
                AccountSdkWebViewActivity.start(it, AccountSdkFacade.getSessionToken(), functionUrl, null, 20)
            }
        }
    }
}
