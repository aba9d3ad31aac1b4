package com.renvozo.library.account.city.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean

/**
 * The list of calling codes a phone login may use; the picked one goes back to the login screen
 * as MOBILE_CODE_BEAN and stays the login screens' area code.
 */
class AccountSdkMobilePhoneCodeActivity : BaseAccountSdkActivity() {

    companion object {
        /** The calling code last picked here, without "+". */
        @JvmStatic
        var selectedAreaCode: String? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val codes = resources.getStringArray(R.array.accountsdk_mobile_codes).map {
            val (name, code) = it.split('|')
            AccountSdkMobileCodeBean(name, code)
        }
        val listView = ListView(this)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, codes.map { "${it.name}  +${it.code}" })
        listView.setOnItemClickListener { _, _, position, _ ->
            selectedAreaCode = codes[position].code
            setResult(RESULT_OK, Intent().putExtra("MOBILE_CODE_BEAN", codes[position]))
            finish()
        }
        setContentView(listView)
    }
}
