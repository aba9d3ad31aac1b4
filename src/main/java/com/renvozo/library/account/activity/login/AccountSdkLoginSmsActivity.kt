/*
 * Runs SMS login as two fragments sharing one container: a phone-input fragment, and a verify
 * fragment pushed on the back stack above it. A custom factory builds AccountSdkSmsLoginViewModel
 * whenever BasePhoneVerifyViewModel is requested. Once the login session is ready, the activity
 * starts login and observes the view model. A verifyPhoneData emission pushes the verify page, and
 * a loginHelper emission returns to input. Both the top-bar back and the hardware back key go
 * through handleBackKey, so the visible fragment can consume them first. onBackPressed then either
 * leaves the activity or returns from verify to input, and the slogan and back icon are toggled
 * only when the access page is the first page.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.screen.fragment.AccountSdkKeyDownFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.BasePhoneVerifyViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.binding.LoginSmsBinding
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.account.util.login.LoginSession

class AccountSdkLoginSmsActivity : BaseAccountLoginActivity<LoginSmsBinding, BasePhoneVerifyViewModel>() {

    companion object {
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            // The session travels as the "login_session" extra. A non-Activity context has no task
            // to join, so FLAG_ACTIVITY_NEW_TASK is set for it.
            val intent = Intent(context, AccountSdkLoginSmsActivity::class.java)
            intent.putExtra("login_session", loginSession)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    /**
     * When BasePhoneVerifyViewModel is requested, AccountSdkSmsLoginViewModel is built instead, and
     * every other class passes through unchanged. The result is stored as BasePhoneVerifyViewModel,
     * so the substitute must be usable as one.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.AndroidViewModelFactory(application) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                val loginSmsModelClass =
                        if (modelClass == BasePhoneVerifyViewModel::class.java) AccountSdkSmsLoginViewModel::class.java
                        else modelClass
                // The unchecked cast is needed because T is still BasePhoneVerifyViewModel while
                // the class actually created is the SMS subclass.
                return super.create(loginSmsModelClass as Class<T>)
            }
        }
    }

    override fun getUiMode(): Int = 4

    override val loginBgView: ImageView get() = dataBinding.ivSloganBg

    /**
     * Declared as the base class on purpose: the factory swaps in the SMS view model only when
     * this exact class is requested.
     */
    override val loginViewModelClass: Class<BasePhoneVerifyViewModel> = BasePhoneVerifyViewModel::class.java

    override fun getLayoutId(): Int = R.layout.accountsdk_login_sms_activity

    override fun onLoginSessionReady(loginSession: LoginSession) {
        // The SMS title is set only when this activity was reached from another login page.
        if (!accessPage.isFirstPage()) {
            dataBinding.accountsdkLoginTopBar.setTitle(R.string.account_title_sms_login)
        }
        loginViewModel.startLogin(this, loginSession)
        loginViewModel.ruleViewModel = ruleViewModel
        loginViewModel.verifyEnabled = false

        // Each emitted bean pushes a fresh verify fragment. A null value would instead rebuild the
        // input fragment.
        loginViewModel.verifyPhoneData.observe(this) {
            replaceFragment(it)
        }

        // Any loginHelper emission, whatever its value, drops back to the input fragment.
        loginViewModel.loginHelper.observe(this) {
            replaceFragment(null)
        }
        AccountApi2.reportPageView(this, "4", loginSession.fromScene, "C4A1L1")
        // Mirrors the hardware back path but passes a null event, so handleBackKey reports the
        // action as "back" rather than "key_back".
        dataBinding.accountsdkLoginTopBar.setOnBackClickListener {
            if (!handleBackKey(KeyEvent.KEYCODE_BACK, null)) {
                onBackPressed()
            }
        }
        if (AccountSdkHelpUtil.isHelpEnabled()) {
            dataBinding.accountsdkLoginTopBar.setRightImageAndListener(AccountSdkHelpUtil.helpIconRes()) {
                // Help analytics name the visible screen. Only the input screen carries the
                // agreement state.
                if (isSmsInputFragmentShown) {
                    AccountAnalytics.reportFullClick(ScreenName.SMS, "help", ruleViewModel.isAgreed)
                } else {
                    AccountAnalytics.reportFullClick(ScreenName.SMS_VERIFY, "help")
                }
                // If no phone has been entered yet, the help center receives area code "86" and an
                // empty number.
                AccountSdkHelpCenterActivity.launchWithPhone(
                    this@AccountSdkLoginSmsActivity,
                    2,
                    loginViewModel.phoneExtra?.areaCode ?: "86",
                    loginViewModel.phoneExtra?.phoneNumber ?: ""
                )
            }
        }
        // Shows the input fragment first. Popping the back stack at this point has no effect
        // because it is still empty.
        replaceFragment()
        accessPage.setAgree(ruleViewModel.isAgreed)
        AccountAnalytics.reportAccountView(accessPage)
    }

    /**
     * KEYCODE_BACK is always consumed here and never reaches super. Every other key passes through
     * unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!handleBackKey(keyCode, event)) {
                onBackPressed()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // On the input page back leaves the activity. On the verify page it rebuilds the input
        // fragment instead of finishing.
        if (isSmsInputFragmentShown) {
            super.onBackPressed()
        } else {
            replaceFragment()
        }
    }

    // Returns true when the current fragment consumed the key
    private fun handleBackKey(keyCode: Int, event: KeyEvent?): Boolean {
        // The fragment in the container gets first chance at the key. If it returns true, no
        // analytics are sent and no navigation happens.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_content)
        if (fragment is AccountSdkKeyDownFragment && fragment.onKeyDown(keyCode, event)) {
            return true
        }
        // A real key event has a non-zero downTime, giving "key_back". The top-bar path passes
        // null and gives "back".
        val backAction = if (event != null && event.downTime != 0L) "key_back" else "back"
        val screenName: ScreenName
        val isAgree: Boolean?
        if (isSmsInputFragmentShown) {
            AccountApi2.reportPageClick(
                this,
                SceneType.FULL_SCREEN,
                "4",
                "2",
                "C4A2L1S5"
            )
            screenName = ScreenName.SMS
            isAgree = ruleViewModel.isAgreed
        } else {
            // leaving the verify page: restore the slogan and the light back icon
            if (!isSmsInputFragmentShown && accessPage.isFirstPage()) {
                dataBinding.ivSloganBg.visibility = View.VISIBLE
                dataBinding.accountSloganView.visibility = View.VISIBLE
                dataBinding.accountsdkLoginTopBar.setLeftImageResource(AccountSdkHelpUtil.lightBackIconRes())
            }
            screenName = ScreenName.SMS_VERIFY
            isAgree = null
        }
        AccountAnalytics.reportFullClick(screenName, backAction, isAgree)
        // Always returns false once analytics are reported, so both callers go on to
        // onBackPressed.
        return false
    }

    /**
     * Read fresh from the container each time. A replace that has been committed but not yet
     * executed is not reflected here.
     */
    private val isSmsInputFragmentShown: Boolean
        get() = supportFragmentManager.findFragmentById(R.id.fragment_content) is NewAccountSdkSmsInputFragment

    /**
     * A null bean selects the input page. A non-null bean selects the verify page, which is pushed
     * onto the back stack.
     */
    private fun replaceFragment(bean: AccountSdkVerifyPhoneDataBean? = null) {
        val transaction = supportFragmentManager.beginTransaction()
        if (bean == null) {
            // Synchronously removes any verify entry before the replace, so the back stack never
            // holds a stale verify page under the input page.
            supportFragmentManager.popBackStackImmediate()
            val fragment = NewAccountSdkSmsInputFragment.newInstance()
            transaction.replace(R.id.fragment_content, fragment)
            if (accessPage.isFirstPage()) {
                dataBinding.ivSloganBg.visibility = View.VISIBLE
                dataBinding.accountSloganView.visibility = View.VISIBLE
                dataBinding.accountsdkLoginTopBar.setLeftImageResource(AccountSdkHelpUtil.lightBackIconRes())
            }
            // When back is not allowed, the input page hides the left button and the verify page
            // shows it, so the user can still return to input.
            if (!isBackAllowed) {
                dataBinding.accountsdkLoginTopBar.hideLeftButton()
            }
        } else {
            if (accessPage.isFirstPage()) {
                dataBinding.ivSloganBg.visibility = View.GONE
                dataBinding.accountSloganView.visibility = View.GONE
                dataBinding.accountsdkLoginTopBar.setLeftImageResource(AccountSdkHelpUtil.darkBackIconRes())
            }
            if (!isBackAllowed) {
                dataBinding.accountsdkLoginTopBar.showLeftButton()
            }
            // Resets messageData to an empty string before the verify fragment is created.
            loginViewModel.messageData.value = ""
            val fragment = NewAccountSdkSmsVerifyFragment.newInstance()
            AccountAnalytics.reportAccountView(
                AccountAccessPage(
                    SceneType.FULL_SCREEN,
                    ScreenName.SMS_VERIFY
                )
            )
            AccountApi2.reportPageView(
                this,
                "4",
                loginSession.fromScene,
                "C4A1L2"
            )
            transaction.replace(R.id.fragment_content, fragment)
            // Recording the transaction lets a back-stack pop return from verify to input.
            transaction.addToBackStack(null)
        }
        // commit only schedules the transaction, so the new fragment is in place after the current
        // call returns.
        transaction.commit()
    }

}
