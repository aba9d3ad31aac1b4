// Compile stand-in for the excluded util/login/AccountSdkLoginSsoUtil.kt (it needs the account API): no sibling-app accounts.
package com.renvozo.library.account.util.login

import android.app.Application
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean

object AccountSdkLoginSsoUtil {
    /** The sibling app's account offered for login; none. */
    val currentBean: AccountSdkLoginSsoCheckBean.DataBean? = null

    fun getCurrentUid(): String? = null

    @JvmStatic
    fun getBeanList(isVip: Boolean): List<AccountSdkLoginSsoCheckBean.DataBean> = emptyList()

    fun isHasMatchedBeans(): Boolean = false

    fun setDataList(list: List<AccountSdkLoginSsoCheckBean.DataBean>) {
    }

    fun removeBean(bean: AccountSdkLoginSsoCheckBean.DataBean) {
    }

    @JvmStatic
    fun requestSsoLoginData(context: Application) {
    }
}
