/*
 * Shows a half-screen login prompt tied to an ad and offers one-tap login with either the current
 * SSO account (page 0) or the last ad-login history account (any other page). The page number
 * comes from the fragment arguments, and the ad session comes from a ViewModel scoped to the host
 * activity. Both must be set before the agreement rule ViewModel is first used. Clicks send
 * analytics events, then hand off to the login ViewModel only once the agreement has been
 * accepted. A missing ad image, account or arguments closes the activity.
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
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.util.AccountImageUtils
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil
import com.renvozo.library.account.util.AccountTextUtils
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil

class AdSsoLoginFragment : BaseAccountLoginFragment<AccountSdkRecentViewModel>(),
   AccountSdkKeyDownFragment {

   /**
    * Stays -1 until onViewCreated reads the arguments; 0 selects the SSO layout and branch, and
    * every other value selects the history branch.
    */
   private var page: Int = -1
   private lateinit var adLoginSession: AdLoginSession
   /**
    * Lazy, so it is built on first use; adLoginSession must already be assigned by then, or
    * reading the lateinit property throws.
    */
   private val ruleViewModel by lazy {
      ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java)
         .also { ruleViewModel ->
            if (adLoginSession.agreementName.isNullOrEmpty()) {
               return@also
            }
            // The agreement name fills both the first and third constructor slots of the single
            // policy entry.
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
   }

   companion object Factory {
      /**
       * The "page" and "first_page" keys written here are the ones onViewCreated and the view
       * reports read back.
       */
      fun newInstance(page: Int, firstPage: Boolean): AdSsoLoginFragment {
         return AdSsoLoginFragment().apply {
            arguments = Bundle().apply {
               putInt("page", page)
               putBoolean("first_page", firstPage)
            }
         }
      }
   }

   override fun getFragmentUiMode(): Int {
      // Hands the page value (0 or another page) to the base class as its UI mode.
      return page
   }

   override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
      return AccountSdkRecentViewModel::class.java
   }

   override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View? {
      // The base result is discarded; the view is always this fragment's own layout, not attached
      // to the container.
      super.onCreateView(inflater, container, savedInstanceState)
      return inflater.inflate(R.layout.account_sdk_ad_sso_login, container, false)
   }

   override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
      // Back reports the click for the current page, then closes; returning true consumes the key,
      // and every other key is left to the caller.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         if (page == 0) {
            AccountAnalytics.reportActivityPopUpClick(
               ScreenName.SSO,
               "key_back",
               ruleViewModel.isAgreed
            )
         } else {
            AccountAnalytics.reportActivityPopUpClick(
               ScreenName.HISTORY,
               "key_back",
               ruleViewModel.isAgreed
            )
         }
         reportAndClose()
         return true
      }
      return false
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      val adImageView: ImageView = view.findViewById(R.id.ad_image)
      val closeBtn: ImageView = view.findViewById(R.id.btn_close)
      val btnLogin: TextView = view.findViewById(R.id.btn_login)
      val btnSwitch: TextView = view.findViewById(R.id.btn_switch)
      // On close, reportAndClose runs first, and the popup-click event is sent after
      // finishActivity has been requested.
      closeBtn.setOnClickListener {
         reportAndClose()
         if (page == 0) {
            AccountAnalytics.reportActivityPopUpClick(
               ScreenName.SSO,
               "close",
               ruleViewModel.isAgreed
            )
         } else {
            AccountAnalytics.reportActivityPopUpClick(
               ScreenName.HISTORY,
               "close",
               ruleViewModel.isAgreed
            )
         }
      }
      // Bundle.getInt returns 0 for a missing key, so -1 only results when the fragment has no
      // arguments at all.
      page = arguments?.getInt("page") ?: -1
      if (page == -1) {
         finishActivity()
         return
      }
      // Shared with the host activity through its ViewModel scope; a null session throws here.
      adLoginSession =
         ViewModelProvider(requireActivity()).get(AdLoginSessionViewModel::class.java)
            .adLoginSession!!

      loginViewModel.sceneType = SceneType.AD_HALF_SCREEN
      // Page 0 sets up the rules with 0 and the SSO screen name; any other page uses 1 and the
      // history screen name.
      val screenName = if (page == 0) {
         ruleViewModel.setup(SceneType.AD_HALF_SCREEN, 0)
         ScreenName.SSO
      } else {
         ruleViewModel.setup(SceneType.AD_HALF_SCREEN, 1)
         ScreenName.HISTORY
      }

      loginViewModel.setScreenName(screenName)

      Glide
         .with(this)
         .asBitmap()
         .load(adLoginSession.adUrl)
         .into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
               adBitmap: Bitmap,
               transition: Transition<in Bitmap>?
            ) {
               var params: ViewGroup.LayoutParams = adImageView.layoutParams
               var width = params.width
               // Keep the ad's aspect ratio for the fixed width
               if (width > 0) {
                  params.height =
                     (width * adBitmap.height / (adBitmap.width + 0.0f)).toInt()
                  adImageView.layoutParams = params
               }
               adImageView.setImageBitmap(adBitmap)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }

            // Without the ad image the prompt is not shown at all; the activity is closed.
            override fun onLoadFailed(errorDrawable: Drawable?) {
               finishActivity()
            }
         })

      // A color of 0 counts as unset, so the layout's own text color stays.
      if (adLoginSession.btnTextColor != 0) {
         btnLogin.setTextColor(adLoginSession.btnTextColor)
      }

      if (adLoginSession.otherBtnTextColor != 0) {
         btnSwitch.setTextColor(adLoginSession.otherBtnTextColor)
      }

      // An empty title keeps the layout's button text.
      if (adLoginSession.btnTitle.isNotEmpty()) {
         btnLogin.text = adLoginSession.btnTitle
      }

      adLoginSession.let {
         val drawable = adLoginSession.btnBackgroundDrawable
         if (drawable != null) {
            btnLogin.background = drawable
         }
      }
      // An empty icon value keeps the layout's close icon.
      if (adLoginSession.closeIcon.isNotEmpty()) {
         Glide.with(this).load(adLoginSession.closeIcon).into(closeBtn)
      }


      // Binding may close the activity when no account is available, but the view report below is
      // still sent.
      if (page == 0) {
         bindSsoView(view)
         AccountAnalytics.reportAccountView(AccountAccessPage(SceneType.AD_HALF_SCREEN,
            ScreenName.SSO).apply {
            setAgree(ruleViewModel.isAgreed); setFirstPage(arguments?.getBoolean("first_page"))
         })
      } else {
         bindHistoryView(view)
         AccountAnalytics.reportAccountView(AccountAccessPage(SceneType.AD_HALF_SCREEN,
            ScreenName.HISTORY).apply {
            setAgree(ruleViewModel.isAgreed); setFirstPage(arguments?.getBoolean("first_page"))
         })
      }

      btnLogin.setOnClickListener(View.OnClickListener {
         // On the SSO page a missing current bean closes the activity; on the history page a
         // missing record just ignores the click after its reports are sent.
         if (page == 0) {
            val bean: AccountSdkLoginSsoCheckBean.DataBean =
               AccountSdkLoginSsoUtil.currentBean ?: run {
                  finishActivity()
                  return@OnClickListener
               }
            AccountAnalytics.reportActivityPopUpClick(
               ScreenName.SSO,
               "login",
               ruleViewModel.isAgreed, null, null, bean.app_name
            )
            AccountApi2.reportPageClick(
               activity,
               SceneType.AD_HALF_SCREEN,
               "5",
               "2",
               "C5A2L1S1"
            )
            startSsoLogin(bean)
         } else {
            AccountAnalytics.reportActivityPopUpClick(
               ScreenName.HISTORY,
               "login",
               ruleViewModel.isAgreed
            )
            AccountApi2.reportPageClick(
               activity,
               SceneType.AD_HALF_SCREEN,
               "6",
               "2",
               "C6A2L1S1"
            )
            val bean = AccountSdkUserHistoryUtil.getLastAdLoginHistory() ?: return@OnClickListener
            startHistoryLogin(bean)
         }
      })

      btnSwitch.setOnClickListener(View.OnClickListener {
         performOtherLogin()
      })

      // replace rather than add, so recreating the view swaps the agreement fragment instead of
      // stacking a second copy in the container.
      val fragment =
         AccountAgreeRuleFragment()
      with(childFragmentManager) {
         beginTransaction().apply {
            replace(R.id.fragment_agree_rule_content, fragment)
         }.commit()
      }


   }

   /**
    * Fills the shared avatar and name views from the last ad-login history record, falling back to
    * the default head image.
    */
   private fun bindHistoryView(rootView: View) {
      val adImageView: ImageView = rootView.findViewById(R.id.iv_login_history_pic)
      val moduleTv: TextView = rootView.findViewById(R.id.tv_login_history_name)
      val bean = AccountSdkUserHistoryUtil.getLastAdLoginHistory()
      if (bean == null) {
         finishActivity()
         return
      }
      AccountImageUtils.loadImage(adImageView, bean.avatar, R.drawable.accountsdk_default_head_ic)
      moduleTv.text = AccountTextUtils.formatScreenName(bean.screen_name)
      AccountApi2.reportPageClick(
         activity,
         SceneType.AD_HALF_SCREEN,
         "6",
         "1",
         "C6A1L1"
      )
   }

   /**
    * Uses the same avatar and name view ids as the history layout, but fills them from the current
    * SSO bean's icon and screen name.
    */
   private fun bindSsoView(rootView: View) {
      val adImageView: ImageView = rootView.findViewById(R.id.iv_login_history_pic)
      val moduleTv: TextView = rootView.findViewById(R.id.tv_login_history_name)
      val bean = AccountSdkLoginSsoUtil.currentBean
      if (bean == null) {
         finishActivity()
         return
      }
      AccountImageUtils.loadImage(adImageView, bean.icon, R.drawable.accountsdk_default_head_ic)
      moduleTv.text = AccountTextUtils.formatScreenName(bean.screen_name)
      AccountApi2.reportPageClick(
         activity,
         SceneType.AD_HALF_SCREEN,
         "5",
         "1",
         "C5A1L1"
      )
   }

   /**
    * Reports the switch click for the current page, then passes the session and page to the
    * router; activity!! throws if the fragment is detached.
    */
   private fun performOtherLogin() {
      if (page == 0) {
         AccountAnalytics.reportActivityPopUpClick(
            ScreenName.SSO,
            "login_other",
            ruleViewModel.isAgreed
         )
         AccountApi2.reportPageClick(
            activity,
            SceneType.AD_HALF_SCREEN,
            "5",
            "2",
            "C5A2L1S2"
         )
      } else {
         AccountAnalytics.reportActivityPopUpClick(
            ScreenName.HISTORY,
            "login_other",
            ruleViewModel.isAgreed
         )
         AccountApi2.reportPageClick(
            activity,
            SceneType.AD_HALF_SCREEN,
            "6",
            "2",
            "C6A2L1S2"
         )
      }

      AccountSdkLoginRouter.startAdLogin(activity!!, adLoginSession, page)
   }

   /**
    * Statistics are reported before finishActivity() so they go out with the still-attached activity.
    */
   private fun reportAndClose() {
      if (page == 0) {
         AccountApi2.reportPageClick(
            activity,
            SceneType.AD_HALF_SCREEN,
            "5",
            "2",
            "C5A2L1S3"
         )
      } else {
         AccountApi2.reportPageClick(
            activity,
            SceneType.AD_HALF_SCREEN,
            "6",
            "2",
            "C6A2L1S6"
         )
      }
      finishActivity()
   }

   /**
    * The host must be a BaseAccountSdkActivity; with no host the login is skipped.
    */
   private fun startHistoryLogin(bean: AccountSdkUserHistoryBean) {
      val activity = getActivity() as BaseAccountSdkActivity?
      if (activity != null) {
         // The login runs only inside requireAgreement's callback, so it waits until the agreement
         // is accepted.
         ruleViewModel.requireAgreement(activity) {
            // The trailing lambda routes back to startAdLogin with the same session and page.
            loginViewModel.loginByDevicePassword(activity, bean, null) {
               AccountSdkLoginRouter.startAdLogin(activity, adLoginSession,
                  page)
            }
         }
      }
   }

   private fun startSsoLogin(bean: AccountSdkLoginSsoCheckBean.DataBean) {
      val activity = getActivity() as BaseAccountSdkActivity?
      if (activity != null) {
         // Same agreement gate as the history login, but the SSO login gets no trailing callback.
         ruleViewModel.requireAgreement(activity) {
            loginViewModel.loginBySso(activity, bean, null,false)
         }
      }
   }
}
