/*
 * Shows one kind of frequently asked questions, chosen by an int passed through the launching
 * Intent. launch stores the type under a file-private key. onCreate reads it back, takes the title
 * and list adapter from AccountSdkFAQViewModel, and makes the top bar's back button finish the
 * screen.
 */
package com.renvozo.library.account.activity.help

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.help.viewmodel.AccountSdkFAQViewModel
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkFAQActivity : BaseAccountSdkActivity() {
    /**
     * 展示常见问题
     */
    companion object FaqLauncher {
        fun launch(context: Context, faqType: Int) {
            val intent = Intent(context, AccountSdkFAQActivity::class.java)
            intent.putExtra(METUNIQUE_VIDEO, faqType)
            // Android needs NEW_TASK when starting an activity from a non-Activity context such as
            // the application, or startActivity fails.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    private val viewModel: AccountSdkFAQViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkFAQViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_faq)
        findViewById<AccountSdkNewTopBar>(R.id.account_sdk_new_top_bar).setOnBackClickListener {
            finish()
        }
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        val titleTv: TextView = findViewById(R.id.tv_faq_title)
        // A missing extra falls back to 1, the type the help center sends for its phone
        // verification code question.
        titleTv.setText(viewModel.getTitle(intent.getIntExtra(METUNIQUE_VIDEO, 1)))
        recyclerView.adapter = viewModel.getAdapter()
    }
}

/**
 * Shared key, so launch and onCreate must keep using this same constant.
 */
private const val METUNIQUE_VIDEO = "faq_type"
