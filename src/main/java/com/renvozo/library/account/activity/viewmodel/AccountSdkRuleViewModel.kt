package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.renvozo.library.account.activity.login.fragment.PrivacyPolicyDialogFragment
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator

/**
 * The agreement check box of a login screen: whether the user agreed to the account policies,
 * and the screen it sits on.
 */
class AccountSdkRuleViewModel(application: Application) : AndroidViewModel(application) {

    var sceneType: SceneType = SceneType.FULL_SCREEN
        private set

    var screenName: ScreenName = ScreenName.SMS
        private set

    /** The carrier whose agreement joins the policies (one-tap login). */
    var mobileOperator: MobileOperator? = null

    /** Extra policies listed beside the account's own. */
    var agreementTipsType: List<AccountPolicyBean>? = null

    var isChineseOnly = false

    /** Whether the app operator's own policies (AccountFeatureFlags.getOperatorPolicies) are listed. */
    var agreementTipsStyle = true

    /** The app's entry that opened the login, for the screen's reports. */
    var scenesEnter: String? = null

    val agreeStateLiveData = MutableLiveData<Boolean>()

    /** Whether the agreement fragment shows its check box. */
    var isCheckboxVisible = true
        private set

    val isAgreed: Boolean
        get() = agreeStateLiveData.value == true

    /** The login page (ui mode) the rules are shown on: 4 SMS, 3 one-tap, ... */
    var loginType = -1

    fun setup(sceneType: SceneType, uiMode: Int) {
        this.sceneType = sceneType
        loginType = uiMode
        screenName = when (uiMode) {
            0 -> ScreenName.SSO
            2 -> ScreenName.PLATFORM
            3 -> ScreenName.QUICK
            7 -> ScreenName.EMAIL
            14 -> ScreenName.RECENT
            else -> ScreenName.SMS
        }
    }

    fun isChecked(): Boolean = isAgreed

    fun setCheckboxVisible(visible: Boolean) {
        isCheckboxVisible = visible
    }

    /** The server's answer that the user agrees without ticking (null: no answer) ticks the box. */
    fun setValueAgreeAutomatic(agreeAutomatic: Boolean?) {
        if (agreeAutomatic == true) {
            agreeStateLiveData.value = true
        }
    }

    /** What waits for the user's agreement in the policy dialog. */
    private var pendingAction: (() -> Unit)? = null

    /**
     * Runs [action] once the user agreed: at once when the box is ticked, else after the user
     * accepts the agreement in the policy dialog (which ticks the box).
     */
    fun requireAgreement(context: Context, action: () -> Unit) {
        if (isAgreed) {
            action()
            return
        }
        pendingAction = action
        PrivacyPolicyDialogFragment().also { it.ruleViewModel = this }
            .show((context as FragmentActivity).supportFragmentManager, "PrivacyPolicyDialogFragment")
    }

    /** The policy dialog's agree: ticks the box and runs what waited for it. */
    fun onAgree(activity: Activity?) {
        agreeStateLiveData.value = true
        pendingAction?.invoke()
        pendingAction = null
    }

    fun onCancel() {
        pendingAction = null
    }
}
