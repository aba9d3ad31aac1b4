/*
 * Starts identity verification through the external certification app. It checks that the app is
 * installed, fetches a business sequence id from the server, and then opens a third-party login
 * activity, loaded by class name, with that id. The singleton keeps the callback weakly and
 * remembers bizType, cnMode and bizSeq. When onVerifyResult is called later with the person data,
 * it passes these stored values to the callback. start must run before onVerifyResult for them to
 * be meaningful.
 */
package com.renvozo.library.account.api

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkLog
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

object CnCyBerIdentityVerifier {
    /**
     * Held weakly so the callback's owner is not kept alive; if it has been collected, the
     * verification result is silently dropped.
     */
    private var callbackRef: WeakReference<CyberIdentityCallback?> = WeakReference(null)

    /**
     * Replaced only when the server call succeeds; otherwise the value from a previous start
     * remains.
     */
    private var bizSeq = ""
    private var bizType = 0
    private var cnMode = 0

    fun onVerifyResult(personId: String, userName: String, respCode: String) {
        val callback = callbackRef.get()
        callback?.onIdentityVerified(bizType, cnMode, bizSeq, personId, userName, respCode)
    }

    fun start(activity: BaseAccountSdkActivity, sceneType: SceneType, bizType: Int, cnMode: Int, callback: CyberIdentityCallback) {
        try {
            // Only presence is checked: getPackageInfo throws when the package is not installed.
            activity.packageManager.getPackageInfo("cn.cyberIdentity.certification", 0)
        } catch (e: Exception) {
            activity.showToast("您的国家网络身份认证APP版本过低或未安装")
            return
        }
        callbackRef = WeakReference(callback)

        this.bizType = bizType
        this.cnMode = cnMode

        try {
            // Resolved by reflection before launching, so a missing class throws here and is only
            // logged, with no loading shown. The callback and modes set above stay stored.
            val clazz = Class.forName("com.renvozo.account.thirdparty.ThirdPartyLoginActivity")

            activity.lifecycleScope.launch {
                activity.showLoading()
                val model = AccountLoginModel(activity.application)
                val result = model.getBizSeqId()
                if (result.isSuccess()) {
                    // A successful response without bizSeq stores an empty string, and the
                    // activity is still started with it.
                    bizSeq = result.response?.bizSeq ?: ""

                    val intent = Intent(activity, clazz)
                    intent.putExtra("login", true)
                    intent.putExtra("appId", activity.getString(R.string.account_cn_cyber_identity_id))
                    intent.putExtra("bizSeq", bizSeq)
                    intent.putExtra("type", cnMode)

                    activity.startActivity(intent)
                } else {
                    if (sceneType == SceneType.FULL_SCREEN) {
                        activity.showFullScreenError(
                            result.meta.msg
                                ?: activity.getString(R.string.accountsdk_login_request_error)
                        )
                    } else {
                        activity.showError(
                            result.meta.msg
                                ?: activity.getString(R.string.accountsdk_login_request_error)
                        )
                    }
                }
                // Runs after either branch, hiding the loading shown before the request.
                activity.hideLoading()
            }

        } catch (e: Exception) {
            AccountSdkLog.error(e.toString(), e)
        }
    }
}
