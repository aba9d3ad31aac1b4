/*
 * Runs a phone-binding page whose single child container switches between a phone input fragment
 * and a code verify fragment. The view model comes from a custom factory. When its verifyPhoneData
 * emits, the page moves to the verify screen; when loginHelper emits, it returns to input. Back
 * presses and title-bar clicks are first offered to the current child, which lets the verify
 * screen step back to input. Only then does handleBindAction decide, from the bind UI mode,
 * whether to go back through the screen host, cancel, finish-or-login, or finish the activity.
 * onViewCreated must assign viewModel and titleBar before the first switchFragment call, because
 * switchFragment reads both.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel
import com.renvozo.library.account.activity.viewmodel.BasePhoneVerifyViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.BaseAccountFragment
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.account.util.AccountSdkKeyboardUtil
import com.renvozo.library.account.widget.AccountHalfScreenTitleView

/**
 * Half-screen SMS phone binding page, switching between phone input and code verification.
 */
class SmsBindFragment : BaseAccountFragment(), AccountSdkKeyDownFragment {
    /**
     * Assigned in onViewCreated before any observer or switchFragment call that writes the
     * subtitle or buttons.
     */
    private lateinit var titleBar: AccountHalfScreenTitleView

    private lateinit var viewModel: AccountSdkSmsBindViewModel

    /**
     * Requests for BasePhoneVerifyViewModel are answered with AccountSdkSmsBindViewModel, which is
     * what lets the cast in onViewCreated succeed. Every other class goes to the default
     * AndroidViewModelFactory.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return if (modelClass == BasePhoneVerifyViewModel::class.java) {
                    // The factory runs only when the fragment's ViewModelStore has no instance
                    // yet, so the same bind view model outlives configuration changes.
                    AccountSdkSmsBindViewModel(this@SmsBindFragment.requireActivity().application) as T

                } else {
                    ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
                        .create(modelClass)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when restoring from saved state, so the entry event fires once per visit rather
        // than on every recreation.
        if (savedInstanceState == null) {
            AccountApi2.trackEvent(activity, SceneType.HALF_SCREEN, "12", "1", "C12A1L1")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.accountsdk_login_bind_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProvider(this) uses the factory above. Asking for any class other than
        // BasePhoneVerifyViewModel here would make this cast fail.
        viewModel = ViewModelProvider(this)[BasePhoneVerifyViewModel::class.java] as AccountSdkSmsBindViewModel
        viewModel.sceneType = SceneType.HALF_SCREEN
        viewModel.startLogin(requireActivity(), null)
        titleBar = view.findViewById(R.id.title_bar)
        // Shared by the close button, the right button and the skip-bind action. On the verify
        // screen the child dispatch switches back to input and stops here. Otherwise the label
        // suffix is S3 for CANCEL_AND_BIND and S4 for every other mode.
        val clickListener = View.OnClickListener {
            if (dispatchKeyToChild(KeyEvent.KEYCODE_BACK, null)) {
                return@OnClickListener
            }
            AccountSdkKeyboardUtil.hideKeyboard(requireActivity())
            val s = if (viewModel.uiMode == BindUIMode.CANCEL_AND_BIND) "S3" else "S4"
            AccountApi2.trackEvent(activity, SceneType.HALF_SCREEN, "12", "2", "C12A2L1${s}")
            handleBindAction(false)
        }
        viewModel.setSkipBindClickListener(clickListener)
        titleBar.setOnCloseListener(clickListener)
        titleBar.setOnRightBtnClickListener(clickListener)
        // Only the five listed modes map to an access page; any other mode reports no view.
        var accessPage: AccountAccessPage? = when {
            BindUIMode.CANCEL_AND_BIND == viewModel.uiMode || BindUIMode.IGNORE_AND_BIND == viewModel.uiMode -> {
                AccountAccessPage(SceneType.HALF_SCREEN, ScreenName.SMS_BIND)
            }
            BindUIMode.UNBIND_PHONE == viewModel.uiMode -> {
                AccountAccessPage(SceneType.HALF_SCREEN, ScreenName.SMS_UNBIND)
            }
            BindUIMode.VERIFY_BIND_PHONE == viewModel.uiMode -> {
                AccountAccessPage(SceneType.HALF_SCREEN, ScreenName.SMS_VERIFY_PHONE)
            }
            BindUIMode.CHANGE_PHONE == viewModel.uiMode -> {
                AccountAccessPage(SceneType.HALF_SCREEN, ScreenName.SMS_CHANGE_PHONE)
            }
            else -> null
        }
        accessPage?.let {
            AccountAnalytics.reportAccountView(it)
        }
        // Each new phone data value opens the verify screen, and any loginHelper emission resets
        // to the input screen.
        viewModel.verifyPhoneData.observe(viewLifecycleOwner) {
            switchFragment(it)
        }
        viewModel.loginHelper.observe(viewLifecycleOwner) {
            switchFragment(null)
        }
        switchFragment(null)
    }

    /**
     * Always returns true, so every key reaching this method is consumed. A back key is offered to
     * the child first; any other key code goes straight to handleBindAction with backToLogin true.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && dispatchKeyToChild(keyCode, event)) {
            return true
        }
        AccountApi2.trackEvent(activity, SceneType.HALF_SCREEN, "12", "2", "C12A2L1S6")
        handleBindAction(true)
        return true
    }

    /**
     * Does nothing without a screen host. In IGNORE_AND_BIND mode, title clicks (backToLogin
     * false) always call finishOrLogin, while the back key goes back when the host allows it. In
     * CANCEL_AND_BIND mode, both paths go back when possible and cancel otherwise.
     */
    private fun handleBindAction(backToLogin: Boolean) {
        val keyCallback = getScreenHost() ?: return
        when (viewModel.uiMode) {
            BindUIMode.CANCEL_AND_BIND -> if (!keyCallback.canGoBack(this)) {
                viewModel.finishWithCancel(requireActivity(), false)
            } else {
                keyCallback.goBack()
            }
            BindUIMode.IGNORE_AND_BIND -> if (!backToLogin || !keyCallback.canGoBack(this)) {
                viewModel.finishOrLogin(requireActivity() as BaseAccountSdkActivity)

            } else {
                keyCallback.goBack()
            }
            else -> finishActivity()
        }
    }

    private fun dispatchKeyToChild(keyCode: Int, event: KeyEvent?): Boolean {
        // With nothing in the container, the key is reported as unhandled.
        val fragment: Fragment = childFragmentManager.findFragmentById(R.id.fragment_content) ?: return false
        if (fragment is AccountSdkKeyDownFragment && fragment.onKeyDown(
                keyCode,
                event
            )
        ) {
            return true
        }
        // A verify child that did not consume the key is replaced with the input screen, and the
        // key counts as handled. An input child that does not consume it gives false.
        if (fragment is NewAccountSdkSmsVerifyFragment) {
            switchFragment(null)
            return true
        }
        return false
    }


    /**
     * A null value shows the input screen and re-enables verification. A non-null value shows the
     * verify screen, with a subtitle built from the country code and the encoded phone number.
     */
    private fun switchFragment(phoneData: AccountSdkVerifyPhoneDataBean?) {
        val transaction: FragmentTransaction
        if (phoneData == null) {
            viewModel.verifyEnabled = true
            val fragment = NewAccountSdkSmsInputFragment.newInstance()
            if (viewModel.uiMode == BindUIMode.IGNORE_AND_BIND) {
                titleBar.setButtonsVisibility(View.GONE, View.VISIBLE)
                titleBar.setRightImageResource(AccountSdkHelpUtil.closeIconRes())
            }
            val accountUIClient = AccountSdkFacade.getAccountConfig()
            // A resource id of 0 means no subtitle is configured, and getString(0) would throw, so
            // the subtitle is cleared instead.
            if (accountUIClient == null || accountUIClient.dialogBindSubTitle == 0) {
                titleBar.setSubTitle("")
            } else {
                titleBar.setSubTitle(getString(accountUIClient.dialogBindSubTitle))
            }
            transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_content, fragment)
        } else {
            // In IGNORE_AND_BIND mode the title buttons are swapped back from the layout the input
            // screen set.
            if (viewModel.uiMode == BindUIMode.IGNORE_AND_BIND) {
                titleBar.setButtonsVisibility(View.VISIBLE, View.GONE)
            }
            titleBar.setSubTitle(
                getString(
                    R.string.accoun_verification_code_sent_via_sms,
                    phoneData.getPhoneCC(),
                    phoneData.getPhoneEncode()
                )
            )
            val fragment = NewAccountSdkSmsVerifyFragment.createWithButtonTitle(R.string.accountsdk_login_submit)
            AccountApi2.trackEvent(activity, SceneType.HALF_SCREEN, "4", "1", "C12A1L2")
            transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_content, fragment)
        }
        // No back stack entry is added, so the system back never pops the child; stepping back to
        // input goes through dispatchKeyToChild instead.
        transaction.commit()
    }
}
