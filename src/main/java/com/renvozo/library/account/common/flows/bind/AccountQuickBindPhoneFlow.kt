/*
 * Binds a phone number to an account in two requests. checkPhoneIsRegistered shows a loading
 * dialog, saves the bind data and asks the server whether the phone is already registered.
 * PhoneCheckCallback moves the reply to the UI thread and passes it to
 * handleCheckPhoneRegisterResult. An unregistered phone goes to sendQuickBind, whose
 * BindRequestCallback hands the reply to handleLoginResponse to finish the login or store the
 * phone. A registered phone or a failed check goes to the BindFailCallback. Code 25004 instead
 * shows a confirm dialog that opens the regular bind page.
 */
package com.renvozo.library.account.common.flows.bind

import android.text.TextUtils
import com.renvozo.grace.http.HttpRequest
import com.renvozo.grace.http.callback.TextResponseCallback
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity
import com.renvozo.library.account.activity.screen.fragment.BindPhoneFragment
import com.renvozo.library.account.activity.screen.fragment.FragmentNavigator
import com.renvozo.library.account.api.AccountSdkStatistics
import com.renvozo.library.account.api.assoc.AssocPhoneApi
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.events.AssocLoginEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.subscribe.SubscribeCallback
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone
import com.renvozo.library.account.report.AccountRequestMonitor
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountUtils
import com.renvozo.library.account.util.AssocInfoStore
import com.renvozo.library.account.util.JsonUtils
import com.renvozo.library.account.util.LoadingDialogUtils
import com.renvozo.library.account.util.login.LoginHelper
import com.renvozo.library.account.widget.AccountDialog
import org.greenrobot.eventbus.EventBus

/**
 * Both callback classes read these constructor values. A flow is built for one activity and scene,
 * and fail receives every outcome of the check that is not a quick bind.
 */
class AccountQuickBindPhoneFlow(
    val activity: BaseAccountSdkActivity,
    val sceneType: SceneType,
    val bindUIMode: BindUIMode,
    private val fail: BindFailCallback
) {

    companion object {
        /**
         * Shared by every flow instance and used only by sendQuickBind. checkPhoneIsRegistered
         * builds its own AssocPhoneApi for each call.
         */
        private val apiClient = AssocPhoneApi()

        /**
         * Picks the bind page. FULL_SCREEN always starts the bind activity, even if the activity
         * is a FragmentNavigator. Otherwise a FragmentNavigator gets a BindPhoneFragment pushed.
         * Any other activity starts the dialog activity, which is passed only bindUIMode and not
         * the bind data.
         */
        fun openBindPage(
            activity: BaseAccountSdkActivity,
            sceneType: SceneType,
            bindUIMode: BindUIMode,
            accountSdkBindDataBean: AccountSdkBindDataBean
        ) {
            if (sceneType == SceneType.FULL_SCREEN) {
                AccountSdkBindActivity.start(activity, accountSdkBindDataBean, null, bindUIMode)
            } else if (activity is FragmentNavigator) {
                val accountSdkVerifyPhoneDataBean = BindPhoneFragment.newInstance(bindUIMode, accountSdkBindDataBean)
                (activity as FragmentNavigator).navigateTo(accountSdkVerifyPhoneDataBean)
            } else {
                AccountSdkBindPhoneDialogActivity.start(activity, bindUIMode)
            }
        }

        /**
         * Runs on the UI thread, so callers on any thread may use it. The cancel button is hidden
         * and the dialog can't be dismissed, so the only action is confirming, which runs block.
         * The cancel and close listeners do nothing.
         */
        fun showConfirmDialog(
            accountSdkActivity: BaseAccountSdkActivity,
            content: String,
            block: () -> Unit
        ) {
            accountSdkActivity.runOnUiThread {
                val builder = AccountDialog.Builder(accountSdkActivity)
                builder.setContent(content)
                builder.setSureText(accountSdkActivity.getString(R.string.accountsdk_sure))
                builder.setCancelVisible(false)
                builder.setCancelable(false)
                builder.setListener(object : AccountDialog.Listener {
                    override fun onCancelClick() {
                    }

                    override fun onSureClick() {
                        block.invoke()
                    }

                    override fun onCloseClick() {
                    }
                })
                val dialog = builder.create()
                // create may return null, in which case no dialog appears and block never runs.
                dialog?.show()
            }
        }
    }

    /**
     * The loading dialog shown here stays up through both requests. It is dismissed on each end
     * branch of the check or by BindRequestCallback. The bind data is saved before the request
     * starts.
     */
    fun checkPhoneIsRegistered(
        securityPhone: String,
        params: Map<String, String>,
        accountSdkBindDataBean: AccountSdkBindDataBean
    ) {
        AccountSdkLog.debug("checkPhoneIsRegistered : $accountSdkBindDataBean $params")
        LoadingDialogUtils.showLoadingDialog(activity)
        AccountUtils.saveBindData(accountSdkBindDataBean.platform, accountSdkBindDataBean.loginData)
        AssocPhoneApi().checkPhoneIsRegistered(params, PhoneCheckCallback(securityPhone, params, accountSdkBindDataBean))
    }

    /**
     * Only called after the check reports an unregistered phone, always with isEncryptResponse
     * false. The loading dialog is still showing at that point.
     */
    private fun sendQuickBind(
        params: Map<String, String>,
        isEncryptResponse: Boolean,
        bindDataBean: AccountSdkBindDataBean
    ) {
        LoadingDialogUtils.showLoadingDialog(activity)
        apiClient.quickBindPhone(isEncryptResponse, params, BindRequestCallback(params, bindDataBean))
    }

    /**
     * Runs on the UI thread after BindRequestCallback has dismissed the loading dialog. A non-200
     * code shows a toast. An unparsable body or a missing meta returns with no message. A nonzero
     * meta code shows the server message, if it has one.
     */
    private fun handleLoginResponse(
        responseCode: Int,
        response: String?,
        params: Map<String, String>,
        bindDataBean: AccountSdkBindDataBean
    ) {
        if (responseCode != 200) {
            activity.showToast(activity.resources.getString(R.string.accountsdk_login_request_error))
            return
        }
        val accountSdkLoginBean = JsonUtils.fromJson(response, AccountSdkLoginResponseBean::class.java)
            ?: return
        val metaBean = accountSdkLoginBean.meta
        if (metaBean == null) {
            return
        }
        if (metaBean.code != 0) {
            metaBean.msg?.let { activity.showToast(it) }
            return
        }

        // Prefers the "staticsPlatform" param and falls back to "platform". For example, params of
        // only platform="qq" report "qq".
        var staticsPlatform: String? = params["staticsPlatform"]
        if (staticsPlatform == null) {
            staticsPlatform = params["platform"]
        }
        AccountSdkStatistics.trackEvent(sceneType, "13", "3", "C13A3L1", staticsPlatform)
        val bindUid = MTAccount.getUserId()
        // successBean is null if the stored loginData doesn't parse. needConformUid is true when a
        // user is logged in and either loginData is unparsable or its uid matches the current
        // user. For example, with user 123 logged in, loginData uid 123 saves only the phone,
        // while uid 456 runs the full login below.
        val successBean =
            JsonUtils.fromJson(bindDataBean.loginData, AccountSdkLoginSuccessBean::class.java)
        // The logged-in user is the one being bound: only the phone needs to be stored
        val needConformUid = MTAccount.isUserLogin() && (successBean == null || TextUtils.equals(
            bindUid,
            successBean.uid.toString()
        ))
        if (needConformUid) {
            val user = accountSdkLoginBean.response.user
            AssocInfoStore.savePhone(user.phoneCc, user.phone)
        } else {
            // The web view token from the bind-time login data is copied into the new response
            // only when the response has none. The response is then serialized and handed to
            // loginSuccess.
            val response1 = accountSdkLoginBean.response
            val webviewToken = successBean?.webview_token
            if (!webviewToken.isNullOrEmpty() && response1.webview_token.isNullOrEmpty()) {
                response1.setWebview_token(successBean?.webview_token)
            }
            LoginHelper.loginSuccess(
                activity,
                0,
                bindDataBean.platform,
                JsonUtils.toJson(accountSdkLoginBean.response),
                false
            )
        }
        // The event goes to EventBus on the current thread and then to subscribers on the UI
        // thread. release comes after both posts, because this method already runs on the UI
        // thread, where runOnUiThread executes at once.
        val event = AssocLoginEvent(activity, 0, true)
        EventBus.getDefault().post(event)
        activity.runOnUiThread {
            MTAccount.subscribe().post(SubscribeCallback(2, event))
            event.release()
        }

        val accountSdkLoginResponseBean = accountSdkLoginBean.response
        val accountSdkUserBeanNew = accountSdkLoginResponseBean?.user
        // A missing user gives area code 0 and an empty phone, and these are still sent to the web
        // view.
        val phoneCc = accountSdkUserBeanNew?.phoneCc ?: 0
        val phone: String = if (accountSdkUserBeanNew != null) accountSdkUserBeanNew.phone else ""
        // Notify the bind page's web view about the newly bound phone
        val bindActivityWeakReference = AccountSdkBindActivity.commonWebViewReference
        // The web view is held only through a static weak reference, so it may be gone. The script
        // is then skipped. When the web view is present, the load is posted to its own queue.
        if (bindActivityWeakReference != null) {
            val cwv = bindActivityWeakReference.get()
            if (cwv != null) {
                val script = AccountSdkJsFunBindPhone.buildBindPhoneScript(phoneCc, phone)
                cwv.post { cwv.loadUrl(script) }
            }
        }
    }

    /**
     * Each branch except the quick bind dismisses the loading dialog first. A non-200 code or an
     * unparsable body reports the generic request error to fail.
     */
    private fun handleCheckPhoneRegisterResult(
        securityPhone: String,
        responseCode: Int,
        response: String?,
        params: Map<String, String>,
        bindDataBean: AccountSdkBindDataBean
    ) {
        val responseBean = if ((responseCode == 200)) JsonUtils.fromJson(
            response,
            AccountSdkIsRegisteredBean::class.java
        ) else null
        if (responseBean == null) {
            LoadingDialogUtils.dismissLoadingDialog(activity)
            fail.onFail(activity.resources.getString(R.string.accountsdk_login_request_error), bindDataBean)
            return
        }

        val metaBean = responseBean.meta
        // A missing meta, or an error code other than 25004 with an empty message, ends the flow
        // with no callback at all.
        if (metaBean == null || metaBean.code != 0) {
            LoadingDialogUtils.dismissLoadingDialog(activity)
            if (25004 == metaBean?.code) {
                // Let the user confirm before falling back to the regular bind page
                showConfirmDialog(activity, metaBean.msg) {
                    openBindPage(activity, sceneType, bindUIMode, bindDataBean)
                }
            } else if (metaBean != null && !TextUtils.isEmpty(metaBean.msg)) {
                fail.onFail(metaBean.msg, bindDataBean)
            }
            return
        }

        // A missing response payload reports to fail with a null message.
        val isRegisteredBeanResponse = responseBean.response ?: run {
            LoadingDialogUtils.dismissLoadingDialog(activity)
            fail.onFail(null, bindDataBean)
            return
        }
        // Only 0 counts as unregistered. Any other value passes the whole check result to
        // onPhoneRegistered, along with an empty BindPhoneCallback.
        if (isRegisteredBeanResponse.is_registered == 0) {
            sendQuickBind(params, false, bindDataBean)
        } else {
            LoadingDialogUtils.dismissLoadingDialog(activity)
            AccountSdkLog.debug("checkPhoneIsRegistered2 : $params")
            fail.onPhoneRegistered(
                securityPhone,
                params,
                responseBean,
                bindDataBean,
                object : BindPhoneCallback() {
                })
        }
    }

    /**
     * Carries the request inputs through to the result handler. Both methods switch to the UI
     * thread and drop the result if the activity is finishing. An exception only dismisses the
     * loading dialog and shows a toast. It doesn't call fail.
     */
    private inner class PhoneCheckCallback(
        private val securityPhone: String,
        private val params: Map<String, String>,
        private val bean: AccountSdkBindDataBean
    ) : TextResponseCallback() {

        override fun onException(httpRequest: HttpRequest, e: Exception) {
            activity.runOnUiThread {
                if (activity.isFinishing) {
                    return@runOnUiThread
                }
                LoadingDialogUtils.dismissLoadingDialog(activity)
                activity.showToast(activity.getString(R.string.accountsdk_login_request_error))
            }
        }

        override fun onResponse(responseCode: Int, headers: Map<String, List<String>>, text: String) {
            activity.runOnUiThread {
                if (activity.isFinishing) {
                    return@runOnUiThread
                }
                handleCheckPhoneRegisterResult(securityPhone, responseCode, text, params, bean)
            }
        }
    }

    /**
     * Calls AccountRequestMonitor.onRequestFinished on the calling thread before switching to the
     * UI thread. It is therefore counted even if the activity is finishing and the result is then
     * dropped.
     */
    private inner class BindRequestCallback(
        private val params: Map<String, String>,
        private val bean: AccountSdkBindDataBean
    ) : TextResponseCallback() {

        override fun onException(httpRequest: HttpRequest?, e: Exception?) {
            AccountRequestMonitor.onRequestFinished()
            activity.runOnUiThread {
                if (activity.isFinishing) {
                    return@runOnUiThread
                }
                LoadingDialogUtils.dismissLoadingDialog(activity)
                activity.showToast(activity.getString(R.string.accountsdk_login_request_error))
            }
        }

        /**
         * The loading dialog is dismissed before handleLoginResponse runs, so none of that
         * method's branches has to dismiss it.
         */
        override fun onResponse(responseCode: Int, headers: MutableMap<String, MutableList<String>>?, response: String?) {
            AccountRequestMonitor.onRequestFinished()
            activity.runOnUiThread {
                if (activity.isFinishing) {
                    return@runOnUiThread
                }
                LoadingDialogUtils.dismissLoadingDialog(activity)
                handleLoginResponse(responseCode, response, params, bean)
            }
        }
    }
}
