/*
 * Sends a request that associates a phone number with an account and acts on the server's reply. A
 * loading dialog is shown before the request, and the HTTP callbacks move to the UI thread and
 * stop there if the activity is finishing. A 200 response is parsed and routed by its meta code.
 * On success, the association data is stored, the handler gets 200, and a login event is posted
 * and dispatched. Other codes either lead to the bind page through a confirm dialog, offer a
 * forced retry whose cancel reports 201, or show the server message as a toast.
 */
package com.renvozo.library.account.common.flows.assoc

import android.text.TextUtils
import com.renvozo.grace.http.HttpRequest
import com.renvozo.grace.http.callback.AccountSdkCallback
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.api.assoc.AssocPhoneApi
import com.renvozo.library.account.bean.AccountSdkAssocPhoneBean
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.common.flows.bind.AccountQuickBindPhoneFlow
import com.renvozo.library.account.events.AssocLoginEvent
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.subscribe.SubscribeCallback
import com.renvozo.library.account.util.AssocInfoStore
import com.renvozo.library.account.util.JsonUtils
import com.renvozo.library.account.util.LoadingDialogUtils
import com.renvozo.library.account.util.login.LoginHelper
import com.renvozo.library.account.widget.AccountDialog
import java.net.HttpURLConnection
import org.greenrobot.eventbus.EventBus

/**
 * Keeps the scene, bind UI mode and host activity for use in dialogs, the bind page and login
 * saving.
 */
class AccountQuickAssocPhoneFlow constructor(
        private val sceneType: SceneType,
        private val bindUIMode: BindUIMode,
        private val activity: BaseAccountSdkActivity
) : AssocFlow {

    /**
     * The force flag is passed through to AssocPhoneApi, and retries from the failure dialog call
     * this again with force set to true.
     */
    override fun requestAssocPhone(accountSdkBindDataBean: AccountSdkBindDataBean, force: Boolean, params: Map<String, String?>, handler: AssocHandler) {
        LoadingDialogUtils.show(activity)
        AssocPhoneApi().request(params, object : AccountSdkCallback() {
            // On a transport error both loading indicators are closed and a generic error toast is
            // shown, and the handler is not called.
            override fun error(call: HttpRequest?, ex: Exception?) {
                activity.runOnUiThread(Runnable {
                    if (activity.isFinishing) {
                        return@Runnable
                    }
                    LoadingDialogUtils.dismiss(activity)
                    activity.dismissLoading()
                    activity.showToast(activity.resources.getString(R.string.accountsdk_login_request_error))
                })
            }

            override fun completed(statusCode: Int, headers: Map<String, List<String>>?, body: String?) {
                activity.runOnUiThread(Runnable {
                    if (activity.isFinishing) {
                        return@Runnable
                    }
                    LoadingDialogUtils.dismiss(activity)
                    // Only a 200 status is parsed, and any other status gets the same generic
                    // toast as a transport error.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        handleAssocResult(accountSdkBindDataBean, body, params, handler)
                    } else {
                        activity.dismissLoading()
                        activity.showToast(activity.resources.getString(R.string.accountsdk_login_request_error))
                    }
                })
            }
        }, force)
    }

    private fun handleAssocResult(
            bean: AccountSdkBindDataBean,
            body: String?,
            params: Map<String, String?>,
            handler: AssocHandler
    ) {
        val result = JsonUtils.fromJson<AccountSdkAssocPhoneBean>(body, AccountSdkAssocPhoneBean::class.java)
        // If the body does not parse or has no meta, nothing more happens: there is no toast and
        // no handler call.
        if (result == null || result.meta == null) {
            return
        }
        when (result.meta.code) {
            0 -> {
                val oldUid = AccountSdk.getCurrentUid()
                val oldLoginData = JsonUtils.fromJson<AccountSdkLoginSuccessBean>(
                        bean.loginData,
                        AccountSdkLoginSuccessBean::class.java
                )
                // TextUtils.equals treats two nulls as equal, so for example current uid "123" and
                // login data uid 123 give "123" twice and count as the same user.
                val isSameUid = TextUtils.equals(oldUid, oldLoginData?.uid?.toString())
                // When logged in and the login data is absent or belongs to the current user, only
                // the association info is stored. Otherwise, any existing login data has its
                // user's association fields replaced and is saved again. When not logged in and
                // there is no login data, neither branch runs, but the handler is still called.
                if (AccountSdk.isLogin() && (oldLoginData == null || isSameUid)) {
                    AssocInfoStore.save(result.response)
                } else if (oldLoginData != null) {
                    oldLoginData.user.assocPhone = result.response.assoc_phone
                    oldLoginData.user.assocPhoneCc = result.response.assoc_phone_cc
                    oldLoginData.user.assocUid = result.response.assoc_uid
                    oldLoginData.user.assocPhoneEncoded = result.response.assoc_phone_encoded
                    LoginHelper.saveLogin(
                            activity,
                            1,
                            bean.platform,
                            JsonUtils.toJson(oldLoginData),
                            false
                    )
                }
                handler.onResult(
                        200,
                        bean
                )

                // The event is first posted on EventBus and then, on the UI thread, registered
                // with the subscribe callbacks before dispatch, so the callback is in place when
                // dispatch runs.
                val event = AssocLoginEvent(activity, 1, true)
                EventBus.getDefault().post(event)
                activity.runOnUiThread {
                    AccountSdk.subscribe().addCallback(SubscribeCallback(2, event))
                    event.dispatch()
                }
            }
            // This code does not call the handler. The user is only sent to the bind page if they
            // confirm the dialog.
            20159 -> {
                AccountQuickBindPhoneFlow.showConfirmDialog(
                        activity,
                        result.meta.msg
                ) { AccountQuickBindPhoneFlow.openBindPage(activity, sceneType, bindUIMode, bean) }
            }

            // Like every branch, this dialog shows the server's meta message only as an argument,
            // and the dialog itself uses fixed string resources.
            40801 -> {
                showAssocFailDialog(result.meta.msg, bean, params, handler)
            }

            else -> {
                // Any unrecognised code shows the server message, and the handler is not called.
                activity.showToast(result.meta.msg)
            }
        }
    }

    private fun showAssocFailDialog(
            msg: String?,
            accountSdkBindDataBean: AccountSdkBindDataBean,
            params: Map<String, String?>,
            handler: AssocHandler
    ) {
        // This is posted to the UI thread so that it can run from any thread, and it is skipped
        // when the activity is finishing.
        activity.runOnUiThread(Runnable {
            if (activity.isFinishing) {
                return@Runnable
            }
            try {
                val builder = AccountDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
                builder.setMessage(activity.getString(R.string.accountsdk_assoc_fail_dialog_content))
                builder.setPositiveButton(activity.getString(R.string.accountsdk_assoc_fail_dialog_sure))
                builder.setNegativeButton(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
                builder.setCancelable(false)
                builder.setCanceledOnTouchOutside(true)
                builder.setListener(object : AccountDialog.Listener {
                    override fun onConfirm() {
                        // Confirming repeats the whole request with the same params and force set
                        // to true, and that request shows its own loading dialog and handles its
                        // reply through this same path.
                        requestAssocPhone(accountSdkBindDataBean, true, params, handler)
                    }

                    override fun onCancel() {
                        // Cancelling reports 201 with the original bind data, which is how the
                        // handler learns that the association was declined.
                        handler.onResult(
                                201,
                                accountSdkBindDataBean
                        )
                    }

                    override fun onDismiss() {}
                })
                // The create call may return null, in which case the safe call shows nothing.
                builder.create()?.show()
            } catch (e: Throwable) {
            }
        })
    }
}
