/*
 * Caches the SSO account list fetched from the server and derives from it the beans offered for
 * quick login. requestSsoLoginData clears the cache, then fetches on an IO coroutine and passes
 * the list to setDataList, which rebuilds matchedBeans, hasMatchedBeans and currentBean together;
 * findByUid, getBeanList and removeBean take the same class lock.
 */
package com.renvozo.library.account.util.login

import android.app.Application
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.sso.AccountSsoManager
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AccountSdkLoginSsoUtil {

    @JvmStatic
    fun findByUid(uid: String?): AccountSdkLoginSsoCheckBean.DataBean? {
        // Searches all of dataList, not only matchedBeans; returns null when the cache is unset or
        // no uid matches.
        synchronized(AccountSdkLoginSsoUtil::class.java) {
            return dataList?.firstOrNull {
                uid == it.uid
            }
        }
    }

    private var hasMatchedBeans = false

    val isHasMatchedBeans get() = hasMatchedBeans


    var currentBean: AccountSdkLoginSsoCheckBean.DataBean? = null
        private set

    private var clientIds: List<String> = emptyList()

    fun getCurrentUid(): String? {
        return currentBean?.uid
    }

    private var dataList: MutableList<AccountSdkLoginSsoCheckBean.DataBean>? = null

    private val matchedBeans = arrayListOf<AccountSdkLoginSsoCheckBean.DataBean>()

    @JvmStatic
    fun getBeanList(isVip: Boolean): List<AccountSdkLoginSsoCheckBean.DataBean> {
        synchronized(AccountSdkLoginSsoUtil::class.java) {
            // Non-VIP callers get a copy of matchedBeans; VIP callers get every isVip bean in
            // dataList, matched or not. Both are new lists, so a later rebuild does not change
            // what the caller holds.
            val data = if (!isVip) {
                ArrayList(matchedBeans)
            } else {
                ArrayList<AccountSdkLoginSsoCheckBean.DataBean>().also {
                    dataList?.forEach { bean ->
                        if (bean.isVip) {
                            it.add(bean)
                        }
                    }
                }
            }
            return data
        }
    }

    @JvmStatic
    fun requestSsoLoginData(context: Application) {
        // Clears the cache before the fetch starts, so an empty token map or a failed request
        // leaves it empty.
        setDataList(null)
        AccountSsoManager.init(BaseApplication.getApplication())
        GlobalScope.launch(Dispatchers.IO) {
            val model = AccountCommonModel(context)
            val ssoTokenMap = model.getSsoTokenList()
            if (ssoTokenMap.isNullOrEmpty()) {
                return@launch
            }
            val result = model.requestSsoLoginData(ssoTokenMap)
            if (result.isSuccess()) {
                result.response?.apply {
                    setDataList(access_token_list)
                }
            }

        }
    }

    fun removeBean(bean: AccountSdkLoginSsoCheckBean.DataBean?) {
        if (bean == null) {
            return
        }
        synchronized(AccountSdkLoginSsoUtil::class.java) {
            dataList?.also {
                // Re-enters setDataList under the lock already held, recomputing matchedBeans and
                // currentBean from the shortened list.
                if (it.remove(bean)) {
                    setDataList(it)
                }
            }

        }
    }

    fun setDataList(finalDataList: MutableList<AccountSdkLoginSsoCheckBean.DataBean>?) {
        synchronized(AccountSdkLoginSsoUtil::class.java) {
            matchedBeans.clear()
            this.dataList = finalDataList
            if (finalDataList.isNullOrEmpty()) {
                hasMatchedBeans = false
                currentBean = null
                return
            }

            // Orders matches by clientIds first, then by list position: with clientIds [a, b] and
            // beans [x(b), y(a)], matchedBeans becomes [y, x] and currentBean is y.
            clientIds.forEach { clientId ->
                finalDataList.forEach { dataBean ->
                    if (clientId == dataBean.client_id) {
                        matchedBeans.add(dataBean)
                    }
                }
            }
            hasMatchedBeans = matchedBeans.isNotEmpty()
            // If no bean matches a client id, every bean is offered and hasMatchedBeans stays
            // false; the list is non-empty here, so index 0 exists.
            if (!hasMatchedBeans) {
                matchedBeans.addAll(finalDataList)
            }
            currentBean = matchedBeans[0]
        }
    }
}
