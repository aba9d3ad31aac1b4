/*
 * Shows a one-tap SSO login screen for the account in AccountSdkLoginSsoUtil.currentBean: avatar,
 * a name with an optional VIP badge, and the app name in a subtitle. The activity finishes at once
 * when there is no bean. The layout is chosen from the screen height in dp. The login button calls
 * loginBySso only after ruleViewModel.requireAgreement grants agreement through the rule fragment
 * added at the end of setup. The switch link routes to the other login methods, and each back path
 * sends analytics.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.binding.LoginSsoBinding
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.AccountImageUtils
import com.renvozo.library.account.util.buildIconText
import com.renvozo.library.account.util.ViewUtils
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.util.display.DimenUtils

class AccountSdkLoginSsoActivity : BaseAccountLoginActivity<LoginSsoBinding, AccountSdkRecentViewModel>(),
    View.OnClickListener {

    companion object {
        /**
         * The session may be null and is stored as-is in the "login_session" extra.
         */
        fun start(context: Context, session: LoginSession?) {
            val intent = Intent(context, AccountSdkLoginSsoActivity::class.java)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("login_session", session)
            context.startActivity(intent)
        }
    }

    override fun getUiMode(): Int = 0

    /**
     * Reports the cancelled result when this screen finishes.
     */
    override fun getFinishCode(): Int = Activity.RESULT_CANCELED

    override val loginBgView: ImageView get() = dataBinding.ivSloganBg

    override val loginViewModelClass: Class<AccountSdkRecentViewModel> = AccountSdkRecentViewModel::class.java

    override fun getLayoutId(): Int = R.layout.accountsdk_login_sso_activity

    override val topBar: AccountSdkNewTopBar
        get() = dataBinding.accountsdkLoginTopBar

    override fun onLoginSessionReady(loginSession: LoginSession) {
        // The screen name is set before the bean check, so it is set even when the activity
        // finishes immediately.
        loginViewModel.setScreenName(ScreenName.SSO)
        val bean = AccountSdkLoginSsoUtil.currentBean
        // With no SSO account available there is nothing to show, so no listeners or fragments are
        // set up.
        if (bean == null) {
            finish()
            return
        }
        val density = resources.displayMetrics.density
        // Converts the height to dp. For example, 1920 px at density 3 is 640 dp, which is under
        // 700, so the content is stacked above the rule fragment. Taller screens anchor the
        // content below the subtitle with fixed 64 dp and 51 dp top margins.
        val heightPixels = resources.displayMetrics.heightPixels / density
        if (heightPixels < 700) {
            ViewUtils.layoutAbove(dataBinding.llyContent, dataBinding.fragmentAgreeRuleContent.id)
            ViewUtils.layoutAbove(dataBinding.tvSubTitle, dataBinding.llyContent.id)
        } else {
            ViewUtils.setMarginTop(dataBinding.tvSubTitle, DimenUtils.dpToPx(64f))
            ViewUtils.setMarginTop(dataBinding.llyContent, DimenUtils.dpToPx(51f))
            ViewUtils.setAnchorConstraint(dataBinding.llyContent, dataBinding.tvSubTitle.id)
        }
        AccountImageUtils.loadAvatar(dataBinding.ivLoginPic, bean.icon)
        dataBinding.tvLoginName.text = bean.screen_name
        val vipIcon = bean.vip?.vipIcon
        if (!vipIcon.isNullOrEmpty()) {
            // The badge is loaded at its original width and a 16 dp height. When it arrives it
            // replaces the plain name with name plus icon. Clearing the load does nothing, so the
            // last text stays.
            AccountImageUtils.loadBitmap(this,
                vipIcon, object : CustomTarget<Bitmap>(
                    CustomTarget.SIZE_ORIGINAL,
                    resources.getDimensionPixelOffset(R.dimen.account_sdk_16_dp)
                ) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        dataBinding.tvLoginName.text = buildIconText(bean.screen_name,
                            BitmapDrawable(resources, resource))
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
        val name = bean.app_name
        if (!TextUtils.isEmpty(name)) {
            // The app name is wrapped in a font tag, defaulting to #4085FA unless the account
            // config supplies a non-zero color resource.
            var appName = "<font color=\"#4085FA\">$name</font>"
            val accountConfig = AccountSdkFacade.getAccountConfig()
            if (accountConfig != null) {
                val colorRes = accountConfig.colorRes
                if (colorRes != 0) {
                    val color = ContextCompat.getColor(this, colorRes)
                    // Masks off alpha and formats six hex digits. For example, 0xFF112233 becomes
                    // "#112233".
                    val hexColor = String.format("#%06X", 0xFFFFFF and color)
                    appName = "<font color=\"$hexColor\">$name</font>"
                }
            }
            // Html.fromHtml renders the font tag inside the formatted string resource.
            dataBinding.tvSubTitle.text =
                Html.fromHtml(resources.getString(R.string.accountsdk_login_sso_msg_tip, appName))
        }
        // Top-bar back sends both analytics events and then finishes. It does not go through
        // onBackPressed, so it is reported only once.
        dataBinding.accountsdkLoginTopBar.setOnBackClickListener {
            AccountAnalytics.reportFullClick(ScreenName.SSO, "back", ruleViewModel.isAgreed)
            AccountApi2.reportPageClick(
                this@AccountSdkLoginSsoActivity,
                SceneType.FULL_SCREEN,
                "5",
                "2",
                "C5A2L1S3"
            )
            finish()
        }
        dataBinding.btnLoginSso.setOnClickListener(this)
        dataBinding.tvLoginSwitch.setOnClickListener(this)
        // Reports the SSO page view through the page-click API with the action "1".
        AccountApi2.reportPageClick(
            this,
            SceneType.FULL_SCREEN,
            "5",
            "1",
            "C5A1L1"
        )
        accessPage.setAgree(ruleViewModel.isAgreed)
        AccountAnalytics.reportAccountView(accessPage)
        // Hosts the agreement UI whose state ruleViewModel exposes to the login button.
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
        beginTransaction.commit()
    }

    override fun onBackPressed() {
        // The default back handling runs first, and both back analytics events are sent
        // afterwards.
        super.onBackPressed()
        AccountAnalytics.reportFullClick(ScreenName.SSO, "key_back", ruleViewModel.isAgreed)
        AccountApi2.reportPageClick(
            this,
            SceneType.FULL_SCREEN,
            "5",
            "2",
            "C5A2L1S3"
        )
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_login_sso -> {
                val bean = AccountSdkLoginSsoUtil.currentBean
                AccountAnalytics.reportFullClick(
                    ScreenName.SSO,
                    "login",
                    ruleViewModel.isAgreed,
                    null,
                    null,
                    bean?.app_name
                )
                AccountApi2.reportPageClick(
                    this,
                    SceneType.FULL_SCREEN,
                    "5",
                    "2",
                    "C5A2L1S1"
                )
                // The login call runs only once agreement is granted. The bean must be non-null at
                // click time, or the !! throws.
                ruleViewModel.requireAgreement(this) {
                    loginViewModel.loginBySso(this, bean!!, null, false)
                }
            }
            R.id.tv_login_switch -> {
                AccountAnalytics.reportFullClick(ScreenName.SSO, "login_other", ruleViewModel.isAgreed)
                AccountApi2.reportPageClick(
                    this,
                    SceneType.FULL_SCREEN,
                    "5",
                    "2",
                    "C5A2L1S2"
                )
                // Opens the remaining login methods with SSO excluded, passing the current session
                // along.
                AccountSdkLoginRouter.startLoginWithoutSso(this, null, loginSession)
            }
        }
    }

}
