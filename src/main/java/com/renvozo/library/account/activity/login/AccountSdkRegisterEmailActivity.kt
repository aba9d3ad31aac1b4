/*
 * Runs the email registration screen: two text watchers keep the trimmed email and password fields
 * current and enable the register button only when both are non-empty. A tap on register runs a
 * chain of checks before asking loginViewModel whether the password is strong. A result for
 * request code 1000 with RESULT_OK then requests an access token using the stored email, password
 * and the returned "ResultToken". Every back or leave action reports analytics, and the window is
 * marked secure unless debug logging is on.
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
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountEmailRegisterViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.binding.RegisterEmailBinding
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginHelper
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.InputLengthFilter

class AccountSdkRegisterEmailActivity :
    BaseAccountLoginActivity<RegisterEmailBinding, AccountEmailRegisterViewModel>() {

    /**
     * 之前获得焦点的View。
     */
    private var lastFocus: View? = null

    /**
     * Trimmed password text, updated only by the password watcher and read by the button check and
     * onActivityResult.
     */
    private var password = ""

    /**
     * Trimmed text of phoneInput, used as the email address; updated only by its watcher.
     */
    private var email = ""


    override val loginViewModelClass = AccountEmailRegisterViewModel::class.java

    override fun getFinishCode() = 8

    override fun getUiMode(): Int = 1

    /**
     * Returns the live focus when there is one and caches it. When nothing is focused, it falls
     * back to the last cached view, so callers still get a target while focus is briefly gone.
     */
    override fun getCurrentFocus(): View? {
        val thisFocus = super.getCurrentFocus()
        if (thisFocus != null) {
            lastFocus = thisFocus
            return thisFocus
        }
        return lastFocus
    }


    override val topBar: AccountSdkNewTopBar get() = dataBinding.topBar


    override fun getLayoutId() = R.layout.accountsdk_register_email_activity

    override fun onLoginSessionReady(loginSession: LoginSession) {
        // FLAG_SECURE blocks screenshots and hides the window content in recent apps. It is
        // applied only when the debug level is NONE, so debug builds can still be captured.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        dataBinding.topBar.setTitle(R.string.accountsdk_title_email_register)
        AccountApi2.reportPageView(this@AccountSdkRegisterEmailActivity,"8",loginSession.fromScene,"C8A1L1")

        dataBinding.passwordInput.filters =
            arrayOf<InputFilter>(InputLengthFilter(this, 16, true))
        // Masks the password by default; agreeCheckBox below switches visibility through
        // LoginHelper.
        dataBinding.passwordInput.transformationMethod = PasswordTransformationMethod()

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_agree_rule_content,
                AccountAgreeRuleFragment()
            )
            .commit()

        dataBinding.topBar.setOnBackClickListener(View.OnClickListener {
            AccountAnalytics.reportFullClick(
                ScreenName.EMAIL_REGISTER,
                "back",
                ruleViewModel.isAgreed
            )
            AccountApi2.reportPageClick(this@AccountSdkRegisterEmailActivity,SceneType.FULL_SCREEN,"8","2","C8A2L1S3")
            finish()
        })

        // The current email is passed to the help center, so it reflects whatever was typed at
        // click time.
        dataBinding.topBar.setOnRightTitleClickListener(View.OnClickListener {
            AccountAnalytics.reportFullClick(ScreenName.EMAIL_REGISTER, "help")
            AccountSdkHelpCenterActivity.launch(
                this@AccountSdkRegisterEmailActivity,
                5,
                email
            )
        })

        dataBinding.pressedTextView.setOnClickListener {
            AccountApi2.reportPageClick(this@AccountSdkRegisterEmailActivity,SceneType.FULL_SCREEN,"8","2","C8A2L1S4")
            AccountAnalytics.reportFullClick(ScreenName.EMAIL_REGISTER, "login", ruleViewModel.isAgreed)
            finish()
        }

        // The checked state of agreeCheckBox drives password visibility, not agreement.
        dataBinding.agreeCheckBox.setOnCheckedChangeListener { _, isChecked ->
            LoginHelper.setPasswordVisible(this, isChecked, dataBinding.passwordInput)
        }

        dataBinding.loginButton.setOnClickListener {
            AccountAnalytics.reportFullClick(
                ScreenName.EMAIL_REGISTER,
                "register",
                ruleViewModel.isAgreed
            )
            // Checks run in order and stop at the first failure: email format, then password, then
            // the agreement check, then requireAgreement. Only when all pass is the strength
            // request sent and the click report for that step made.
            if (LoginHelper.checkEmail(this, email)) {
                if (LoginHelper.checkPassword(this, password, false)) {
                    if (AccountSdkLoginUtil.checkAgreement(this, true)) {
                        ruleViewModel.requireAgreement(this) {
                            AccountApi2.reportPageClick(this@AccountSdkRegisterEmailActivity,SceneType.FULL_SCREEN,"8","2","C8A2L1S1")
                            loginViewModel.requestIsPasswordStrong(this, password)
                        }
                    }
                }
            }
        }

        // 输入框内容监听
        dataBinding.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                email = dataBinding.phoneInput.text.toString().trim { it <= ' ' }
                LoginHelper.setButtonEnabled(
                    !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password),
                    dataBinding.loginButton
                )
                // Clearing the email also clears a typed password. That setText fires the password
                // watcher, which sets password to "" and keeps the button disabled.
                if (TextUtils.isEmpty(email) && !TextUtils.isEmpty(
                        password
                    )
                ) {
                    dataBinding.passwordInput.setText("")
                }
            }
        })

        dataBinding.passwordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Mirrors the email watcher, so the button state always depends on both fields
            // whichever one changed last.
            override fun afterTextChanged(s: Editable) {
                password = dataBinding.passwordInput.text.toString().trim { it <= ' ' }
                LoginHelper.setButtonEnabled(
                    !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password),
                    dataBinding.loginButton
                )
            }
        })
        accessPage.setAgree(ruleViewModel.isAgreed)
        accessPage.setFirstPage(loginSession.firstPage)
        AccountAnalytics.reportAccountView(accessPage)
    }


    /**
     * Only request code 1000 with RESULT_OK continues registration; the token extra may be null
     * when data is absent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                loginViewModel.requestAccessToken(
                    this,
                    email,
                    password,
                    data?.getStringExtra("ResultToken"),
                    null
                )
            }
        } else if (resultCode == 101) {
            // For any other request code, result code 101 empties the email field, and its watcher
            // then disables the button and clears the password.
            dataBinding.phoneInput.setText("")
        }
    }

    /**
     * The system back key is reported as "key_back", unlike the "back" reported by the top-bar
     * button, with the same AccountApi2 click report.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AccountAnalytics.reportFullClick(ScreenName.EMAIL_REGISTER, "key_back", ruleViewModel.isAgreed)
        AccountApi2.reportPageClick(this@AccountSdkRegisterEmailActivity,SceneType.FULL_SCREEN,"8","2","C8A2L1S3")
    }


    companion object {
        fun start(context: Context, loginSession: LoginSession) {
            Intent(context, AccountSdkRegisterEmailActivity::class.java).apply {
                putExtra("login_session", loginSession)
                if (context !is Activity) {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(this)
            }
        }
    }
}
