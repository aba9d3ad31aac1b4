package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountPhoneViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.login.LoginHelper
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * 手机号密码登录页: the phone (with its area code) and the account's password log in, once the
 * user agreed to the rules.
 */
class AccountSdkLoginPhoneActivity : AccountSdkLoginBaseActivity<AccountPhoneViewModel>() {

    override val loginViewModelClass = AccountPhoneViewModel::class.java

    override fun getUiMode() = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getParcelableExtra<LoginSession>("login_session") == null) {
            finish()
            return
        }
        val ruleViewModel = ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java)
        ruleViewModel.setup(SceneType.FULL_SCREEN, getUiMode())
        setContentView(R.layout.accountsdk_login_phone_activity)
        val areaCode = findViewById<TextView>(R.id.tv_login_phone_areacode)
        val phone = findViewById<EditText>(R.id.et_login_phone_num)
        val password = findViewById<EditText>(R.id.et_login_phone_password)
        LoginHelper.initPhoneInput(this, areaCode.text.toString(), phone)
        findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar).apply {
            setTitle(R.string.account_title_password_login)
            setOnBackClickListener { finish() }
        }
        findViewById<CompoundButton>(R.id.iv_login_Phone_password).setOnCheckedChangeListener { _, isChecked ->
            LoginHelper.setPasswordVisible(this, isChecked, password)
        }
        supportFragmentManager.beginTransaction().add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment()).commit()
        findViewById<TextView>(R.id.btn_login).setOnClickListener {
            hideKeyboard()
            val cc = areaCode.text.toString().replace("+", "").trim()
            val number = phone.text.toString().trim()
            val pwd = password.text.toString().trim()
            if (LoginHelper.validatePhone(this, cc, number) && LoginHelper.checkPassword(this, pwd, true)) {
                ruleViewModel.requireAgreement(this) {
                    loginViewModel.login(this, cc, number, pwd, null, false)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginPhoneActivity::class.java)
            intent.putExtra("login_session", loginSession.clone(UI.FULL_SCREEN))
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
