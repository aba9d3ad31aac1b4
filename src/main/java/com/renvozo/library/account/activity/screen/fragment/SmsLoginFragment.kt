/*
 * Runs SMS login in one container by swapping between a phone-input child and a code-verify child.
 * The login view model drives the swap: verify data shows the verify child, while a loginHelper
 * emission or a back step from the verify child returns to the input child. The back key and the
 * top-bar close button both go through dispatchKeyBack. It lets the current child consume the
 * event first and closes the screen only when the input child is showing.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.BasePhoneVerifyViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsFragmentBinding
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.account.util.AccountSdkKeyboardUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.api.AccountApi2

class SmsLoginFragment : BaseBindingAccountLoginFragment<AccountsdkLoginSmsFragmentBinding, BasePhoneVerifyViewModel>(), AccountSdkKeyDownFragment {

    companion object {
        /**
         * Stores the session as a parcelable argument under the key "login_session", and sets no
         * other arguments.
         */
        fun newInstance(loginSession: LoginSession): SmsLoginFragment {
            return SmsLoginFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("login_session", loginSession)
                }
            }
        }
    }

    override fun getFragmentUiMode(): Int = 4

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.AndroidViewModelFactory(requireActivity().application) {
            /**
             * Any class other than BasePhoneVerifyViewModel is created exactly as requested.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // 抽象的登录 ViewModel 由短信登录实现来创建
                val targetClass: Class<out ViewModel> =
                    if (modelClass == BasePhoneVerifyViewModel::class.java) AccountSdkSmsLoginViewModel::class.java else modelClass
                // The cast back to T only holds if the substituted class can be assigned to the
                // requested one.
                @Suppress("UNCHECKED_CAST")
                return super.create(targetClass) as T
            }
        }
    }

    override fun getLoginViewModelClass(): Class<BasePhoneVerifyViewModel> {
        return BasePhoneVerifyViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_sms_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both assignments come before startLogin, so the login starts with the agreement state
        // and the half-screen scene already in place.
        loginViewModel.ruleViewModel = ruleViewModel
        loginViewModel.sceneType = SceneType.HALF_SCREEN
        loginViewModel.startLogin(requireActivity(), loginSession)

        // The close button passes a null event, so its back step reports as "back". On the verify
        // child it returns to input, and only on the input child does it fall through to
        // handleExit.
        dataBinding.topBar.setOnCloseListener {
            if (!dispatchKeyBack(KeyEvent.KEYCODE_BACK, null)) {
                handleExit()
            }
        }
        if (AccountSdkHelpUtil.isHelpEnabled()) {
            dataBinding.topBar.setRightImageAndListener(AccountSdkHelpUtil.helpIconRes()) {
                // The child that is showing picks the analytics screen, and only the input screen
                // reports the agreement state.
                if (isSmsInputFragment) {
                    AccountAnalytics.reportHalfClick(
                        screenName = ScreenName.SMS,
                        elementName = "help",
                        isAgree = ruleViewModel.isAgreed
                    )
                } else {
                    AccountAnalytics.reportHalfClick(
                        screenName = ScreenName.SMS_VERIFY,
                        elementName = "help"
                    )
                }
                // Uses area code "86" and an empty number while no phone data exists yet.
                AccountSdkHelpCenterActivity.launchWithPhone(
                    it.context,
                    2,
                    loginViewModel.phoneExtra?.areaCode ?: "86",
                    loginViewModel.phoneExtra?.phoneNumber ?: ""
                )
            }
        }

        AccountApi2.reportPageView(activity, "4", loginSession.fromScene, "C4A1L1")
        // A non-null value shows the verify child and a null value shows the input child; the bean
        // only picks the page and is not passed on to the child.
        loginViewModel.verifyPhoneData.observe(viewLifecycleOwner, Observer { switchFragment(it) })
        // Any loginHelper emission resets to the input child, whatever its value.
        loginViewModel.loginHelper.observe(viewLifecycleOwner, Observer { switchFragment(null) })

        // Shows the input child at once, without waiting for a view model emission.
        switchFragment(null)

        AccountAnalytics.reportAccountView(accessPage.setAgree(ruleViewModel.isAgreed))
    }

    /**
     * Reads the child attached to fragment_content. Because commit() is asynchronous, right after
     * switchFragment this can still see the previous child.
     */
    private val isSmsInputFragment: Boolean
        get() = childFragmentManager.findFragmentById(R.id.fragment_content) is NewAccountSdkSmsInputFragment

    /**
     * When the keyboard is showing, finishing is posted on the top bar 60 ms later instead of
     * running at once.
     */
    private fun handleExit() {
        AccountApi2.reportPageClick(
            activity, SceneType.HALF_SCREEN, "4",
            "2", "C4A2L1S3"
        )
        if (AccountSdkKeyboardUtil.isKeyboardShowing(requireActivity())) {
            dataBinding.topBar.postDelayed(::finishFragment, 60)
        } else
            finishFragment()
    }

    // KeyDown
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Always returns true, so every key that reaches here is consumed. Any key other than
        // back, and a back that nothing handles, closes the screen through handleExit.
        if (keyCode == KeyEvent.KEYCODE_BACK && dispatchKeyBack(keyCode, event)) {
            return true
        }
        handleExit()
        return true
    }

    /**
     * Returns true when the back step was handled inside this screen, either because the child
     * consumed it or because the verify child was swapped for the input child. Returns false only
     * on the input child, and the caller then closes the screen.
     */
    private fun dispatchKeyBack(keyCode: Int, event: KeyEvent?): Boolean {
        // 先交给子 fragment 处理；未处理时，验证码页返回输入页，输入页交由调用方关闭页面
        val fragment = childFragmentManager.findFragmentById(R.id.fragment_content)
        if (fragment is AccountSdkKeyDownFragment
            && fragment.onKeyDown(keyCode, event)
        ) {
            return true
        }
        // A real key event has a non-zero downTime, which separates the hardware key from the
        // close button.
        val type = if (event != null && event.downTime != 0L) "key_back" else "back"
        if (isSmsInputFragment) {
            AccountAnalytics.reportHalfClick(
                screenName = ScreenName.SMS,
                elementName = type,
                isAgree = ruleViewModel.isAgreed
            )
            return false
        }
        AccountAnalytics.reportHalfClick(screenName = ScreenName.SMS_VERIFY, elementName = type)
        switchFragment(null)
        return true
    }

    /**
     * Builds a fresh child on each call and replaces whatever is in fragment_content. A null bean
     * gives the input child with a close icon, and a non-null bean gives the verify child with a
     * dark back icon; the icons change only in half-screen mode.
     */
    private fun switchFragment(dataBean: AccountSdkVerifyPhoneDataBean?) {
        val targetFragment: AccountSdkBaseFragment<*> = if (dataBean == null) {
            if (accessPage.isHalfScreen()) {
                dataBinding.topBar.setBackImageResource(AccountSdkHelpUtil.closeIconRes())
            }
            NewAccountSdkSmsInputFragment.newInstance()
        } else {
            if (accessPage.isHalfScreen()) {
                dataBinding.topBar.setBackImageResource(AccountSdkHelpUtil.darkBackIconRes())
            }
            AccountAnalytics.reportAccountView(AccountAccessPage(SceneType.HALF_SCREEN, ScreenName.SMS_VERIFY))
            AccountApi2.reportPageView(activity, "4", loginSession.fromScene, "C4A1L2")
            // Clears any earlier message before the verify child appears.
            loginViewModel.messageData.value = ""
            NewAccountSdkSmsVerifyFragment.newInstance()
        }
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_content, targetFragment)
            .commit()
    }
}
