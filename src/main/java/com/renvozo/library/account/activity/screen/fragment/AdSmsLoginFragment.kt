/*
 * Runs a half-screen ad login screen: it shows an ad image and close icon taken from an
 * AdLoginSession, a row of other login platforms, and swaps a phone-number input child and an SMS
 * verify child inside R.id.fragment_content. onViewCreated must read the session from the
 * activity-scoped AdLoginSessionViewModel before anything touches accountSdkRuleViewModel, whose
 * lazy setup reads that session. Observers on the login view model drive the swaps:
 * verifyPhoneData moves to the verify child, loginHelper moves back to input. The back key and
 * close button share handleBack, which uses the platform row's visibility to tell which child is
 * showing.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.platform.OtherPlatformAdapter
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.SmsVerifyFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import com.renvozo.library.account.activity.viewmodel.BasePhoneVerifyViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.util.AccountSdkKeyboardUtil

/**
 * 半屏单独手机号 + 验证码输入
 */
class AdSmsLoginFragment :
    BaseAccountLoginFragment<BasePhoneVerifyViewModel>(), AccountSdkKeyDownFragment {
    companion object {
        /**
         * Both flags go into the arguments: "show_keyboard" later becomes
         * loginViewModel.verifyEnabled and "first_page" goes into the first view report.
         */
        fun newInstance(showKeyboard: Boolean, firstPage: Boolean): AdSmsLoginFragment {
            val fragment = AdSmsLoginFragment()
            val bundle = Bundle()
            bundle.putBoolean("show_keyboard", showKeyboard)
            bundle.putBoolean("first_page", firstPage)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned in onViewCreated; reading it earlier, including through accountSdkRuleViewModel's
     * lazy setup, throws UninitializedPropertyAccessException.
     */
    private lateinit var adLoginSession: AdLoginSession

    // region  获取和监听层级更高的viewModel
    /**
     * 实现以下两个方法以达成共享内部 ViewModel
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        // Requests for BasePhoneVerifyViewModel get an AccountSdkSmsLoginViewModel. Every other class
        // falls through to the standard AndroidViewModelFactory.
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Only an exact class match gets the SMS login model; a request for a subclass
                // falls through to the default factory below.
                if (modelClass == BasePhoneVerifyViewModel::class.java) {
                    return AccountSdkSmsLoginViewModel(
                        requireActivity().application
                    ) as T
                }
                return ViewModelProvider.AndroidViewModelFactory.getInstance(
                    requireActivity().application
                ).create(modelClass)
            }
        }
    }

    /**
     * Matches the class the factory above checks for, so a provider using that factory builds an
     * AccountSdkSmsLoginViewModel for this type.
     */
    override fun getLoginViewModelClass(): Class<BasePhoneVerifyViewModel> {
        return BasePhoneVerifyViewModel::class.java
    }
    // endregion

    private val accountSdkRuleViewModel: AccountSdkRuleViewModel by lazy {
        // Scoped to this fragment; created on first access, which happens in initPlatformViews
        // after adLoginSession is set.
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            setup(SceneType.AD_HALF_SCREEN, 4)

            // With an agreement name from the session, the tips become one policy built from that
            // name and URL; otherwise the tips stay as setup left them.
            if (!adLoginSession.agreementName.isNullOrEmpty()) {
                agreementTipsType = arrayOf(
                    AccountPolicyBean(adLoginSession.agreementName, adLoginSession.agreementUrl,
                        adLoginSession.agreementName)).asList()
            }
        }
    }

    /**
     * Its visibility also marks the current page: visible while the phone input child shows,
     * hidden on the verify child, and handleBack branches on it.
     */
    private lateinit var platformViewGroup: LinearLayout

    private fun initPlatformViews(rootView: View) {
        platformViewGroup = rootView.findViewById(R.id.other_platforms)
        platformViewGroup.isVisible = true
        val adapter = OtherPlatformAdapter(requireActivity(), this, platformViewGroup, accountSdkRuleViewModel, null)
        // Offers exactly two entries, SMS first and then phone-password.
        adapter.showPlatforms(0,
            ArrayList<AccountSdkPlatform>().apply {
                add(AccountSdkPlatform.SMS)
                add(AccountSdkPlatform.PHONE_PASSWORD)
            })
    }

    /**
     * Only BACK is handled here; any other key returns false, leaving it unconsumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBack(keyCode, event)
        }
        return false
    }


    @Suppress("SameParameterValue")
    private fun handleBack(keyCode: Int, event: KeyEvent?): Boolean {
        // 内层Fragment处理back事件
        val fragment = childFragmentManager.findFragmentById(R.id.fragment_content)
        // The current child gets the event first; if it consumes it, nothing below runs.
        if (fragment is AccountSdkKeyDownFragment && fragment.onKeyDown(keyCode, event)) {
            return true
        }
        // A real key event has a nonzero downTime and reports "key_back"; the close button passes
        // null, so it reports "close".
        val reportType = if (event != null && event.downTime != 0L) "key_back" else "close"
        if (platformViewGroup.isVisible) {
            AccountSdkKeyboardUtil.hideKeyboard(requireActivity())
            AccountApi2.trackEvent(
                activity,
                SceneType.AD_HALF_SCREEN,
                "4",
                "2",
                "C4A2L1S3"
            )
            AccountAnalytics.reportActivityPopUpClick(
                ScreenName.SMS,
                reportType,
                accountSdkRuleViewModel.isAgreed
            )
            // For a real back key, returning false leaves the event unconsumed for the caller; the
            // close button path instead finishes the activity here.
            if (event != null && event.downTime != 0L) {
                return false
            } else {
                finishActivity()
            }
        } else {
            // 发了短信，没接到验证码
            AccountAnalytics.reportActivityPopUpClick(ScreenName.SMS_VERIFY, reportType)
            //发短信页面，返回到手机号填写页
            showContentFragment(false)
        }
        // Reached by the close button on the input page and by every back from the verify page, so
        // those are reported as consumed.
        return true
    }

    override fun getFragmentUiMode(): Int {
        return 9
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adImageView = view.findViewById<ImageView>(R.id.ad_image)
        val btnClose: ImageView = view.findViewById(R.id.btn_close)

        btnClose.setOnClickListener {
            handleBack(KeyEvent.KEYCODE_BACK, null)
        }


        val vs = ViewModelProvider(requireActivity())
            .get(AdLoginSessionViewModel::class.java)
        // Throws NullPointerException if the activity's view model has no session, so the session
        // must be stored there before this fragment's view is created.
        adLoginSession = vs.adLoginSession!!


        // Bound to this fragment's lifecycle, so the request is dropped when the fragment goes
        // away.
        Glide.with(this)
            .asBitmap()
            .load(adLoginSession.adUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(
                    adBitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Sets height to keep the bitmap's aspect ratio at the layout width: a
                    // 600-pixel width and a 1200x400 bitmap give a height of 200. MATCH_PARENT and
                    // WRAP_CONTENT are negative, so those widths skip the resize.
                    val layoutParams = adImageView.layoutParams
                    val maxWidth = layoutParams.width
                    if (maxWidth > 0) {
                        val w = adBitmap.width
                        val h = adBitmap.height
                        val maxHeight = (maxWidth * h / (w + 0f)).toInt()

                        layoutParams.height = maxHeight
                        adImageView.layoutParams = layoutParams
                    }
                    adImageView.setImageBitmap(adBitmap)
                }

                // A failed ad image load closes the whole activity.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    finishActivity()
                }

            })

        // Without a close icon URL, the button keeps the drawable from the layout.
        if (adLoginSession.closeIcon.isNotEmpty()) {
            Glide.with(this)
                .load(adLoginSession.closeIcon)
                .into(btnClose)
        }


        // Falls back to false when arguments are missing.
        loginViewModel.verifyEnabled =
            arguments?.getBoolean("show_keyboard", false) ?: false

        loginViewModel.sceneType = SceneType.AD_HALF_SCREEN
        // The session is assigned on the next line, so startLogin runs before the view model holds
        // it.
        loginViewModel.startLogin(requireActivity(), null)
        loginViewModel.adLoginSession = adLoginSession


        // First access of accountSdkRuleViewModel, which needs adLoginSession already set above.
        initPlatformViews(view)
        AccountApi2.trackEvent(
            activity,
            SceneType.AD_HALF_SCREEN,
            "4",
            "1",
            "C4A1L1"
        )
        AccountAnalytics.reportAccountView(
            AccountAccessPage(SceneType.AD_HALF_SCREEN, ScreenName.SMS)
                .apply {
                    setAgree(accountSdkRuleViewModel.isAgreed)
                    setFirstPage(arguments?.getBoolean("first_page"))
                })

        // Any emission, null included, switches to the verify child; the value itself is ignored.
        loginViewModel.verifyPhoneData.observe(viewLifecycleOwner, Observer<AccountSdkVerifyPhoneDataBean?> {
            showContentFragment(true)
        })

        // Any loginHelper emission returns to the phone input child.
        loginViewModel.loginHelper.observe(viewLifecycleOwner, Observer<Int> {
            showContentFragment(false)
        })

        // Starts on the phone input child.
        showContentFragment(false)
    }

    /**
     * Each call builds a fresh child and replaces the current one without adding to the back
     * stack, so going back between children is done by handleBack, not the fragment manager.
     */
    private fun showContentFragment(smsInputed: Boolean) {
        lateinit var fragment: AccountSdkSmsInputFragment

        val transaction: FragmentTransaction = if (!smsInputed) {
            fragment = AccountSdkSmsInputFragment.create()
            platformViewGroup.isVisible = true

            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_content, fragment)
        } else {
            AccountAnalytics.reportAccountView(
                AccountAccessPage(SceneType.AD_HALF_SCREEN, ScreenName.SMS_VERIFY)
            )
            platformViewGroup.isVisible = false

            // 清空上一次获取到的短信
            loginViewModel.messageData.value = ""

            val contentFragment: SmsVerifyFragment =
                SmsVerifyFragment.newInstance()

            AccountApi2.trackEvent(
                activity,
                SceneType.AD_HALF_SCREEN,
                "4",
                "1",
                "C4A1L2"
            )
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_content, contentFragment)
        }
        // commit is asynchronous; the replacement happens on a later main-thread pass.
        transaction.commit()
    }

    /**
     * The base result is discarded; this layout is always the view returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.account_sdk_ad_sms_login, container, false)
    }

}
