/*
 * Binds a phone number to an account using a one-tap carrier token, with SMS binding as the
 * fallback. loadFromIntent first reads the page mode, the bind data and the unbind flag.
 * requestQuickToken then fetches a token and delivers it through LiveData. checkAndBind asks the
 * server whether that phone is already registered. If it is not, the phone is bound directly; if
 * it is, a conflict dialog offers association, SMS binding or re-login. Every path ends in
 * finishing with a result, handleLoginSuccess, or another dialog. The methods share uiMode,
 * bindData, showUnbindOldPhone and the lazily built smsBindModel, whose loginData and loginToken
 * decide how a success is finished.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.model.AccountBindModel
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity
import com.renvozo.library.account.activity.screen.fragment.ScreenFragmentHost
import com.renvozo.library.account.activity.screen.fragment.SmsBindFragment
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkPageEvent
import com.renvozo.library.account.event.result.AccountSdkActivityResult
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.open.event.AccountLiveEvent
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone
import com.renvozo.library.account.quicklogin.LoginResult
import com.renvozo.library.account.quicklogin.OperatorInfoFactory
import com.renvozo.library.account.quicklogin.OperatorCallback
import com.renvozo.library.account.util.AccountUserHelper
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountDialog
import com.renvozo.library.account.widget.AccountSdkBoundPhoneDialog
import com.renvozo.library.account.widget.AccountSdkTipsDialog
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * State holder for one quick-bind page, reported under ScreenName.QUICK_BIND; methods take the
 * hosting activity as a parameter rather than storing it, except inside the dialog listeners
 * created per call.
 */
internal class AccountQuickBindViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /** 页面显示的模式 */
    var uiMode: BindUIMode = BindUIMode.CANCEL_AND_BIND
        /**
         * Only loadFromIntent changes this; it decides whether the conflict dialog uses the
         * verify-phone variant (IGNORE_AND_BIND) or the already-bound variant.
         */
        private set

    /** 绑定手机页面的Model */
    var bindData: AccountSdkBindDataBean = AccountSdkBindDataBean()
        /**
         * Stays an empty bean when the intent carries no "bind_data"; it supplies the platform
         * passed to handleLoginSuccess and the login data checked in the unbind flow.
         */
        private set

    /** 是否显示'解绑旧手机' */
    private var showUnbindOldPhone = true

    /**
     * Built on first access from whatever bindData holds at that moment, so a later reassignment
     * in loadFromIntent is not seen by the model; loadFromIntent must run before any bind, check
     * or completeBind call.
     */
    private val smsBindModel: AccountBindModel by lazy {
        AccountBindModel(application, bindData)
    }


    override val screenName: ScreenName
        get() = ScreenName.QUICK_BIND

    /**
     * 加载传入的数据
     */
    fun loadFromIntent(activity: FragmentActivity) {
        (activity.intent.getSerializableExtra("UiMode") as BindUIMode?)?.also {
            // Assigned only when the extra exists; an absent extra keeps CANCEL_AND_BIND, while an
            // extra of another type makes the cast throw ClassCastException.
            uiMode = it
        }
        (activity.intent.getSerializableExtra("bind_data") as AccountSdkBindDataBean?)?.also {
            bindData = it
        }
        // Defaults to true, so the "unbind old account" button appears unless the caller
        // explicitly passes false.
        showUnbindOldPhone = activity.intent.getBooleanExtra("show_unbind_old_phone", true)
    }

    /**
     * Shows loading and returns at once; the LiveData later receives the token on success or null
     * on failure. On failure the loading indicator is hidden; on success it stays up, since
     * checkAndBind's branches are the ones that hide it.
     */
    fun requestQuickToken(
        activity: BaseAccountSdkActivity,
        mobileOperator: MobileOperator,
        screenType: String
    ): LiveData<LoginResult?> {
        // A fresh LiveData per call, so an observer of one request never sees the value of
        // another.
        val liveData = MutableLiveData<LoginResult?>()
        //获取token
        activity.showLoading()
        val callback: OperatorCallback<LoginResult> =
            QuickTokenCallback(liveData, activity)

        // The requester for the given operator is asked for a token. The screen type and
        // QUICK_BIND are forwarded along with the callback that fills liveData.
        OperatorInfoFactory.obtain(mobileOperator)
            .requestToken(getApplication(), callback, screenType, ScreenName.QUICK_BIND)
        return liveData
    }

    /**
     * Runs in viewModelScope, so the work is cancelled when the ViewModel is cleared.
     * is_registered == 0 leads to bindPhone; any other value opens the conflict dialog. A failed
     * check with code 25004 shows the server's message, and any other failure offers SMS binding.
     */
    fun checkAndBind(
        activity: BaseAccountSdkActivity,
        mobileOperator: MobileOperator,
        quickToken: LoginResult,
        securityPhone: String
    ) {
        viewModelScope.launch {
            val result = smsBindModel.checkPhoneRegistered(mobileOperator, quickToken)
            if (result.isSuccess()) {
                // Relies on a successful result always carrying a response; a null one throws
                // here.
                val responseInfo = result.response!!
                if (responseInfo.getIs_registered() == 0) {
                    bindPhone(activity, mobileOperator, quickToken)
                } else {
                    activity.hideLoading()
                    // Blank name or avatar fields of the current user are filled from the external
                    // profile saved in loginData, so the dialog can still show them; non-empty
                    // fields are left untouched.
                    val externalUserInfo = smsBindModel.loginData
                    val currentUser = responseInfo.getCurrent_user()

                    if (externalUserInfo != null && currentUser != null) {
                        if (currentUser.getScreen_name().isNullOrEmpty()) {
                            currentUser.setScreen_name(externalUserInfo.getExternalUserInfo()?.getScreenName())
                        }

                        if (currentUser.getAvatar().isNullOrEmpty()) {
                            currentUser.setAvatar(externalUserInfo.getExternalUserInfo()?.getAvatar())
                        }
                    }


                    // sceneType is the scene of the current page, taken from the inherited
                    // property rather than a parameter.
                    showPhoneBoundDialog(
                        activity, securityPhone, sceneType,
                        responseInfo.getUser(), currentUser, mobileOperator, quickToken
                    )
                }
            } else {
                // For 25004 the server message is shown, and its confirm button opens SMS binding
                // with onlyBind = false. Any other code gets the generic fail dialog with onlyBind
                // = true.
                if (25004 == result.meta.code) {
                    showMessageDialog(activity, result.meta.msg ?: "")
                } else {
                    showQuickBindFailDialog(activity)
                }
                activity.hideLoading()
            }
        }
    }

    /**
     * Binds with the carrier token, then decides how to finish. An empty loginToken with a
     * logged-in session whose uid matches the response ends with finishWithLoginSuccess. Otherwise
     * the response goes through handleLoginSuccess.
     */
    private suspend fun bindPhone(
        activity: BaseAccountSdkActivity,
        operator: MobileOperator,
        quickToken: LoginResult
    ) {
        val bindResult = smsBindModel.bindPhone(operator, quickToken)
        if (bindResult.isSuccess()) {
            AccountApi2.reportPageClick(
                activity, sceneType, "13",
                "3", "C13A3L1",
                MobileOperator.getStaticsOperatorName(operator)
            )

            val bean = bindResult.response!!
            val sessionUid = AccountSdkFacade.getUid()
            // Example: session uid "100" and response uid 100 give "100" == "100", so the page
            // just returns the phone; a mismatch or no login treats the response as a new login.
            if (smsBindModel.loginToken.isEmpty()) {
                if (AccountSdkFacade.isLogin()
                    && sessionUid == bean.getUid().toString()
                ) {
                    finishWithLoginSuccess(activity, bean)
                } else {
                    handleLoginSuccess(
                        activity, bindData.getPlatform(), bindData.getPlatform(),
                        bean.also {
                            // Only fills webview_token when the response has none and the earlier
                            // loginData has a non-empty one; an existing token is never replaced.
                            if (it.getWebview_token().isNullOrEmpty())
                            //没有返回 webview_token 去之前记录挽救。
                                if (!smsBindModel.loginData
                                        ?.getWebview_token()
                                        .isNullOrEmpty()
                                )
                                    it.setWebview_token(
                                        smsBindModel.loginData
                                            ?.getWebview_token()
                                    )//复制联合登录前返回的WebviewToken
                        })
                    // Loading is hidden in every branch except finishWithLoginSuccess, where the
                    // activity finishes instead.
                    activity.hideLoading()
                }
            } else {
                handleLoginSuccess(activity, bindData.getPlatform(), bindData.getPlatform(), bean)
                activity.hideLoading()
            }
        } else {
            showErrorMessage(activity, bindResult.meta)
            activity.hideLoading()
        }
    }

    /**
     * Caches the new phone, announces the bind result with type 0, and returns RESULT_OK. The
     * result carries a js_script built from the launching intent and the user's phone_cc and
     * phone.
     */
    private fun finishWithLoginSuccess(
        activity: BaseAccountSdkActivity,
        bean: AccountSdkLoginSuccessBean
    ) {
        AccountUserHelper.updatePhone(
            bean.getUser().getPhone_cc(), bean.getUser().getPhone()
        )
        val phoneResult =
            AccountSdkBindPhoneResultEvent(activity, 0, true)
        // Goes only to EventBus, unlike finishWithBindSuccess, which also notifies the account
        // event bus.
        EventBus.getDefault().post(phoneResult)


        val intent = Intent()

        intent.putExtra(
            "js_script",
            AccountSdkJsFunBindPhone.createBindPhoneScript(
                activity.intent,
                bean.getUser().getPhone_cc().toString(),
                bean.getUser().getPhone()
            )
        )

        // The caller reads the js_script extra from this result; finish follows immediately.
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * 关联手机成功：结束页面，并将关联手机信息通过 js_script 回传
     */
    private fun finishWithBindSuccess(
        activity: BaseAccountSdkActivity,
        bean: AccountSdkLoginSuccessBean
    ) {
        // Stores the associated phone, then sends the event with type 1 through both the account
        // event bus (code 2) and EventBus, so listeners of either channel receive it.
        AccountUserHelper.updateAssocPhone(activity, bean)
        val event =
            AccountSdkBindPhoneResultEvent(
                activity, 1, true
            )
        AccountSdkFacade.getAccountEventBus().setValue(AccountLiveEvent(2, event))
        EventBus.getDefault().post(event)

        val intent = Intent()

        intent.putExtra(
            "js_script",
            AccountSdkJsFunBindPhone.createAssocPhoneScript(
                activity.intent,
                bean.getAssocPhoneCc().toString(),
                bean.getAssocPhone(),
                bean.getAssocUid().toString()
            )
        )

        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * A half-screen panel shows SMS binding as its next page. Hosts without fragments start the
     * bind activity with request code 1, where onlyBind limits it to binding.
     */
    fun navigateToBind(activity: BaseAccountSdkActivity, onlyBind: Boolean = true) {
        // Fragment hosts show SmsBindFragment, which is not given onlyBind, uiMode or bindData;
        // those values reach only the activity path.
        if (activity is ScreenFragmentHost) {
            activity.showFragment(SmsBindFragment())
        } else {
            //默认值应该不会用到，仅仅起到防空指针作用
            val processCode = activity.intent.getStringExtra("handle_code") ?: "0"
            // Request code 1 routes the bind activity's result back to the host's
            // onActivityResult.
            activity.startActivityForResult(
                AccountSdkBindActivity.createIntentWithData(
                    activity,
                    uiMode,
                    bindData,
                    processCode, onlyBind, showUnbindOldPhone
                ), 1
            )
        }
    }

    /**
     * Shown after a failed registration check. It cannot be cancelled by back press or outside
     * touch; only the confirm button acts, opening SMS binding with onlyBind = true, while the
     * cancel and close handlers do nothing here.
     */
    fun showQuickBindFailDialog(activity: BaseAccountSdkActivity) {
        val dialog = AccountDialog.Builder(activity).apply {
            setCancelable(false)
            setTitle(activity.getString(R.string.accountsdk_login_dialog_title_zh))
            setContent(activity.getString(R.string.accountsdk_quick_bind_fail_dialog_content))
            setCancelText(activity.getString(R.string.accountsdk_cancel_only_zh))
            setSureText(activity.getString(R.string.accountsdk_bind_phone_buttom_only_zh))
            setShowCancelButton(true)
            setDialogListener(object : AccountDialog.CommonDialogListener {
                override fun onCancelClick() {
                }

                override fun onSureClick() {
                    navigateToBind(activity)
                }

                override fun onCloseClick() {
                }

            })
        }.create()
        dialog.show()
    }

    /**
     * Builds the dialog for a phone already bound to another account. In verify mode (login
     * enabled and IGNORE_AND_BIND), "continue" associates the phone as a verification number and
     * the other button opens SMS binding. Otherwise the user can bind another phone, or, if
     * allowed, log out and sign in with the other account.
     */
    private fun showPhoneBoundDialog(
        activity: BaseAccountSdkActivity,
        securityPhone: String,
        sceneType: SceneType,
        hadBoundUser: AccountSdkIsRegisteredBean.UserData,
        currentUser: AccountSdkIsRegisteredBean.UserData?,
        operator: MobileOperator,
        quickToken: LoginResult
    ) {
        val helper = AccountSdkBoundPhoneDialog.Builder(activity)
        val isVerifyBind =
            AccountSdkFacade.isLoginEnabled() && uiMode === BindUIMode.IGNORE_AND_BIND
        if (isVerifyBind) {
            helper.setContent(
                activity.getString(
                    R.string.the_phone_number_of_the_following_account_zh,
                    securityPhone
                )
            )
            helper.setTips(activity.getString(R.string.it_can_only_be_used_as_the_verification_phone_number_zh))
            helper.setFirstButtonText(activity.getString(R.string.continue_str_zh))
            helper.setSecondButtonText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel_zh))
            // This button does not dismiss the dialog itself: assocPhone dismisses it on success
            // or on code 20159, and leaves it open on code 40801 so the retry dialog can still
            // close it.
            helper.setOnFirstButtonClickListener(object : AccountSdkTipsDialog.OnButtonClickListener {
                override fun onClick(dialog: AccountSdkTipsDialog?) {
                    AccountApi2.reportPageClick(
                        activity, sceneType,
                        "13",
                        "2",
                        "C13A2L3S2"
                    )
                    // allowUpdated starts false; only the retry in showAssocFailDialog passes
                    // true.
                    assocPhone(
                        activity,
                        dialog,
                        operator,
                        quickToken,
                        false
                    )
                }
            })
            helper.setOnSecondButtonClickListener(object : AccountSdkTipsDialog.OnButtonClickListener {
                override fun onClick(dialog: AccountSdkTipsDialog?) {
                    dialog?.dismiss()
                    AccountApi2.reportPageClick(
                        activity, sceneType,
                        "13",
                        "2",
                        "C13A2L3S1"
                    )
                    navigateToBind(activity)
                }
            })
            // Marks the SMS-binding button as the emphasized choice in verify mode.
            helper.setHighlightSecondButton(true)
            // Exposure is reported while the dialog is built: C13A1L3 for the verify variant,
            // C13A1L2 for the already-bound variant.
            AccountApi2.reportPageClick(
                activity, sceneType,
                "13",
                "1",
                "C13A1L3"
            )
        } else {
            AccountApi2.reportPageClick(
                activity, sceneType, "13",
                "1", "C13A1L2"
            )
            helper.setContent(
                activity.getString(
                    R.string.account_sdk_the_phone_is_bind_zh,
                    securityPhone
                )
            )
            helper.setTips(activity.getString(R.string.unable_to_bind_it_to_the_current_account_zh))
            helper.setFirstButtonText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel_zh))
            helper.setOnFirstButtonClickListener(object : AccountSdkTipsDialog.OnButtonClickListener {
                override fun onClick(dialog: AccountSdkTipsDialog?) {
                    dialog?.dismiss()
                    AccountApi2.reportPageClick(
                        activity, sceneType,
                        "13",
                        "2",
                        "C13A2L2S1"
                    )
                    // onlyBind = false is passed to the bind activity here, unlike the fail-dialog
                    // path.
                    navigateToBind(activity, false)
                }
            })
            // Without this flag the already-bound variant has only the bind button plus cancel.
            if (showUnbindOldPhone) {
                helper.setSecondButtonText(activity.getString(R.string.account_sdk_unbind_history_account_zh))
                helper.setOnSecondButtonClickListener(object : AccountSdkTipsDialog.OnButtonClickListener {
                    override fun onClick(dialog: AccountSdkTipsDialog?) {
                        dialog?.dismiss()
                        AccountApi2.reportPageClick(
                            activity, sceneType, "13",
                            "2", "C13A2L2S2"
                        )

                        // Posts code 16 with an activity result to the account event bus before
                        // leaving the page.
                        AccountSdkFacade.getAccountEventBus()
                            .setValue(
                                AccountLiveEvent(
                                    16,
                                    AccountSdkActivityResult(activity)
                                )
                            )
                        // Without saved login data the session is logged out. Otherwise SMS login
                        // restarts: full-screen scenes open the SMS login activity, and other
                        // scenes open the half-screen activity with 4. Either way the current page
                        // then finishes.
                        if (bindData.getLoginData() == null) {
                            AccountSdkFacade.logout(1, sceneType, null)
                        } else {
                            // 确认解绑
                            if (SceneType.FULL_SCREEN == sceneType) {
                                AccountSdkLoginSmsActivity.start(
                                    activity,
                                    LoginSession(LoginBuilder(UI.FULL_SCREEN))
                                )
                            } else {
                                AccountSdkLoginScreenActivity.start(
                                    activity,
                                    LoginSession(LoginBuilder(UI.HALF_SCREEN)),
                                    4
                                )
                            }
                        }
                        activity.finish()
                    }
                })
            }
        }
        // Both accounts are passed so the dialog can show the existing owner next to the current
        // user.
        helper.setBoundUser(hadBoundUser)
        helper.setCurrentUser(currentUser)

        helper.setCancelText(activity.getString(R.string.accountsdk_cancel_zh))
        helper.setCancelable(false)

        helper.setCancelable(false)

        // The cancel button only dismisses the dialog and reports the click; the page stays open.
        helper.setOnCancelClickListener(
            BindConflictDismissListener(
                isVerifyBind,
                activity,
                sceneType
            )
        )
        helper.create().show()
    }

    /**
     * Dismiss handler for the conflict dialog. The reported label depends on the variant: verify
     * mode reports C13A2L3S3, the already-bound variant reports C13A2L2S3.
     */
    private class BindConflictDismissListener(
        private val isVerifyBind: Boolean,
        private val activity: BaseAccountSdkActivity,
        private val sceneType: SceneType
    ) : AccountSdkTipsDialog.OnButtonClickListener {
        override fun onClick(dialog: AccountSdkTipsDialog?) {
            dialog?.dismiss()
            AccountApi2.reportPageClick(
                activity,
                sceneType,
                "13",
                "2",
                if (isVerifyBind) "C13A2L3S3" else "C13A2L2S3"
            )
        }
    }

    /**
     * 绑定手机/验证手机
     */
    private fun assocPhone(
        activity: BaseAccountSdkActivity,
        dialog: AccountSdkTipsDialog?,
        operator: MobileOperator,
        quickToken: LoginResult,
        allowUpdated: Boolean
    ) {
        // Loading is shown inside the coroutine, and hideLoading runs at the end of every branch,
        // including success paths that finish the activity.
        viewModelScope.launch {
            activity.showLoading()
            // A first attempt passes allowUpdated false; a 40801 failure lets the user retry with
            // true.
            val result = smsBindModel.assocPhone(operator, quickToken, allowUpdated)
            if (result.isSuccess()) {
                dialog?.dismiss()
                val bean = result.response!!
                val sessionUid = AccountSdkFacade.getUid()
                // Same finishing rule as bindPhone, but a matching logged-in session ends with
                // finishWithBindSuccess, which returns the associated phone and uid.
                if (smsBindModel.loginToken.isEmpty()) {
                    if (AccountSdkFacade.isLogin()
                        && sessionUid == bean.getUid().toString()
                    ) {
                        finishWithBindSuccess(activity, bean)
                    } else {
                        handleLoginSuccess(
                            activity,
                            bindData.getPlatform(), bindData.getPlatform(),
                            bean.also {
                                if (it.getWebview_token().isNullOrEmpty())
                                //没有返回 webview_token 去之前记录挽救。
                                    if (!smsBindModel.loginData
                                            ?.getWebview_token()
                                            .isNullOrEmpty()
                                    )
                                        it.setWebview_token(
                                            smsBindModel.loginData
                                                ?.getWebview_token()
                                        )//复制联合登录前返回的WebviewToken
                            }
                        )
                    }
                } else {
                    handleLoginSuccess(activity, bindData.getPlatform(), bindData.getPlatform(), bean)
                }
            } else {
                // For 40801 a second dialog opens over the still-visible tips dialog and offers a
                // retry with allowUpdated = true. For 20159 the tips dialog is closed and the
                // server message shown. Any other code goes to showErrorMessage.
                if (40801
                    == result.meta.getCode()
                ) {
                    showAssocFailDialog(
                        activity, dialog,
                        operator,
                        quickToken
                    )
                } else if (20159
                    == result.meta.getCode()
                ) {
                    dialog?.dismiss()
                    showMessageDialog(activity, result.meta.getMsg() ?: "")
                } else {
                    showErrorMessage(activity, result.meta)
                }
            }
            activity.hideLoading()
        }
    }

    /**
     * Confirm retries assocPhone with the same tips dialog, so a later success can dismiss it.
     * Cancel closes the tips dialog and opens SMS binding with onlyBind = true.
     */
    private fun showAssocFailDialog(
        activity: BaseAccountSdkActivity,
        dialog: AccountSdkTipsDialog?,
        operator: MobileOperator,
        quickToken: LoginResult
    ) {
        val dialogHint = AccountDialog.Builder(activity).apply {
            setTitle(activity.getString(R.string.accountsdk_login_dialog_title_zh))
            setContent(activity.getString(R.string.accountsdk_assoc_fail_dialog_content_zh))
            setSureText(activity.getString(R.string.accountsdk_assoc_fail_dialog_sure_zh))
            setCancelText(
                activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel_zh)
            )
            setCancelable(false)
            setShowCancelButton(true)
            setDialogListener(object : AccountDialog.CommonDialogListener {
                override fun onCancelClick() {
                    dialog?.dismiss()
                    navigateToBind(activity)
                }

                override fun onSureClick() {
                    assocPhone(activity, dialog, operator, quickToken, true)
                }

                override fun onCloseClick() {
                }
            })
        }.create()
        dialogHint.show()
    }

    /**
     * Announces that binding was abandoned, through the account event bus (code 3) and EventBus,
     * then closes the page.
     */
    fun cancelBind(activity: Activity) {
        val event =
            AccountSdkExitBindPhoneEvent(activity)
        AccountSdkFacade.getAccountEventBus().setValue(AccountLiveEvent(3, event))
        EventBus.getDefault().post(event)

        activity.finish()
    }

    /**
     * 完成手机号绑定。
     *
     */
    fun completeBind(activity: BaseAccountSdkActivity) {
        // When the bind model has login data from an earlier joint login, finishing binding
        // completes that login. Otherwise a page event goes out on the account event bus (code 4)
        // and EventBus, and the page closes.
        if (smsBindModel.loginData != null) {
            handleLoginSuccess(
                activity, bindData.getPlatform(), bindData.getPlatform(), smsBindModel.loginData!!
            )
        } else {
            val event =
                AccountSdkPageEvent(activity, true)
            AccountSdkFacade.getAccountEventBus().setValue(AccountLiveEvent(4, event))
            EventBus.getDefault().post(event)
            activity.finish()
        }
    }

    /**
     * One-button dialog for a server message. Confirming opens SMS binding with onlyBind = false;
     * the cancel and close handlers do nothing.
     */
    private fun showMessageDialog(activity: BaseAccountSdkActivity, msg: String) {
        val dialog = AccountDialog.Builder(activity).apply {
            setContent(msg)
            setSureText(activity.getString(R.string.accountsdk_sure_zh))
            setCancelable(false)
            setDialogListener(object : AccountDialog.CommonDialogListener {
                override fun onCancelClick() {
                }

                override fun onSureClick() {
                    //点击“确定”
                    navigateToBind(activity, false)
                }

                override fun onCloseClick() {
                }

            })
        }.create()
        dialog?.show()
    }

    /**
     * Adapts the operator callback to the LiveData returned by requestQuickToken: a token on
     * success, null on failure. The operator is ignored in both cases.
     */
    private class QuickTokenCallback(
        private val liveData: MutableLiveData<LoginResult?>,
        private val activity: BaseAccountSdkActivity
    ) : OperatorCallback<LoginResult> {
        override fun onSuccess(operator: MobileOperator, result: LoginResult) {
            // LiveData.setValue must be called on the main thread, so the operator must deliver
            // these callbacks there or this line throws.
            liveData.setValue(result)
        }

        override fun onFailure(operator: MobileOperator) {
            activity.hideLoading()
            liveData.setValue(null)
        }
    }
}
