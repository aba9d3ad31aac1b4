/*
 * Runs the full-screen login by area code, phone number and password. start puts a session cloned
 * with UI.FULL_SCREEN into the intent. Once the base class has the session, onLoginSessionReady
 * fills the phone fields from it, wires the inputs and places the agreement fragment. The login
 * button stays disabled until both phone and password are non-empty. A tap checks both values,
 * asks for agreement to the rules and only then hands the trimmed values to the phone view model.
 * Tapping the area code opens a picker whose result, under request 17, replaces the code and sets
 * up the phone input again.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountPhoneViewModel
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.binding.LoginPhoneBinding
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.LoginHelper
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkClearEditText
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView
import com.renvozo.library.account.widget.InputLengthFilter

/**
 * The phone-and-password login: an area code, a phone and its password log in through
 * [AccountPhoneViewModel.login].
 */
class AccountSdkLoginPhoneActivity : BaseAccountLoginActivity<LoginPhoneBinding, AccountPhoneViewModel>(),
    View.OnClickListener {

    companion object {
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginPhoneActivity::class.java)
            intent.putExtra("login_session", loginSession.clone(UI.FULL_SCREEN))
            // A context that is not an Activity has no task to start into, so NEW_TASK is needed;
            // this assignment replaces any flags rather than adding to them.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun getUiMode(): Int = 5

    override val loginViewModelClass: Class<AccountPhoneViewModel> = AccountPhoneViewModel::class.java

    override val topBar: AccountSdkNewTopBar get() = dataBinding.topBar

    override val sloganView: AccountSloganView get() = dataBinding.sloganView

    override val loginBgView: ImageView get() = dataBinding.logoImage

    override fun getLayoutId(): Int = R.layout.accountsdk_login_phone_activity

    override fun onLoginSessionReady(loginSession: LoginSession) {
        // Like the other password forms, no screenshots while logging is off.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        // Unless accessPage reports the first page, the bar's title is set to the phone-password
        // login.
        if (!accessPage.isFirstPage()) {
            dataBinding.topBar.setTitle(R.string.accountsdk_title_phone_pwd_login)
        }
        AccountApi2.reportPageView(this, "3", loginSession.fromScene, "C3A1L1")
        // The prefill shows an area code of 44 as +44; an empty or missing code leaves the shown
        // text as it was.
        loginSession.phoneExtra?.let { extra ->
            extra.areaCode?.takeIf { it.isNotEmpty() }?.let { dataBinding.areaCodeText.text = "+$it" }
            dataBinding.phoneNumberInput.setText(extra.phoneNumber)
        }
        // Runs after the prefill so the phone input is set up for whichever area code is now
        // shown.
        LoginHelper.initPhoneInput(this, dataBinding.areaCodeText.text.toString(), dataBinding.phoneNumberInput)
        // Caps the password input at 16 characters through InputLengthFilter.
        dataBinding.passwordInput.filters = arrayOf<InputFilter>(InputLengthFilter(this, 16, true))
        dataBinding.passwordInput.transformationMethod = PasswordTransformationMethod()
        // agreeCheckBox holds the password toggle (iv_login_Phone_password): it shows or hides the password.
        dataBinding.agreeCheckBox.setOnCheckedChangeListener { _, isChecked ->
            LoginHelper.setPasswordVisible(this, isChecked, dataBinding.passwordInput)
        }
        dataBinding.topBar.setOnBackClickListener { finish() }
        dataBinding.areaCodeText.setOnClickListener(this)
        dataBinding.loginButton.setOnClickListener(this)
        // One watcher on both fields works out the button state from trimmed text, so fields
        // holding only spaces leave the button disabled.
        val watcher = object : AccountSdkClearEditText.TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                LoginHelper.setButtonEnabled(phone().isNotEmpty() && password().isNotEmpty(), dataBinding.loginButton)
            }
        }
        dataBinding.phoneNumberInput.addTextChangedListener(watcher)
        dataBinding.passwordInput.addTextChangedListener(watcher)
        // The prefill ran before the watchers were added, so the state is set here explicitly; it
        // stays disabled until a change in either field, even with a prefilled phone.
        LoginHelper.setButtonEnabled(false, dataBinding.loginButton)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment()).commit()
    }

    /**
     * Strips every plus sign the field displays: +44 gives 44.
     */
    private fun areaCode() = dataBinding.areaCodeText.text.toString().replace("+", "").trim()

    private fun phone() = dataBinding.phoneNumberInput.text.toString().trim()

    /**
     * Trimmed before the checks and the login, so leading or trailing spaces in the typed password
     * are not sent.
     */
    private fun password() = dataBinding.passwordInput.text.toString().trim()

    override fun onClick(v: View) {
        if (v.id == R.id.tv_login_phone_areacode) {
            startActivityForResult(Intent(this, AccountSdkMobilePhoneCodeActivity::class.java), 17)
        } else if (v.id == R.id.btn_login) {
            hideKeyboard()
            AccountApi2.reportPageClick(this, SceneType.FULL_SCREEN, "3", "2", "C3A2L1S1")
            // && stops at the first failure, so the password is not checked when the phone is
            // invalid, and the agreement prompt comes only after both pass.
            if (LoginHelper.validatePhone(this, areaCode(), phone()) && LoginHelper.checkPassword(this, password(), true)) {
                // The login runs only inside requireAgreement's callback, and the field values are
                // read again at that moment.
                ruleViewModel.requireAgreement(this) {
                    loginViewModel.login(this, areaCode(), phone(), password(), null, false)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 17 matches the picker request above; a cancelled pick, or a result without
        // MOBILE_CODE_BEAN, returns with nothing changed.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            val codeBean = data?.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean? ?: return
            dataBinding.areaCodeText.text = "+" + codeBean.code
            LoginHelper.initPhoneInput(this, codeBean.code, dataBinding.phoneNumberInput)
        }
    }
}
