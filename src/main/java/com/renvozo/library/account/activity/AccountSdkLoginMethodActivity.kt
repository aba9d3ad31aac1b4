/*
 * Lets the user type either a numeric account id or an account name and then opens the phone-input
 * screen with that value. `start` writes a `QuerySession` into the launch intent, and `onCreate`
 * reads it back; if it is missing, the screen closes before any view is wired. The session
 * supplies the title, button text, hint and switch label, and `accountNameMode` picks which hint
 * and label are shown. `doQuery` turns the typed value into an `AccountSdkVerifyPhoneDataBean`
 * keyed by the current mode.
 */
package com.renvozo.library.account.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.util.login.QuerySession
import com.renvozo.library.account.widget.AccountCustomButton
import com.renvozo.library.account.widget.AccountCustomTitleTextView
import com.renvozo.library.account.widget.AccountSdkClearEditText
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkLoginMethodActivity : BaseAccountSdkActivity() {

    /**
     * Assigned only in `onCreate`; the click listeners that read it are bound after that
     * assignment, so they never see it uninitialised.
     */
    private lateinit var querySession: QuerySession

    private lateinit var etQueryId: AccountSdkClearEditText
    private lateinit var btnSwitch: TextView

    //账号名查询模式开关，true:账号名查询模式
    private var accountNameMode: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_login_method_activity)

        // `return` inside `run` leaves `onCreate` itself, so after `finish()` no views or
        // listeners are set up.
        querySession = QuerySession.deSerialize(intent) ?: run {
            finish()
            return
        }

        val topBar = findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar)
        topBar.setOnBackClickListener { finish() }

        val tvTitle = findViewById<AccountCustomTitleTextView>(R.id.title_view)
        etQueryId = findViewById(R.id.et_query_id)
        etQueryId.requestFocus()
        val btnQuery = findViewById<AccountCustomButton>(R.id.btn_query)
        btnQuery.applyStyle(true)
        btnQuery.setOnClickListener { doQuery() }
        btnSwitch = findViewById(R.id.btn_switch)
        btnSwitch.setOnClickListener { switchQueryMode() }

        // A resource id of 0 means the session gives no override, and the text from the layout is
        // kept.
        if (querySession.queryPageTitle != 0) {
            tvTitle.setText(querySession.queryPageTitle)
        }
        if (querySession.queryPageBtnTitle != 0) {
            btnQuery.setText(querySession.queryPageBtnTitle)
        }
        etQueryId.setHint(querySession.getQueryHint(accountNameMode))
        btnSwitch.setText(querySession.getQueryPageSwitchBtnTitle(accountNameMode))
    }

    private fun doQuery() {
        val queryId: String = etQueryId.text.toString()
        // Empty input shows the current mode's hint as a toast and does not open the next screen.
        if (TextUtils.isEmpty(queryId)) {
            showFullScreenToast(getString(querySession.getQueryHint(accountNameMode)))
            return
        }

        val verifyPhoneDataBean = AccountSdkVerifyPhoneDataBean()
        verifyPhoneDataBean.from = querySession.verifyFrom
        // Only name mode also stores the value on `querySession`; in id mode the session's
        // `accountName` is left as it was, and only `accountId` is set on the bean.
        if (accountNameMode) {
            querySession.accountName = queryId
            verifyPhoneDataBean.accountName = queryId
        } else {
            verifyPhoneDataBean.accountId = queryId
        }
        AccountSdkInputPhoneActivity.start(this, verifyPhoneDataBean)
    }

    private fun switchQueryMode() {
        accountNameMode = !accountNameMode
        etQueryId.setHint(querySession.getQueryHint(accountNameMode))
        // Name mode gets a text keyboard and id mode a numeric one; clearing the field next keeps
        // a value typed for one mode from being submitted in the other.
        etQueryId.inputType = if (accountNameMode) InputType.TYPE_CLASS_TEXT else InputType.TYPE_CLASS_NUMBER
        etQueryId.setText("")
        etQueryId.setHint(querySession.getQueryHint(accountNameMode))
        btnSwitch.setText(querySession.getQueryPageSwitchBtnTitle(accountNameMode))
    }

    companion object {
        /**
         * 打开Sdk账号查询手机号界面
         *
         * @param context 上下文
         */
        fun start(context: Context, querySession: QuerySession) {
            val intent = Intent(context, AccountSdkLoginMethodActivity::class.java)
            // Starting an activity from a non-Activity context requires `FLAG_ACTIVITY_NEW_TASK`
            // on Android.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            querySession.serialize(intent)
            context.startActivity(intent)
        }

    }
}
