/*
 * Runs the email-and-password login screen. The companion launcher starts it with a full-screen
 * clone of a login session, and once the base class hands the session to onLoginSessionReady, that
 * method sizes margins, wires listeners and loads the agreement fragment and, when enabled, the
 * platform-login fragment. Text watchers copy the trimmed field contents into the email and
 * password fields and enable the login button only while both are non-empty. A login tap checks
 * both values and asks the rule view model for agreement. Only then does it pass them to the login
 * view model's emailLogin.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountEmailLoginViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.binding.LoginEmailBinding
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.config.AccountFeatureFlags
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.ViewUtils
import com.renvozo.library.account.util.login.LoginHelper
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView
import com.renvozo.library.account.widget.InputLengthFilter
import com.renvozo.library.util.display.DimenUtils

class AccountSdkLoginEmailActivity : BaseAccountLoginActivity<LoginEmailBinding, AccountEmailLoginViewModel>(),
    View.OnClickListener {

    companion object Launcher {

        /**
         * The session goes into the "login_session" extra as a clone taken with UI.FULL_SCREEN. A
         * context that is not an Activity has no task to join, so FLAG_ACTIVITY_NEW_TASK is set
         * for it before starting.
         */
        fun launch(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginEmailActivity::class.java)
            intent.putExtra(
                "login_session",
                loginSession.clone(UI.FULL_SCREEN)
            )
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    /**
     * Gives the base class RESULT_CANCELED as this screen's finish code.
     */
    override fun getFinishCode(): Int {
        return Activity.RESULT_CANCELED
    }


    override fun getUiMode(): Int {
        return 7
    }

    override val loginViewModelClass: Class<AccountEmailLoginViewModel> = AccountEmailLoginViewModel::class.java

    /**
     * These fields hold the trimmed field text and are kept current only by the watchers from
     * addTextWatchers. The login click and the help launch read them rather than the views.
     */
    private var password: String = ""
    private var email: String = ""

    /**
     * Holds the last non-null focused view, so getCurrentFocus returns it instead of null once
     * nothing has focus.
     */
    private var lastFocusedView: View? = null

    override fun getCurrentFocus(): View? {
        var focusedView = super.getCurrentFocus()
        if (focusedView != null) {
            lastFocusedView = focusedView
        } else {
            focusedView = lastFocusedView
        }
        return focusedView
    }

    override val topBar: AccountSdkNewTopBar
        get() = dataBinding.topBar

    override val sloganView: AccountSloganView
        get() = dataBinding.sloganView

    override val loginBgView: ImageView
        get() = dataBinding.sloganBackground

    override fun onLoginSessionReady(loginSession: LoginSession) {
        val window = window
        // FLAG_SECURE keeps the window out of screenshots and screen recordings, and it is set
        // only when the log debug level is NONE.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        val density = resources.displayMetrics.density
        // Height in dp is pixels divided by density. For example, 1920 px at density 3.0 gives 640
        // dp, which is not below 640 but is below 700, so only the platform and agreement margins
        // become 24 dp. Screens of 700 dp or more keep the layout's margins.
        val screenHeightDp = resources.displayMetrics.heightPixels / density
        if (screenHeightDp < 640) {
            ViewUtils.setMarginBottom(dataBinding.emailLayout, DimenUtils.dpToPx(6f))
            ViewUtils.setMarginTop(dataBinding.platformLoginLayout, DimenUtils.dpToPx(16f))
            ViewUtils.setMarginTop(dataBinding.agreementLayout, DimenUtils.dpToPx(16f))
        } else if (screenHeightDp < 700) {
            ViewUtils.setMarginTop(dataBinding.platformLoginLayout, DimenUtils.dpToPx(24f))
            ViewUtils.setMarginTop(dataBinding.agreementLayout, DimenUtils.dpToPx(24f))
        }
        // The top bar gets the email-login title only when this is not the first page.
        if (!accessPage.isFirstPage()) {
            dataBinding.topBar.setTitle(R.string.account_title_email_login)
        }
        addTextWatchers()
        AccountApi2.reportPageView(this, "9", loginSession.fromScene, "C9A1L1")
        // Prefills the email from the session and puts the cursor at its end.
        dataBinding.emailInput.setText(loginSession.email)
        dataBinding.emailInput.setSelection(dataBinding.emailInput.text!!.length)
        // Assigning the array replaces any filters set in the layout with this single
        // InputLengthFilter.
        dataBinding.passwordInput.filters = arrayOf<InputFilter>(
            InputLengthFilter(this, 16, true)
        )
        dataBinding.passwordInput.transformationMethod = PasswordTransformationMethod()
        // Posted so the focus request runs after the views are laid out. Password takes focus only
        // when the email field already holds text.
        dataBinding.passwordInput.post {
            if (dataBinding.emailInput.text!!.length > 0) {
                dataBinding.passwordInput.requestFocus()
            }
        }

        // The back arrow sends both reports before finishing.
        dataBinding.topBar.setOnBackClickListener { v: View? ->
            AccountAnalytics.reportFullClick(ScreenName.EMAIL, "back", ruleViewModel.isAgreed)

            AccountApi2.reportPageClick(this, SceneType.FULL_SCREEN, "9", "2", "C9A2L1S3")
            finish()
        }


        //帮助
        if (AccountSdkHelpUtil.isHelpEnabled()) {
            // The help action hides the keyboard and opens the help center with the current
            // trimmed email.
            dataBinding.topBar.setRightImageAndListener(AccountSdkHelpUtil.helpIconRes(), View.OnClickListener { view: View? ->
                hideKeyboard()
                AccountAnalytics.reportFullClick(ScreenName.EMAIL, "help", ruleViewModel.isAgreed)

                AccountSdkHelpCenterActivity.launch(this, 6, email)
            })
        }
        // The toggle's checked state is passed to LoginHelper.setPasswordVisible to show or hide
        // the password.
        dataBinding.passwordToggle.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            LoginHelper.setPasswordVisible(
                this,
                isChecked,
                dataBinding.passwordInput
            )
        }
        dataBinding.registerButton.setOnClickListener(RegisterEmailClickListener(loginSession))
        dataBinding.loginButton.setOnClickListener(this)

        // The agreement state is stored on accessPage before reportAccountView, so the view report
        // carries it.
        accessPage.setAgree(ruleViewModel.isAgreed)
        AccountAnalytics.reportAccountView(accessPage)
        // Using replace means a later transaction into this container swaps the fragment instead
        // of stacking another one.
        val agreeRuleTransaction = supportFragmentManager.beginTransaction()
        agreeRuleTransaction.replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
        agreeRuleTransaction.commit()

        // The platform-login fragment is added only when the feature flag is on; otherwise its
        // container stays empty.
        if (AccountFeatureFlags.isPlatformLoginEnabled()) {
            val platformTransaction = supportFragmentManager.beginTransaction()
            platformTransaction.replace(
                R.id.fly_platform_login,
                AccountPlatformExpandableFragment.getInstance(loginSession)
            )
            platformTransaction.commit()
        }

        addTextWatchers()
    }

    /**
     * The base back handling runs first, then the same reports as the top-bar back arrow, with
     * "key_back" in place of "back".
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AccountAnalytics.reportFullClick(ScreenName.EMAIL, "key_back", ruleViewModel.isAgreed)
        AccountApi2.reportPageClick(this, SceneType.FULL_SCREEN, "9", "2", "C9A2L1S3")
    }

    override fun getLayoutId(): Int = R.layout.accountsdk_login_email_activity

    /**
     * Only the login button's id is handled; any other view passed here does nothing.
     */
    override fun onClick(v: View) {
        val vId = v.id
        if (vId == R.id.btn_login_email) {
            hideKeyboard()
            AccountAnalytics.reportFullClick(ScreenName.EMAIL, "login", ruleViewModel.isAgreed)
            AccountApi2.reportPageClick(this, SceneType.FULL_SCREEN, "9", "2", "C9A2L1S1")
            // The && short-circuits, so the password is checked only after the email passes.
            // emailLogin runs only inside the callback given to requireAgreement.
            if (LoginHelper.checkEmail(
                    this,
                    email
                ) && LoginHelper.checkPassword(this, password, true)
            ) {
                ruleViewModel.requireAgreement(this) {
                    loginViewModel.emailLogin(
                        this,
                        email,
                        password,
                        null,
                        false
                    )
                }
            }
        }
    }

    /**
     * Each call attaches a new email watcher and a new password watcher. Each watcher rereads its
     * whole field on every change.
     */
    fun addTextWatchers() {
        dataBinding.emailInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                email = dataBinding.emailInput.text.toString().trim { it <= ' ' }
                // Clearing the email also clears a non-empty password. That setText fires the
                // password watcher, which sets password to "" and disables the button.
                if (TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                    dataBinding.passwordInput.setText("")
                }
                LoginHelper.setButtonEnabled(
                    !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password),
                    dataBinding.loginButton
                )
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        dataBinding.passwordInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                password = dataBinding.passwordInput.text.toString().trim { it <= ' ' }
                LoginHelper.setButtonEnabled(
                    !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password),
                    dataBinding.loginButton
                )
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Keeps the session it was built with and opens the email registration screen from the clicked
     * view's context.
     */
    private class RegisterEmailClickListener(private val loginSession: LoginSession) : View.OnClickListener {

        override fun onClick(v: View) {
            val context = v.context
            AccountSdkRegisterEmailActivity.start(context, loginSession)
        }


    }


}
