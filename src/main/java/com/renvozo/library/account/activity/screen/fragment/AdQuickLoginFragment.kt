/*
 * A half-screen ad login page that loads an ad image, shows the masked number of the detected
 * carrier, and offers one-tap login, a switch to another login path, SMS or phone-password
 * platforms, and a close button. onViewCreated first reads the shared AdLoginSession from an
 * activity-scoped view model; the lazy rule view model reads that session, so it must not be
 * touched earlier. A login tap passes the agreement check, fetches a base token, then either runs
 * quick login or shows an error dialog whose retry action leads to performLogin. Showing the page
 * and each click send analytics events.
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
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.platform.OtherPlatformAdapter
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.AccountLoggerState
import com.renvozo.library.account.quicklogin.OperatorInfoFactory
import com.renvozo.library.account.util.OperatorDetector
import com.renvozo.library.account.util.login.AccountSdkLoginRouter

class AdQuickLoginFragment : BaseAccountLoginFragment<AccountQuickLoginViewModel>(), AccountSdkKeyDownFragment {

    companion object FragmentFactory {

        /**
         * The flag is stored under "first_page" and read back in onViewCreated only to tag the
         * page-view analytics event.
         */
        fun newInstance(isFirstPage: Boolean): AdQuickLoginFragment {
            val fragment = AdQuickLoginFragment()
            val bundle = Bundle()
            bundle.putBoolean("first_page", isFirstPage)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned in onViewCreated; reading it before then throws, and this includes the first read
     * of accountSdkRuleViewModel.
     */
    private lateinit var adLoginSession: AdLoginSession

    /**
     * Stays null when no carrier is detected, in which case the fragment finishes before any
     * listener that unwraps it with !! is set.
     */
    private var mobileOperator: MobileOperator? = null

    /**
     * On first access this creates a fragment-scoped rule view model and sets it up for the ad
     * half-screen scene. If the session names an agreement, the tips become a single policy that
     * uses that name for both its first and third fields and the session URL as the link.
     */
    private val accountSdkRuleViewModel by lazy {
        val ruleViewModel = ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java)
        ruleViewModel.setup(SceneType.AD_HALF_SCREEN, 3)
        if (!adLoginSession.agreementName.isNullOrEmpty()) {
            ruleViewModel.agreementTipsType = (
                listOf(
                    AccountPolicyBean(
                        adLoginSession.agreementName,
                        adLoginSession.agreementUrl,
                        adLoginSession.agreementName
                    )
                )
            )
        }
        return@lazy ruleViewModel
    }

    /**
     * Given to the quick-login error handling as the follow-up action, so choosing it leaves quick
     * login for the other ad login path.
     */
    private val dialogItemClickAction: () -> Unit = {
        performLogin()
    }

    override fun getFragmentUiMode(): Int {
        return 10
    }

    override fun getLoginViewModelClass(): Class<AccountQuickLoginViewModel> {
        return AccountQuickLoginViewModel::class.java
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Logger state is active only while this view exists; onDestroyView turns it off again.
        AccountLoggerState.setActive(true)
        return inflater.inflate(R.layout.account_sdk_ad_quick_login, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AccountLoggerState.setActive(false)
    }

    /**
     * Back reports the click and closes through handleClose. Both branches return false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            AccountAnalytics.reportActivityPopUpClick(
                ScreenName.QUICK,
                "key_back",
                accountSdkRuleViewModel.isAgreed,
                MobileOperator.getStaticsOperatorName(mobileOperator)
            )
            handleClose()
            false
        } else {
            false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adImageView = view.findViewById<ImageView>(R.id.ad_image)
        val btnClose = view.findViewById<ImageView>(R.id.btn_close)
        val btnLogin = view.findViewById<TextView>(R.id.btn_login)
        // The !! throws if the activity did not put a session into the shared view model before
        // showing this fragment.
        adLoginSession = ViewModelProvider(requireActivity()).get(AdLoginSessionViewModel::class.java).adLoginSession!!
        // A CustomTarget is used instead of loading into the view directly, so the view height can
        // be set from the bitmap size before display.
        Glide.with(this).asBitmap().load(adLoginSession.adUrl).into(object : CustomTarget<Bitmap>() {

            override fun onResourceReady(adBitmap: Bitmap, transition: Transition<in Bitmap>?) {
                val params = adImageView.layoutParams
                // Height is changed only when the layout gives a fixed width, and it keeps the
                // bitmap's aspect ratio. For example, a width of 1000 and a 750x500 bitmap give
                // 1000*500/750f = 666.67, which is cut to 666. The + 0f makes the division use
                // floats.
                if (params.width > 0) {
                    params.height = (params.width * adBitmap.height / (adBitmap.width + 0f)).toInt()
                    adImageView.layoutParams = params
                }
                adImageView.setImageBitmap(adBitmap)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }

            // If the ad image fails to load, the whole page closes.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                finishFragment()
            }
        })
        // A color of 0 leaves the layout's text color in place.
        if (adLoginSession.btnTextColor != 0) {
            btnLogin.setTextColor(adLoginSession.btnTextColor)
        }
        if (adLoginSession.btnTitle.isNotEmpty()) {
            btnLogin.text = adLoginSession.btnTitle
        }
        adLoginSession.btnBackgroundDrawable?.also {
            btnLogin.background = it
        }
        if (adLoginSession.closeIcon.isNotEmpty()) {
            Glide.with(this).load(adLoginSession.closeIcon).into(btnClose)
        }
        // Without a detected carrier, one-tap login cannot work, so the page closes and returns
        // before any listener or analytics is set up.
        val operator = OperatorDetector.getCurrentOperator(activity)
        if (operator == null) {
            finishFragment()
            return
        } else {
            mobileOperator = operator
        }
        val info = OperatorInfoFactory.obtain(operator)
        // The masked phone number comes from the carrier-specific info object.
        view.findViewById<TextView>(R.id.tv_login_quick_number).text = info.getSecurityPhone()
        btnClose.setOnClickListener {
            handleClose()
            AccountAnalytics.reportActivityPopUpClick(
                ScreenName.QUICK,
                "close",
                accountSdkRuleViewModel.isAgreed,
                MobileOperator.getStaticsOperatorName(mobileOperator)
            )
        }
        btnLogin.setOnClickListener {
            //直接一键登录
            (this@AdQuickLoginFragment.activity as BaseAccountSdkActivity?)?.also { activity ->
                accountSdkRuleViewModel.requireAgreement(activity) {
                    AccountApi2.reportPageClick(
                        activity,
                        SceneType.AD_HALF_SCREEN,
                        "10",
                        "2",
                        "C10A2L1S1",
                        MobileOperator.getStaticsOperatorName(mobileOperator)
                    )
                    // Observing with viewLifecycleOwner ties the observer to this view's lifetime.
                    // A null result shows the quick-login error, and a result starts quick login
                    // with the same retry action.
                    loginViewModel.fetchBaseToken(activity, mobileOperator!!, "activity_pop_up")
                        .observe(viewLifecycleOwner, Observer { loginResult ->
                            if (loginResult == null) {
                                loginViewModel.showQuickLoginError(activity, dialogItemClickAction)
                            } else {
                                loginViewModel.performQuickLogin(
                                    activity,
                                    mobileOperator!!,
                                    loginResult,
                                    null,
                                    false,
                                    dialogItemClickAction
                                )
                            }
                        })
                }
                // This report is sent on every tap and is outside the agreement block, so it
                // records the agreed state as it was at tap time.
                AccountAnalytics.reportActivityPopUpClick(
                    ScreenName.QUICK,
                    "login",
                    accountSdkRuleViewModel.isAgreed,
                    MobileOperator.getStaticsOperatorName(mobileOperator)
                )
            }
        }
        view.findViewById<View>(R.id.btn_switch).setOnClickListener {
            performLogin()
            AccountAnalytics.reportActivityPopUpClick(
                ScreenName.QUICK,
                "phone",
                accountSdkRuleViewModel.isAgreed,
                MobileOperator.getStaticsOperatorName(mobileOperator)
            )
        }
        // The page-view event records the carrier, the agreement state and the first-page flag
        // taken from the arguments.
        val accessPage = AccountAccessPage(SceneType.AD_HALF_SCREEN, ScreenName.QUICK)
        accessPage.setCarrierName(MobileOperator.getStaticsOperatorName(mobileOperator))
        accessPage.setAgree(accountSdkRuleViewModel.isAgreed)
        accessPage.setFirstPage(arguments?.getBoolean("first_page"))
        AccountAnalytics.reportAccountView(accessPage)
        AccountApi2.reportPageClick(
            activity,
            SceneType.AD_HALF_SCREEN,
            "10",
            "1",
            "C10A1L1",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )
        // The rule view model gets the carrier before the agreement fragment that shares it is
        // attached.
        accountSdkRuleViewModel.mobileOperator = mobileOperator
        // Replace rather than add, so the container holds only one agreement fragment.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commit()
        initOtherPlatforms(view)
    }

    /**
     * Shows SMS and phone-password login as extra options. The adapter shares the rule view model,
     * so these entries use the same agreement state.
     */
    private fun initOtherPlatforms(view: View) {
        val container = view.findViewById<LinearLayout>(R.id.other_platforms)
        container.visibility = View.VISIBLE
        val adapter = OtherPlatformAdapter(requireActivity(), this, container, accountSdkRuleViewModel, null)
        val platforms = ArrayList<AccountSdkPlatform>()
        platforms.add(AccountSdkPlatform.SMS)
        platforms.add(AccountSdkPlatform.PHONE_PASSWORD)
        adapter.showPlatforms(0, platforms)
    }

    private fun performLogin() {
        AccountApi2.reportPageClick(
            activity,
            SceneType.AD_HALF_SCREEN,
            "10",
            "2",
            "C10A2L1S3",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )
        // activity!! throws if the fragment is detached. The ad login router gets the same session
        // and the value 3.
        AccountSdkLoginRouter.startAdLogin(activity!!, adLoginSession, 3)
    }

    /**
     * Every close path sends this click report first and then finishes the fragment.
     */
    private fun handleClose() {
        AccountApi2.reportPageClick(
            activity,
            SceneType.AD_HALF_SCREEN,
            "10",
            "2",
            "C10A2L1S4",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )
        finishFragment()
    }

}
