/*
 * Opens the account help center with two lists built by AccountSdkHelpCenterViewModel: quick tools
 * and FAQ entries. Either launcher passes a "from" value, plus an optional email or an area code
 * and phone number. onCreate registers a click listener with the view model, asks it to load
 * modules for that "from" value, then attaches its two adapters. Each click arrives as the string
 * resource id of the tapped module and routes to login or bind method lookup, logoff results,
 * forgot password, or one of three FAQ types.
 */
package com.renvozo.library.account.activity.help

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkLoginMethodActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.help.viewmodel.AccountSdkHelpCenterViewModel
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.QuerySession
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkHelpCenterActivity : BaseAccountSdkActivity() {
    /**
     * 启动帮助中心界面
     */
    companion object HelpCenterLauncher {
        /**
         * With email left null, the extra reads back as null, so forgot password starts without an
         * email.
         */
        fun launch(context: Context, from: Int, email: String? = null) {
            val intent = Intent(context, AccountSdkHelpCenterActivity::class.java)
            intent.putExtra("from", from)
            intent.putExtra("email", email)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        /**
         * Sets no email extra, so this path supplies a phone number but never an email.
         */
        fun launchWithPhone(context: Context, from: Int, areaCode: String, phoneNumber: String) {
            val intent = Intent(context, AccountSdkHelpCenterActivity::class.java)
            intent.putExtra("from", from)
            intent.putExtra("areaCode", areaCode)
            intent.putExtra("phoneNumber", phoneNumber)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    private val viewModel: AccountSdkHelpCenterViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkHelpCenterViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_help_center_activity)
        val toolsRv: RecyclerView = findViewById(R.id.rv_quick_tools)
        val faqRv: RecyclerView = findViewById(R.id.rv_faq)
        findViewById<AccountSdkNewTopBar>(R.id.account_sdk_new_top_bar).setOnBackClickListener {
            finish()
        }
        val email = intent?.getStringExtra("email") // 为空表示没有邮箱
        val areaCode = intent?.getStringExtra("areaCode") // 为空表示没有手机号
        val phoneNumber = intent?.getStringExtra("phoneNumber") //忘记密码的时候，需要传入手机号/邮箱号
        // Set before loadModules and before the adapters are attached.
        viewModel.setOnModuleClickListener(object : AccountSdkHelpCenterViewModel.OnModuleClickListener {
            override fun onModuleClick(module: Int) {
                // Module ids are string resource ids, matched against the labels the view model
                // used; any id not listed here does nothing.
                when (module) {
                    // Login and bind lookups share one screen and differ only in the QuerySession
                    // value, 0 for login and 1 for bind.
                    R.string.accountsdk_query_login_method -> AccountSdkLoginMethodActivity.start(this@AccountSdkHelpCenterActivity, QuerySession(0))
                    R.string.accountsdk_query_bind_method -> AccountSdkLoginMethodActivity.start(this@AccountSdkHelpCenterActivity, QuerySession(1))
                    R.string.account_sdk_query_logout_results -> AccountSdkLogoffResultActivity.start(this@AccountSdkHelpCenterActivity)
                    R.string.accountsdk_login_forget_password -> {
                        prepareJump()
                        // Passes whatever the launcher supplied; values that were never set arrive
                        // as null.
                        AccountSdkLoginUtil.startForgetPassword(this@AccountSdkHelpCenterActivity, window.decorView, areaCode, phoneNumber, email)
                    }
                    // FAQ types 1, 2 and 3 map to the phone code, email code and
                    // already-registered questions, matching the titles AccountSdkFAQActivity
                    // resolves.
                    R.string.account_sdk_no_mobile_phone_verification_code_received -> AccountSdkFAQActivity.launch(this@AccountSdkHelpCenterActivity, 1)
                    R.string.account_sdk_no_email_verification_code_received -> AccountSdkFAQActivity.launch(this@AccountSdkHelpCenterActivity, 2)
                    R.string.account_sdk_phone_or_email_is_registered -> AccountSdkFAQActivity.launch(
                        this@AccountSdkHelpCenterActivity,
                        3
                    )
                }
            }
        })
        // A missing "from" extra falls back to 1.
        viewModel.loadModules(intent.getIntExtra("from", 1))
        faqRv.adapter = viewModel.getFaqAdapter()
        toolsRv.adapter = viewModel.getQuickToolsAdapter()
        // The divider goes on the FAQ list only; if the drawable lookup returns null, the
        // decoration keeps its default divider.
        val decoration = DividerItemDecoration(this, RecyclerView.VERTICAL)
        val drawable = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.accountsdk_faq_list_divider)
        drawable?.let {
            decoration.setDrawable(drawable)
        }
        faqRv.addItemDecoration(decoration)
    }
}
