/*
 * Holds account SDK configuration state and refreshes it from the network. refreshConfiguration
 * fetches the app config on the main dispatcher and applies it. It then registers
 * AccountNetworkStateReceiver so that a failed fetch is retried when a network becomes available.
 * Once per language change, it also fills in and checks the device password of the last login
 * history. fetchAreaCode separately overwrites areaCode in the background.
 */
package com.renvozo.library.account.util

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.activity.model.SwitchAccountModel
import com.renvozo.library.account.config.AccountFeatureFlags
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.login.QuickLoginPhoneHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AccountSdkConfigurationUtil {

    /**
     * Starts as "86", but fetchAreaCode replaces it with whatever phone_cc holds, including null
     * when the response lacks it.
     */
    var areaCode: String? = "86"

    /**
     * Language the device-password check last ran for; a refresh with the same language skips that
     * part.
     */
    private var language = ""

    @JvmStatic
    fun fetchAreaCode(applicationContext: Application) {
        GlobalScope.launch {
            val model = AccountCommonModel(applicationContext)
            val areaCodeResult = model.getAreaCode()
            val phoneCc = areaCodeResult.response?.get("phone_cc")?.asString
            areaCode = phoneCc
        }
    }

    /**
     * 刷新配置，联网获取配置信息
     */
    @JvmStatic
    fun refreshConfiguration(context: Context) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.info("refreshConfiguration ...")
        }
        val application = context.applicationContext as Application
        GlobalScope.launch(Dispatchers.Main) {
            val model = AccountCommonModel(application)
            val result = model.getAppConfig()
            val isSuccess = result.isSuccess()
            if (isSuccess) {
                //网络可用，获取SDK配置
                val config = result.response
                config?.let {
                    AccountFeatureFlags.saveConfig(application, it)

                    // Collection permission follows the config only while a user is logged in.
                    if (AccountSdkFacade.isLogin()) {
                        AccountSdkFacade.setAllowCollect(it.allow_collect == 1)
                    }
                    if (0 == it.open_login_history) {
                        //不展示登录历史，需要把数据还原
                        HistoryBeanStore.clear()
                    }
                }
            }
            // Runs whether or not the fetch succeeded, and so does the registration below.
            QuickLoginPhoneHelper.preGetPhone(application, 0)
            AccountNetworkStateReceiver.register(
                application,
                !isSuccess
            )//通过标志位控制回调监听到网络状态变化时，是否要重新请求config接口（onAvailable会在网络变化时调用）
            val currentLanguage = AccountLanauageUtil.getAppContextLanguage()
            if (TextUtils.equals(language, currentLanguage)) {
                return@launch
            }
            // The language is stored before the password check, so a failed check is not retried
            // until the language changes.
            this@AccountSdkConfigurationUtil.language = currentLanguage
            val currentHistory = AccountSdkUserHistoryUtil.getLastLoginHistory()

            // Backfills a missing device password on the last history from the stored one before
            // checking it.
            if (currentHistory != null && TextUtils.isEmpty(currentHistory.devicePassword)) {
                val devicePassword = AccountSdkUserHistoryUtil.getDevicePassword()
                if (!TextUtils.isEmpty(devicePassword)) {
                    currentHistory.devicePassword = devicePassword
                    HistoryBeanStore.save(currentHistory)
                }
            }

            if (currentHistory == null || TextUtils.isEmpty(currentHistory.devicePassword)) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("checkDevicePassword invalid password")
                }
                return@launch
            }
            model.checkDevicePassword(currentHistory)

            // 刷新列表
            val switchModel = SwitchAccountModel(application)
            switchModel.getAvailableHistoryBeanList(false)
        }
    }
}
