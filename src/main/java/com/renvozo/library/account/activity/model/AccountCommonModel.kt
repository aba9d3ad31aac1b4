/*
 * Builds account API requests for the given Application and returns either a handled result or an
 * unexecuted Retrofit Call. Each request starts from AccountHttpUtil.getCommonHttpParams(), adds
 * its own fields, and creates an AccountApi service for a host. The suspend methods run the call
 * inside handleHttpException and return an AccountApiResult. The methods that return a Call leave
 * execute or enqueue to the caller. checkDevicePassword is the only path that writes state: on
 * success it updates the history bean and AccountFeatureFlags on the main dispatcher and saves the
 * bean through HistoryBeanStore.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.google.gson.JsonObject
import com.renvozo.library.account.api.AccountApi
import com.renvozo.library.account.api.ApiServiceProvider
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountAuthBean
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean
import com.renvozo.library.account.bean.AccountSdkConfigBean
import com.renvozo.library.account.bean.AccountSdkFuzzyTokenBean
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.config.AccountFeatureFlags
import com.renvozo.library.account.http.AccountHttpUtil
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.sso.AccountSSOBean
import com.renvozo.library.account.sso.AccountSSOUtil
import com.renvozo.library.account.sso.PackageNameInfo
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AppInfoUtil
import com.renvozo.library.account.util.HistoryBeanStore
import com.renvozo.library.account.util.MaskUtil
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call

/**
 * 通用的model,请求一些通用的Api接口
 */
internal class AccountCommonModel(private val application: Application) {
    /**
     * Compares the server's device-password response with the stored history bean and then copies
     * the response into it. Returns true when avatar, screen name, login history or vip differ.
     * For example, stored vip false and response vip true with the rest equal gives true.
     */
    private fun judgeCheckDevicePasswordNeedRefreshView(
        userHistoryBean: AccountSdkUserHistoryBean,
        result: AccountApiResult<AccountSdkCheckDevicePwdBean.ResponseBean>
    ): Boolean {
        // Stays false when the response is null or not valid, so those cases never ask for a
        // refresh.
        var needRefreshView = false
        val data = result.response
        // With a null response nothing is changed or saved.
        if (data != null) {
            if (!data.isValid) { //未开通秒注
                // The invalid branch leaves the bean's fields as they are.
                AccountFeatureFlags.setValid(false)
            } else { //已开通秒注
                // Kotlin != uses equals, so two nulls count as equal and do not trigger a refresh.
                if (userHistoryBean.avatar != data.avatar
                    || userHistoryBean.screen_name != data.screenName
                    || userHistoryBean.loginHistory != data.loginHistory) {
                    needRefreshView = true
                }
                // vip is only compared when the other three fields match, so the result equals an
                // OR of all four comparisons.
                if (!needRefreshView) {
                    needRefreshView = userHistoryBean.vip != data.vip
                }
                AccountFeatureFlags.setValid(true)
                // The fields are copied only after the comparisons, so the comparisons see the old
                // stored values.
                userHistoryBean.vip = data.vip
                userHistoryBean.isRefreshVip = true
                userHistoryBean.loginHistory = data.loginHistory
                // An empty or null password from the server keeps the stored one, and its refresh
                // flag is left unchanged.
                if (!data.deviceLoginPwd.isNullOrEmpty()) {
                    userHistoryBean.devicePassword = data.deviceLoginPwd
                    userHistoryBean.isRefreshDevicePassword = true
                }
                userHistoryBean.screen_name = data.screenName
                userHistoryBean.avatar = data.avatar
            }
            // Runs for both valid and invalid responses, so an invalid response still saves the
            // unchanged bean.
            HistoryBeanStore.save(userHistoryBean)
        }
        return needRefreshView
    }

    /**
     * 后台逻辑
     *
     * @return 是否需要刷新界面
     */
    suspend fun checkDevicePassword(userHistoryBean: AccountSdkUserHistoryBean): Boolean {
        val paramsMap = AccountHttpUtil.getCommonHttpParams()
        // Sends the password currently held in the history bean for the server to check.
        paramsMap["device_login_pwd"] = userHistoryBean.devicePassword
        val accountApi = ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
        // The string is the label handleHttpException receives for this call.
        val result = handleHttpException(application, "AccountCommonModel#checkDevicePassword") { accountApi.checkDeviceLoginPwd(AppInfoUtil.getAppName(BaseApplication.getApplication()), paramsMap) }
        return if (result.isSuccess()) {
            // The history bean and flag are updated on Dispatchers.Main. A failed request returns
            // false and touches neither.
            withContext(Dispatchers.Main) { judgeCheckDevicePasswordNeedRefreshView(userHistoryBean, result) }
        } else false
    }

    /**
     * 获取离线sdk的配置信息
     */
    suspend fun getAppConfig(): AccountApiResult<AccountSdkConfigBean.Response> {
        val paramsMap = AccountHttpUtil.getCommonHttpParams()
        val platformList = AccountSdkFacade.getSupportedPlatforms()
        if (!platformList.contains(AccountSdkPlatform.HUAWEI)) {
            paramsMap["mobile_maker"] = AccountSdkPlatform.HUAWEI.value
        }
        val appId = AccountSdkFacade.getAppId()
        if (!appId.isNullOrEmpty()) {
            paramsMap["country_code"] = appId
        }
        // Created per call against the current API host.
        val accountService = ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
        return handleHttpException(application, "AccountCommonModel#requestCheckOffline") { accountService.getAppConfig(paramsMap) }
    }

    /**
     * 获取推荐的手机区号
     */
    suspend fun getAreaCode(): AccountApiResult<JsonObject> {
        // Sends only the common parameters.
        val commonParams = AccountHttpUtil.getCommonHttpParams()
        val accountService = ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
        return handleHttpException(application, "AccountCommonModel#getAreaCode") { accountService.suggestPhoneCountryCode(commonParams) }
    }

    /**
     * 获取当前用户信息
     */
    suspend fun getLoginUser(): AccountApiResult<AccountSdkLoginSuccessBean> {
        // Sends only the common parameters. The result is returned unchanged to the caller.
        val commonParams = AccountHttpUtil.getCommonHttpParams()
        val accountService = ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
        return handleHttpException(application, "AccountCommonModel#getLoginUser") { accountService.showCurrentUser(commonParams) }
    }

    /**
     * 获取当前设备存在的支持多账户的app的列表和token
     *
     * @return clientId 与 token 的映射，失败时为 null
     */
    suspend fun getSsoTokenList(): HashMap<String, String>? {
        // Asks the server for package names, then reads each package's SSO bean from the device.
        val commonParams = AccountHttpUtil.getCommonHttpParams()
        val accountService =
            ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
        val result = handleHttpException(application, "AccountCommonModel#getSsoTokenList") { accountService.getPackageNameList(commonParams) }
        // A failed request returns null.
        if (result.isSuccess()) {
            val response: PackageNameInfo? = result.response
            val packageNameList: List<String>? = response?.getPackageNames()
            // A missing response or an empty list also returns null. An empty map means the server
            // listed packages but none gave a usable entry.
            if (packageNameList.isNullOrEmpty()) {
                return null
            }
            val tokenList = HashMap<String, String>()
            for (packageName in packageNameList) {
                // 去除不必要的查询
                if (packageName == application.packageName) {
                    continue
                }
                // Packages without an SSO bean are skipped.
                val ssoBean: AccountSSOBean? = AccountSSOUtil.getSsoBean(packageName)
                if (ssoBean != null) {
                    AccountSdkLog.debug(
                        "getAccessTokenList => clientId:" + ssoBean.client_id
                    )
                    // The map key and value are the MaskUtil.mask outputs of client_id and
                    // access_token.
                    val clientId = MaskUtil.mask(ssoBean.client_id, false)
                    val token = MaskUtil.mask(ssoBean.access_token, false)
                    // Entries with an empty key are dropped. Two packages yielding the same key
                    // keep the later token.
                    if (!clientId.isNullOrEmpty() && clientId != AccountSdkFacade.getSessionToken()) {
                        tokenList[clientId] = token
                    }
                }
            }
            // May be empty.
            return tokenList
        }
        return null
    }

    /**
     * 在webjs-sso中获取用户的所有已登录账号的信息
     *
     * @return api 请求的结果
     */
    fun getAccountAuth(): Call<AccountApiResult<AccountAuthBean.ResponseBean>> {
        // Uses the host from AccountSdkAccessTokenManager.getEnvApiHost() rather than the current
        // API host.
        val commonParams = AccountHttpUtil.getCommonHttpParams()
        val accountAuthInfo = ApiServiceProvider.createService(
            AccountSdkAccessTokenManager.getEnvApiHost(),
            AccountApi::class.java
        )
            .getWebViewAuthList(commonParams)
        // The Call is not yet executed, so the caller must execute or enqueue it.
        return accountAuthInfo
    }

    /**
     * 验证access token 是否有效
     */
    fun verifyAccessToken(accessToken: String): Call<AccountApiResult<Any>> {
        // Sends the app name and the given token with the common parameters.
        val commonParams = AccountHttpUtil.getCommonHttpParams()
        val accountVerify = ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
            .logout(AppInfoUtil.getAppName(BaseApplication.getApplication()), accessToken, commonParams)
        // Returned unexecuted, so the caller runs it.
        return accountVerify
    }

    /**
     * 获取模糊的token
     */
    fun getFuzzyToken(): Call<AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean>> {
        // Uses the env API host, like getAccountAuth.
        val commonParams = AccountHttpUtil.getCommonHttpParams()
        val fuzzyTokenCall =
            ApiServiceProvider.createService(AccountSdkAccessTokenManager.getEnvApiHost(), AccountApi::class.java)
                .fetchAccessToken(commonParams)
        return fuzzyTokenCall
    }

    /**
     * 后台逻辑
     *
     * @return api 请求的结果
     */
    suspend fun requestSsoLogin(list: ArrayList<AccountSdkLoginSsoCheckBean.DataBean>): AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean> {
        // Duplicate client_id values collapse, and the last bean's token wins.
        val tokenList: MutableMap<String, String> = HashMap()
        for (bean in list) {
            tokenList[bean.client_id] = bean.access_token
        }
        return requestSsoLoginData(tokenList)
    }

    /**
     * 请求SSO数据
     *
     * @return api 请求的结果
     */
    suspend fun requestSsoLoginData(tokenList: Map<String, String>): AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean> {
        // The parameters are built inside the handleHttpException block, together with the
        // request.
        return handleHttpException(application, "AccountCommonModel#requestSsoLoginData") {
            // The whole map is sent as one JSON string under access_token_list.
            val jsonString = AccountSdkJsonUtil.toJson(tokenList)
            val map: HashMap<String, String> = AccountHttpUtil.getCommonHttpParams()
            map["access_token_list"] = jsonString
            val size = tokenList.size
            // max_num is the map's entry count. For example, two beans with the same client_id
            // from requestSsoLogin give "1".
            map["max_num"] = "$size"
            ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java) .checkSsoAccessToken(map)
        }
    }
}
