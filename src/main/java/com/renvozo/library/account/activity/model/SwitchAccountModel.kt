/*
 * Builds the list of saved login-history accounts that can be offered for switching, by asking the
 * server which stored device passwords are still valid. getAvailableHistoryBeanList reads the
 * local history, sends every stored device password in one signed request, and matches the reply
 * back to beans through a map keyed by password, with parseResponseBeanList turning the response
 * into beans. Matched beans get fresh vip, login-history and profile data and are saved when their
 * profile or enabled flag changed; unmatched enabled beans other than the current user are
 * disabled and saved. getAvailableHistoryBeanList is a suspend function and must run in a
 * coroutine.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.google.gson.JsonElement
import com.renvozo.library.account.api.AccountApi
import com.renvozo.library.account.api.ApiServiceProvider
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.http.AccountHttpUtil
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil
import com.renvozo.library.account.util.AccountSdkUserInfoUtil
import com.renvozo.library.account.util.HistoryBeanStore

internal class SwitchAccountModel(private val application: Application) {

    suspend fun getAvailableHistoryBeanList(
        vipEnable: Boolean
    ): ArrayList<AccountSdkUserHistoryBean>? {
        val history = AccountSdkUserHistoryUtil.getUserHistoryList()
        // An empty or missing history returns null, while a failed request returns an empty or
        // current-user-only list, so callers can tell the two apart.
        if (history.isNullOrEmpty()) {
            return null
        }
        val currentUid = AccountSdkFacade.getUid()
        val currentHistoryBeanMap = HashMap<String, AccountSdkUserHistoryBean>()
        // Holds every uid, including those without a password, and is only used for the debug log.
        val deviceLoginPwdUids: MutableList<String> = ArrayList()
        val devicePasswordEntities: MutableList<String> = ArrayList()
        history.forEach { bean ->
            deviceLoginPwdUids.add(bean.uid)
            val password = bean.getDevicePassword( false)
            // Beans without a device password are never sent or mapped, so they are neither
            // refreshed nor disabled below; they still appear in the result if already enabled.
            if (password.isNullOrEmpty()) return@forEach
            // If two beans share a password, the later one takes the map slot, while the password
            // is sent twice.
            currentHistoryBeanMap[password] = bean
            devicePasswordEntities.add(password)
        }
        val apiService =
            ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
        val url: String = AccountSdkFacade.getCurrentApiHost() + "/common/check_device_login_pwd_list"
        val params = AccountHttpUtil.getCommonHttpParams()
        val serverCheckDevicePwdJson = AccountSdkJsonUtil.toJson(devicePasswordEntities)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("checkDevicePassword uid $deviceLoginPwdUids, $serverCheckDevicePwdJson")
        }
        params["device_login_pwd"] = serverCheckDevicePwdJson
        val headerParam = AccountSdkFacade.getAccessToken()
        // Runs after device_login_pwd is added, so signRequest receives the final parameter map.
        AccountHttpUtil.signRequest(url, headerParam, params, true)
        val result =
            handleHttpException(application, "SwitchAccountModel#getAvailableHistoryBeanList") {
                apiService.checkDeviceLoginPwdList(headerParam, params)
            }
        val availableHistoryBeanList = ArrayList<AccountSdkUserHistoryBean>()
        if (result.isSuccess()) {
            parseResponseBeanList(
                result.response
            )?.forEach { response ->
                val bean = currentHistoryBeanMap.remove(response.deviceLoginPwd)
                if (bean != null) {
                    bean.vip = response.vip
                    bean.isRefreshVip = true
                    bean.loginHistory = response.loginHistory
                    bean.loginMethodList = response.loginMethodList
                    // Only a changed screen name or avatar, or a disabled bean, triggers a save;
                    // vip and login-history updates alone are not persisted here.
                    if (bean.screen_name != response.screenName ||
                        bean.avatar != response.avatar ||
                        !bean.isEnabled
                    ) {
                        bean.screen_name = response.screenName
                        bean.avatar = response.avatar
                        bean.isEnabled = true
                        // The signed-in user's stored profile is kept in step with the refreshed
                        // history entry.
                        if (bean.uid == currentUid) {
                            AccountSdkUserInfoUtil
                                .updateScreenNameAndAvatar(response.screenName, response.avatar)
                        }
                        HistoryBeanStore.save(bean)
                    }
                }
            }
            currentHistoryBeanMap.forEach {
                // The current user is never disabled, even when the server did not return its
                // password.
                if (it.value.isEnabled && it.value.uid != currentUid) {
                    it.value.isEnabled = false
                    HistoryBeanStore.save(it.value)
                }
            }
            history.forEach {
                // The current user is always kept; others need to be enabled and, when vipEnable
                // is true, vip. Example: vipEnable true, enabled non-vip bean of another uid,
                // excluded.
                if (it.uid == currentUid || (it.isEnabled && (!vipEnable || it.isVip))) {
                    availableHistoryBeanList.add(it)
                }
            }
        } else {
            // A failure with a meta code of zero or above falls through and returns an empty list.
            if (result.getMeta().code < 0) {
                // 请求失败且错误码小于0时，只取当前用户
                history.forEach {
                    if (it.uid == currentUid) {
                        availableHistoryBeanList.add(it)
                    }
                }
            }
        }
        return availableHistoryBeanList
    }

    fun parseResponseBeanList(jsonElement: JsonElement?): List<AccountSdkCheckDevicePwdBean.ResponseBean>? {
        if (jsonElement == null) {
            return null
        }
        // Accepts either a JSON array or a single object, wrapping the single object in a
        // one-element list; a null parse result gives null.
        val result = if (jsonElement.isJsonArray) {
            AccountSdkJsonUtil.fromJsonToList<AccountSdkCheckDevicePwdBean.ResponseBean>(
                jsonElement.toString(),
                AccountSdkCheckDevicePwdBean.ResponseBean::class.java
            )
        } else {
            val bean: AccountSdkCheckDevicePwdBean.ResponseBean? =
                AccountSdkJsonUtil.fromJson(jsonElement.toString(), AccountSdkCheckDevicePwdBean.ResponseBean::class.java)
            if (bean != null) listOf(bean) else null
        }
        return result
    }
}
