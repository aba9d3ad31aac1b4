/*
 * Lists the saved account histories for a logged-in user in a `RecyclerView` whose
 * `SwitchAccountAdapter` is kept on `SwitchAccountViewModel`. It lets the user delete entries in
 * edit mode, log in again by tapping one, or start a fresh half-screen login. Edit mode is toggled
 * from the top bar's right title or from back. Each toggle updates the hint, the button and the
 * title before flipping the adapter's flag. Tapping an entry uses `AccountSdkRecentViewModel`,
 * with `startLoginFlow` as the fallback. While the page exists, `AccountApi2.isSwitchPageShowing`
 * is true; it is set in `onCreate` and cleared in `onDestroy`.
 */
package com.renvozo.library.account.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.activity.viewmodel.SwitchAccountAdapter
import com.renvozo.library.account.activity.viewmodel.SwitchAccountViewModel
import com.renvozo.library.account.activity.viewmodel.UserHistoryActionListener
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.protocol.ProtocolResultHelper
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil
import com.renvozo.library.account.util.HistoryBeanStore
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.VerticalImageSpan
import com.renvozo.library.util.display.DimenUtils

class SwitchAccountActivity : BaseAccountLoginRegisterActivity() {
    private val viewModel: SwitchAccountViewModel by lazy {
        ViewModelProvider(this).get(
            SwitchAccountViewModel::class.java
        )
    }
    /**
     * Created on first access and tagged with the SWITCH screen name once, in `apply`.
     */
    private val loginViewModel: AccountSdkRecentViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRecentViewModel::class.java).apply {
            setScreenName(ScreenName.SWITCH)
        }
    }

    private val topBar: AccountSdkNewTopBar by lazy {
        findViewById<AccountSdkNewTopBar>(R.id.account_sdk_new_top_bar)
    }
    private val loginOtherAccountButton: TextView by lazy {
        findViewById<TextView>(R.id.btn_login_other_account)
    }
    private val clearHintView: TextView by lazy {
        findViewById<TextView>(R.id.tv_clear_hint)
    }
    override fun getFinishCode(): Int =
        15

    /**
     * Mode 15 is what `AccountActivityStack` maps to `ScreenName.SWITCH`, and it is among the
     * modes `countActivePages` counts.
     */
    override fun getUiMode(): Int =
        15

    /**
     * The slide-out animation runs only when the stack's top page is not finishable. This check
     * runs after `super.finish`, because finishing does not pop this page itself.
     */
    override fun finish() {
        ProtocolResultHelper.attachResult(intent)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
        if (!AccountActivityStack.isTopPageFinishable(this)) {
            overridePendingTransition(0, R.anim.accountsdk_slide_out_right)
        }
    }

    override fun onBackPressed() {
        // In edit mode, back leaves edit mode instead of closing the page: it restores the button,
        // hides the hint and flips the flag from true to false. The `key_back` report below runs
        // in both branches.
        if (viewModel.adapter.isEditMode) {
            clearHintView.visibility = View.GONE
            loginOtherAccountButton.visibility = View.VISIBLE
            topBar.setRightTitle(getString(R.string.account_edit))
            AccountApi2.reportPageClick(
                this, SceneType.FULL_SCREEN, "15", "2",
                "C15A2L1S3"
            )
            viewModel.adapter.setEditMode(!viewModel.adapter.isEditMode)
        } else {
            AccountApi2.reportPageClick(
                this, SceneType.FULL_SCREEN, "15", "2",
                "C15A2L1S1"
            )
            super.onBackPressed()
        }
        AccountAnalytics.reportFullClick(
            ScreenName.SWITCH,
            "key_back"
        )
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A logged-out user never sees the page. `finish` still attaches the protocol result
        // before closing.
        if (!AccountSdkFacade.isLogin()) {
            finish()
            return
        }
        // Only API level 26 is left without a forced portrait orientation; every other level is
        // locked.
        if (Build.VERSION.SDK_INT!= Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        AccountApi2.isSwitchPageShowing = true
        setContentView(R.layout.account_sdk_switch_account_activity)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        // Looks up the same view id as the lazy property, so both names refer to one `TextView`.
        val loginOtherAccountButton = findViewById<TextView>(R.id.btn_login_other_account)
        // `startSwitchPage` always passes false, so pages opened that way show no right title and
        // cannot enter edit mode from the bar.
        if (!intent.getBooleanExtra(EXTRA_KEY_EDITABLE, false)) {
            topBar.setRightTitle("")
        }
        // A new adapter replaces any earlier one on each `onCreate`, before listeners and the
        // `RecyclerView` are wired to it.
        viewModel.adapter = SwitchAccountAdapter(this)
        viewModel.onlyShowVip = intent.getBooleanExtra(TO_SHOW_VIP, false)
        topBar.setOnBackClickListener {
            AccountApi2.reportPageClick(
                this, SceneType.FULL_SCREEN, "15", "2",
                "C15A2L1S1"
            )
            AccountAnalytics.reportFullClick(ScreenName.SWITCH, "back")
            finish()
        }
        topBar.setOnRightTitleClickListener {
            val code: String
            if (viewModel.adapter.isEditMode) {
                topBar.setRightTitle(getString(R.string.account_edit))
                code = "C15A2L1S3"
                AccountAnalytics.reportFullClick(ScreenName.SWITCH, "done")
                clearHintView.visibility = View.GONE
                loginOtherAccountButton.visibility = View.VISIBLE
            } else {
                AccountAnalytics.reportFullClick(ScreenName.SWITCH, "edit")
                // The clear hint shows only with more than one entry: with `itemCount` 1 it stays
                // hidden.
                clearHintView.visibility = if (viewModel.adapter.itemCount > 1) View.VISIBLE else View.GONE
                topBar.setRightTitle(getString(R.string.accountsdk_crop_complete))
                loginOtherAccountButton.visibility = View.GONE
                code = "C15A2L1S2"
            }
            AccountApi2.reportPageClick(
                this@SwitchAccountActivity,
                SceneType.FULL_SCREEN,
                "15",
                "2",
                code
            )
            // The flag flips after the views are updated, so the branch above was chosen by the
            // old mode.
            viewModel.adapter.setEditMode(!viewModel.adapter.isEditMode)
        }
        recyclerView.adapter = viewModel.adapter
        viewModel.adapter.setListener(object : UserHistoryActionListener {
            override fun onItemDelete(accountSdkUserHistoryBean: AccountSdkUserHistoryBean) {
                AccountApi2.reportPageClick(
                    this@SwitchAccountActivity, SceneType.FULL_SCREEN, "15",
                    "2",
                    "C15A2L1S7"
                )
                AccountAnalytics.reportFullClick(ScreenName.SWITCH, "clear")
                // Deletes from persistent storage first, then from the adapter, then recomputes
                // the hint from the new count.
                HistoryBeanStore.delete(accountSdkUserHistoryBean)
                viewModel.adapter.removeHistory(accountSdkUserHistoryBean)
                clearHintView.visibility = if (viewModel.adapter.itemCount > 1) View.VISIBLE else View.GONE
            }

            override fun onItemClick(accountSdkUserHistoryBean: AccountSdkUserHistoryBean) {
                AccountAnalytics.reportFullClick(ScreenName.SWITCH, "login")
                // Without a stored device password (null or empty), a dialog is shown whose action
                // starts a new login. Otherwise a device-password login is tried, and its callback
                // reports and starts a new login.
                if (accountSdkUserHistoryBean.devicePassword.isNullOrEmpty()) {
                    loginViewModel.showLoginFailedDialog(this@SwitchAccountActivity) { startLoginFlow() }
                } else {
                    loginViewModel.loginByDevicePassword(this@SwitchAccountActivity, accountSdkUserHistoryBean, null) {
                        AccountApi2.reportPageClick(
                            this@SwitchAccountActivity, SceneType.FULL_SCREEN,
                            "15", "2", "C15A2L2S1"
                        )
                        startLoginFlow()
                    }
                }

                // This report fires on every item tap, after either login path has been started.
                AccountApi2.reportPageClick(
                    this@SwitchAccountActivity, SceneType.FULL_SCREEN, "15",
                    "2",
                    "C15A2L1S4"
                )
            }
        })
        //add icon
        val icon = ContextCompat.getDrawable(this, R.drawable.icon_account_add_white)
        // A missing drawable leaves the button's layout text unchanged.
        if (icon != null) {
            val iconSize = DimenUtils.dpToPx(36f)
            icon.setBounds(0, 0, iconSize, iconSize)
            // The leading space is the placeholder character that the image span covers, range 0
            // to 1; the icon is set to 36 dp square.
            val placeHolder = " " + getString(R.string.accountsdk_login_other_account)
            val spanAble = SpannableString(placeHolder)
            spanAble.setSpan(VerticalImageSpan(icon), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            loginOtherAccountButton.text = spanAble
        }
        loginOtherAccountButton.setOnClickListener(object : View.OnClickListener {
            // Per-listener debounce. `lastClickTime` starts at 0, so the first click passes. A
            // click 500 ms later is ignored, and one at 1200 ms passes. Ignored clicks are still
            // reported.
            private var lastClickTime: Long = 0

            override fun onClick(v: View?) {
                AccountApi2.reportPageClick(
                    this@SwitchAccountActivity, SceneType.FULL_SCREEN, "15",
                    "2",
                    "C15A2L1S6"
                )
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis()
                    startLoginFlow()
                }
                AccountAnalytics.reportFullClick(ScreenName.SWITCH, "login_other")
            }
        })
        AccountApi2.reportPageView(this, "15", "", "C15A1L1")
        // Sets RESULT_OK up front, so any way out of the page yields it; `finish` sets it again
        // after attaching the protocol result.
        setResult(Activity.RESULT_OK, intent)
        if (!AccountLanauageUtil.isChineseLocale()) {
            loginOtherAccountButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        AccountAnalytics.reportAccountView(AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SWITCH))
    }

    /**
     * Opens a half-screen login marked as coming from switch account. The entry point depends on
     * the latest history entry. With no history, offline goes to platform login and online goes to
     * history login with the bound phone. Otherwise see below.
     */
    private fun startLoginFlow() {
        val builder = LoginBuilder(UI.HALF_SCREEN)
        builder.setFromSwitchAccount(true)
        val session = LoginSession(builder)
        session.fromScene = "switch"
        val bean = AccountSdkUserHistoryUtil.getLatestUserHistory()
        if (bean == null) {
            if (AccountSdkFacade.isOffline()) {
                AccountSdkLoginRouter.startPlatformLogin(this, session, null)
            } else {
                session.setCurrentPhone(AccountSdkFacade.getUserBindPhone())
                AccountSdkLoginRouter.startLoginWithHistory(this, session, null)
            }
            return
        }
        val phoneIsNullOrEmpty = TextUtils.isEmpty(bean.phone)
        val emailIsNullOrEmpty = TextUtils.isEmpty(bean.email)
        val thirdLogin = AccountSdkPlatform.isThirdLogin(bean.platform, AccountSdkFacade.getClientConfigs())
        // Email login only for a non-third-party entry with an email and no phone. Example: phone
        // empty, email set, platform not third-party gives email login.
        if (!thirdLogin&& !emailIsNullOrEmpty && phoneIsNullOrEmpty) {
            AccountSdkLoginRouter.startEmailLogin(this, session)
        } else {
            // `&&` binds tighter than `||`: offline with either a third-party entry or no phone
            // and no email goes to platform login.
            if (AccountSdkFacade.isOffline() && (thirdLogin|| phoneIsNullOrEmpty && emailIsNullOrEmpty)) {
                AccountSdkLoginRouter.startPlatformLogin(this, session, null)
            } else {
                session.setCurrentPhone(AccountSdkFacade.getUserBindPhone())
                AccountSdkLoginRouter.startLoginWithHistory(this, session, null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountApi2.isSwitchPageShowing = false
    }

    companion object {
        private const val EXTRA_KEY_EDITABLE = "editable"
        private const val TO_SHOW_VIP = "only_show_vip"

        fun createIntent(context: Context, editable: Boolean): Intent {
            val intent = Intent(context, SwitchAccountActivity::class.java)
            intent.putExtra(EXTRA_KEY_EDITABLE, editable)
            return intent
        }

        @JvmStatic
        fun startSwitchPage(context: Context, toShowVip: Boolean) {
            val intent = createIntent(context, false)
            intent.putExtra(TO_SHOW_VIP, toShowVip)
            val activity = context as? Activity
            if (activity == null) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            activity?.overridePendingTransition(R.anim.accountsdk_slide_in_right, R.anim.accountsdk_slide_out_left)
        }
    }
}
