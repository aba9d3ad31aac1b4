/*
 * Describes one account lookup, either by login method or by bind method, together with the string
 * resource ids its query page shows and the phone and account data it collects. It is Serializable
 * and goes into an Intent under "query_session" through serialize and deSerialize. The type chosen
 * at construction decides which resource ids the getters return and the verifyFrom value.
 */
package com.renvozo.library.account.util.login

import android.content.Intent
import com.renvozo.library.account.R
import java.io.Serializable

class QuerySession(val queryType: Int) : Serializable {
    var queryPageTitle = 0 //查询页标题
    private var queryPageHint = 0 //查询页 hint
    var queryPageBtnTitle = 0 //查询页按钮 title
    private var queryPageSwitchBtnTitle = 0//query页面切换方式文案

    var areaCode //国家和地区区号
            : String? = null
    var phone //手机号
            : String? = null
    var accountId //用户 ID
            : String? = null
    var accountName //用户昵称
            : String? = null

    companion object {
        private const val KEY = "query_session"
        const val TYPE_LOGIN_METHOD = 0 //登录方式查询
        const val TYPE_BIND_METHOD = 1 //绑定方式查询

        @JvmStatic
        fun deSerialize(intent: Intent): QuerySession? {
            return intent.getSerializableExtra(KEY) as QuerySession?
        }
    }

    /**
     * Only the bind type sets resource ids here. For TYPE_LOGIN_METHOD the title, hint, button and
     * switch ids stay 0.
     */
    init {
        if (queryType == TYPE_BIND_METHOD) {
            queryPageTitle = R.string.accountsdk_query_bind_method
            queryPageHint = R.string.accountsdk_please_input_bind_account_id
            queryPageBtnTitle = R.string.accountsdk_login_submit
            queryPageSwitchBtnTitle = R.string.accountsdk_account_bind_by_name
        }
    }

    /**
     * Chooses a prompt for a lookup by name or by ID. Any type other than TYPE_LOGIN_METHOD gets
     * the bind wording. For example, with TYPE_BIND_METHOD and accountNameQuery true, it returns
     * accountsdk_please_input_bind_account_name.
     */
    fun getQueryHint(accountNameQuery: Boolean): Int {
        return if (accountNameQuery) { //按昵称查询
            if (queryType == TYPE_LOGIN_METHOD) {
                R.string.accountsdk_please_input_account_name
            } else { //绑定方式查询
                R.string.accountsdk_please_input_bind_account_name
            }
        } else { //按 ID 查询
            if (queryType == TYPE_LOGIN_METHOD) { //登录方式查询
                R.string.accountsdk_please_input_account_id
            } else { //绑定方式查询
                R.string.accountsdk_please_input_bind_account_id
            }
        }
    }

    /**
     * Returns the label for switching to the other lookup mode, so a name lookup gets the by-ID
     * label and an ID lookup gets the by-name label.
     */
    fun getQueryPageSwitchBtnTitle(accountNameQuery: Boolean): Int {
        return if (accountNameQuery) { //按账号名查询，需要切换到按 ID 查询
            if (queryType == TYPE_LOGIN_METHOD) {
                R.string.accountsdk_account_query_by_id
            } else { //绑定方式查询
                R.string.accountsdk_account_bind_by_id
            }
        } else { //按 ID 查询，需要切换到按昵称查询
            if (queryType == TYPE_LOGIN_METHOD) { //登录方式查询
                R.string.accountsdk_account_query_by_name
            } else {
                R.string.accountsdk_account_bind_by_name
            }
        }
    }

    /**
     * TYPE_LOGIN_METHOD gives 4, and any other type gives 5.
     */
    val verifyFrom: Int
        get() = if (queryType == TYPE_LOGIN_METHOD) {
            4
        } else {
            5
        }

    fun serialize(intent: Intent) {
        intent.putExtra(KEY, this)
    }
}
