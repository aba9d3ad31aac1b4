/*
 * Shows the result of an account query: a message and a read-only list of login methods. `start`
 * puts an `AccountSdkLoginMethodBean` into the intent as a serializable extra, and `onCreate`
 * reads it back under the same key. If the bean is missing, the screen finishes. An empty response
 * message falls back to a default string, and each method becomes one disabled text row built by
 * the inner adapter.
 */
package com.renvozo.library.account.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * 账号查询结果列表界面
 *
 */
internal class AccountSdkQueryResultActivity : BaseAccountSdkActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_query_result_activity)
        val topBar = findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar)
        topBar.setOnBackClickListener { finish() }

        // The key must match the one used in `start`; a missing or null extra closes the screen
        // without showing anything.
        val loginMethodBean = intent.getSerializableExtra("login_method_bean") as AccountSdkLoginMethodBean? ?: run {
            finish()
            return
        }

        var msg = loginMethodBean.response.msg
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.accountsdk_query_result_msg)
        }
        val methodList = loginMethodBean.response.method_list

        val contentList = findViewById<ListView>(R.id.content_list)
        // With a null `method_list`, no adapter is set, so only the message is shown.
        methodList?.let {
            contentList.adapter = MethodListAdapter(it)
        }

        val tvMsg = findViewById<TextView>(R.id.tv_msg)
        tvMsg.text = msg
    }

    private inner class MethodListAdapter(private val methods: Array<AccountSdkLoginMethodBean.MethodBean>) : BaseAdapter() {

        override fun getCount(): Int {
            return methods.size
        }

        /**
         * Formats each method name and its content into one display string through a string
         * resource, for example one row per entry of `methods`.
         */
        override fun getItem(position: Int): String {
            return getString(R.string.accountsdk_query_result_item, methods[position].method, methods[position].content)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses a recycled row when the list offers one; `attachToRoot` is false because the
            // `ListView` adds the row itself.
            val view: View = convertView ?: LayoutInflater.from(this@AccountSdkQueryResultActivity).inflate(R.layout.accountsdk_query_result_item, parent, false)
            // Disabled rows make the list display-only, with no press state or selection.
            view.isEnabled = false
            // Text is set only when the inflated row root is a `TextView`; any other root is
            // returned unchanged.
            if (view is TextView) {
                view.text = getItem(position)
            }
            return view
        }

    }

    companion object {

        /**
         * 打开账号查询结果界面
         *
         * @param context 上下文
         */
        fun start(context: Context, loginMethodBean: AccountSdkLoginMethodBean) {
            val intent = Intent(context, AccountSdkQueryResultActivity::class.java)
            // Same rule as in `AccountSdkLoginMethodActivity.start`: a non-Activity context needs
            // a new task to launch the screen.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("login_method_bean", loginMethodBean)
            context.startActivity(intent)
        }
    }
}
