/*
 * Collects an email verification code during registration and, once four characters are entered,
 * asks the view model to create the account with the registration token. The email, password and
 * token come from intent extras, and if any is null or empty the activity finishes before the
 * views are set up. A main-looper handler ticks the resend countdown label once per second, and it
 * restarts whenever the view model's countdown value changes. The resend label and the
 * not-received dialog both go through resendVerifyCode, and error text reaches the screen through
 * EmailErrorObserver.
 */
package com.renvozo.library.account.activity.verify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity
import com.renvozo.library.account.activity.viewmodel.AccountEmailRegisterViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkKeyboardUtil
import com.renvozo.library.account.util.ErrorDialogUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountDialog
import com.renvozo.library.account.widget.AccountSdkDialogContentGravity
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountHighLightTextView
import com.renvozo.library.account.widget.AccountVerifyCodeView

class AccountSdkVerifyEmailActivity : AccountSdkLoginBaseActivity<AccountEmailRegisterViewModel>(),
    View.OnClickListener, AccountVerifyCodeView.VerifyCodeCompleteListener {
    /**
     * These three fields are set only after the extras check in onCreate passes. When the check
     * fails, initViews never runs, so nothing reads them.
     */
    private lateinit var mEmail: String
    private lateinit var mPwd: String
    private lateinit var mRegisterToken: String

    private lateinit var accountSdkVerifyCode: AccountVerifyCodeView

    /**
     * Built lazily on first use and bound to the resend label of the layout set in onCreate.
     */
    private val mainThread: CountDownHandler by lazy {
        CountDownHandler(findViewById(R.id.tv_login_email_verify_time))
    }

    /**
     * Each message carries the seconds to show in arg1, and while that value is above 1 the
     * handler reposts itself with arg1 - 1 after 1000 ms. For example, arg1 = 3 shows 3 and then 2
     * a second later. When the value reaches 1, the label switches to the request-again text and
     * becomes clickable. Any value of 1 or less, such as 0, resets the label at once.
     */
    private class CountDownHandler(private val tvLoginTime: TextView) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val resources = tvLoginTime.context
            val nextTime = msg.arg1
            if (nextTime > 1) {
                tvLoginTime.text = resources.getString(R.string.accountsdk_count_down_seconds, nextTime)
                tvLoginTime.isClickable = false
                val nextMsg = obtainMessage(0)
                nextMsg.arg1 = nextTime - 1
                sendMessageDelayed(nextMsg, 1000)
            } else {
                tvLoginTime.text = resources.getString(R.string.accountsdk_login_request_again)
                tvLoginTime.isClickable = true
            }
        }
    }

    companion object {
        /**
         * Opens this screen for a result with request code 101. The left button of the
         * not-received dialog also sets result 101 before finishing.
         */
        fun start(act: Activity, email: String, pwd: String, token: String) {
            act.startActivityForResult(
                Intent(act, AccountSdkVerifyEmailActivity::class.java).apply {
                    putExtra("email", email)
                    putExtra("pwd", pwd)
                    putExtra("token", token)
                },
                101
            )
        }
    }

    override fun getUiMode(): Int {
        return 1
    }

    override fun getFinishCode(): Int {
        return 8
    }

    override val loginViewModelClass: Class<AccountEmailRegisterViewModel> = AccountEmailRegisterViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sceneType = SceneType.FULL_SCREEN
        AccountApi2.reportPageClick(this, sceneType, "8", "1", "C8A1L2")
        setContentView(R.layout.accountsdk_login_verify_email_activity)
        intent.run {
            val email = getStringExtra("email")
            val pwd = getStringExtra("pwd")
            val token = getStringExtra("token")

            // Returning here ends onCreate early, which skips initViews and the page-view report.
            if (email.isNullOrEmpty() || pwd.isNullOrEmpty() || token.isNullOrEmpty()) {
                finish()
                return
            }
            this@AccountSdkVerifyEmailActivity.mEmail = email
            this@AccountSdkVerifyEmailActivity.mPwd = pwd
            this@AccountSdkVerifyEmailActivity.mRegisterToken = token
        }
        initViews()

        AccountAnalytics.reportAccountView(AccountAccessPage(sceneType, ScreenName.EMAIL_VERIFY))
    }

    fun initViews() {
        accountSdkVerifyCode = findViewById(R.id.account_verify_code_view)
        val tvSubTitle = findViewById<TextView>(R.id.tv_sub_title)
        val tvErrorHint = findViewById<TextView>(R.id.tv_error_hint)
        val tvEmailError = findViewById<AccountHighLightTextView>(R.id.tv_email_error)
        val timeCountdown = findViewById<TextView>(R.id.tv_login_email_verify_time)
        val topBar = findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar)

        tvSubTitle.text = getString(R.string.accountsdk_verification_email_sent_to_email, mEmail)
        topBar.setOnBackClickListener {
            AccountAnalytics.reportFullClick(screenName = ScreenName.EMAIL_VERIFY, elementName = "back")
            AccountApi2.reportPageClick(this, SceneType.FULL_SCREEN, "8", "2", "C8A2L2S4")
            finish()
        }
        timeCountdown.setOnClickListener(this)
        tvEmailError.setOnClickListener(this)

        accountSdkVerifyCode.setOnVerifyCodeCompleteLister(this)

        // Each countdown change removes the pending tick before posting a new one, so only one
        // tick chain is ever queued. The Long value is narrowed to Int to fit arg1.
        loginViewModel.countdown.observe(this, Observer {
            mainThread.removeMessages(0)
            val msg = mainThread.obtainMessage(0)
            msg.arg1 = it.toInt()
            mainThread.sendMessage(msg)
        })
        loginViewModel.errorMessage.observe(this, EmailErrorObserver(tvErrorHint))
    }

    /**
     * Does nothing unless checkLoginCondition passes. Otherwise it clears the entered code before
     * requesting a new one, and passes keyboard callbacks so the request flow can hide or show the
     * keyboard for the code field.
     */
    fun resendVerifyCode() {
        if (AccountSdkLoginUtil.checkLoginCondition(this, true)) {
            AccountApi2.reportPageClick(this, SceneType.FULL_SCREEN, "8", "2", "C8A2L2S2")
            accountSdkVerifyCode.editText.setText("")
            loginViewModel.requestEmailVerifyCode(
                this,
                mEmail,
                mPwd,
                mRegisterToken,
                null,
                false,
                object : ErrorDialogUtil.OnKeyboardCallback {
                    override fun onKeyboardHide() {
                        AccountSdkKeyboardUtil.hideKeyboard(this@AccountSdkVerifyEmailActivity)
                    }

                    override fun onKeyboardShow() {
                        AccountSdkKeyboardUtil.showKeyboard(this@AccountSdkVerifyEmailActivity, accountSdkVerifyCode.editText)
                    }
                })
        }
    }

    /**
     * The hardware back is reported after the default handling runs, with the same page-click code
     * that the top-bar back uses.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AccountAnalytics.reportFullClick(screenName = ScreenName.EMAIL_VERIFY, elementName = "key_back")
        AccountApi2.reportPageClick(this, SceneType.FULL_SCREEN, "8", "2", "C8A2L2S4")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_login_email_verify_time -> {
                AccountAnalytics.reportFullClick(screenName = ScreenName.EMAIL_VERIFY, elementName = "reget")
                resendVerifyCode()
            }
            R.id.tv_email_error -> {
                AccountAnalytics.reportFullClick(screenName = ScreenName.EMAIL_VERIFY, elementName = "no_email")
                AccountApi2.reportPageClick(this, SceneType.FULL_SCREEN, "8", "2", "C8A2L2S5")
                // Setting 0 makes the observer drop the pending tick and reset the label to the
                // clickable request-again state before the dialog opens.
                loginViewModel.countdown.value = 0L
                showEmailNotReceivedDialog()
            }
        }
    }

    override fun onComplete(verifyCode: String) {
        // Codes of any other length are ignored, so account creation starts only for exactly four
        // characters and only if checkLoginCondition passes.
        if (verifyCode.length == 4) {
            AccountApi2.reportPageClick(this, SceneType.FULL_SCREEN, "8", "2", "C8A2L2S3")
            AccountAnalytics.reportFullClick(screenName = ScreenName.EMAIL_VERIFY, elementName = "auto_login")
            if (AccountSdkLoginUtil.checkLoginCondition(this, true)) {
                loginViewModel.createAccount(this, mRegisterToken, verifyCode)
            }
        }
    }

    /**
     * The right button resends the code, the left button ends the screen with result 101, and the
     * cancel action does nothing.
     */
    private fun showEmailNotReceivedDialog() {
        val emailNotReceivedDialog = AccountDialog.Builder(this, AccountSdkDialogContentGravity.LEFT).apply {
            setCancelable(false)
            setTitle(getString(R.string.accountsdk_login_email_not_get))
            setContent(activity.resources.getString(R.string.accountsdk_login_email_not_get_content))
            setLeftButton(activity.resources.getString(R.string.accountsdk_login_email_not_get_cancel))
            setRightButton(activity.resources.getString(R.string.accountsdk_login_request_again))
            setCancelText(activity.resources.getString(R.string.accountsdk_cancel))
            setCancelableOnTouch(true)
            setListener(object : AccountDialog.CommonDialogListener {
                override fun onCancelClick() {
                }

                override fun onRightClick() {
                    resendVerifyCode()
                }

                override fun onLeftClick() {
                    setResult(101)
                    finish()
                }
            })
        }.build()
        emailNotReceivedDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending tick so the handler stops posting updates to the label once the
        // activity is destroyed.
        mainThread.removeMessages(0)
    }
}
