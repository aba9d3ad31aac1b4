/*
 * Exposes read-only feature switches and debug options for the app, most of them backed by options
 * in AppLocalConfig. Most getters return a config value only while AppLocalConfig.isEnabled() is
 * true and otherwise fall back to a fixed default (false, "", 100 or 0); the new-user dialog,
 * effect, video ratio and subscribe values read their option index whatever the enabled state. The
 * channel is the only cached value, and it is fetched on first use. init must run before the
 * network environment is read, because it pushes the configured API environment into
 * ServerEnvironment.
 */
package com.renvozo.chic.appconfig

import android.content.Context
import com.renvozo.chic.net.ServerEnvironment
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleAppApi
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.eva.EvaHelper
import com.renvozo.library.util.locale.LanguageUtil

object AppSwitches {
    private var cachedChannel = ""

    // The build type of this build is "release"
    val isDebugBuild
        get() = "test" == "release" || "unkonw" == "release"

    val isEvaEnabled
        get() = AppLocalConfig.isEnabled()

    /**
     * Looks the channel up only while the cache is empty: EvaHelper comes first, and the
     * ModuleAppApi service is used only when EvaHelper returns null. If the lookup yields an empty
     * string, the next read queries again.
     */
    val channel
        get() = if (cachedChannel.isEmpty()) {
            val channel: String? = EvaHelper.getChannel(BaseApplication.getApplication())
            cachedChannel = channel ?: LotusServices.getService(ModuleAppApi::class.java).getChannel()
            cachedChannel
        } else {
            cachedChannel
        }

    val isGoogleChannel
        get() = "google" == channel

    val isEffectOn
        get() = AppLocalConfig.effect.getConfigOptionIndex() == 1

    val isOnlineAssetEnabled
        get() = if (AppLocalConfig.isEnabled()) AppLocalConfig.enable_online_asset.getConfigSwitch() else false

    /**
     * Returns the option text unchanged only when it parses as an Int; for example "123" gives
     * "123", while "12a" prints the stack trace and gives "". A disabled config or an empty option
     * also gives "".
     */
    val mockVirtualGid
        get() = if (AppLocalConfig.isEnabled()) {
            val configItem = AppLocalConfig.virtual_gid
            if (configItem.getConfigOption().isNotEmpty()) {
                try {
                    // The parsed value is discarded; the call only validates the text before it is
                    // returned.
                    Integer.parseInt(configItem.getConfigOption())
                    configItem.getConfigOption()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    ""
                }
            } else {
                ""
            }
        } else {
            ""
        }

    val isH5EnvironmentSwitchOn
        get() = if (AppLocalConfig.isEnabled()) AppLocalConfig.switch_h5_environment.getConfigSwitch() else false

    val isApiExceptionEnabled
        get() = if (AppLocalConfig.isEnabled()) AppLocalConfig.enable_api_throw_exception.getConfigSwitch() else false

    /**
     * Parses the option as an Int, so "80" gives 80; an empty option, a parse failure or a
     * disabled config gives 100.
     */
    val makeUpAlpha
        get() = if (AppLocalConfig.isEnabled()) {
            AppLocalConfig.make_up_alpha.let {
                if (it.getConfigOption().isNotEmpty()) {
                    try {
                        Integer.parseInt(it.getConfigOption())
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        100
                    }
                } else {
                    100
                }
            }
        } else {
            100
        }

    val isMakeUpAlphaEnabled
        get() = if (AppLocalConfig.isEnabled()) AppLocalConfig.use_config_make_up_alpha.getConfigSwitch() else false

    val isScreenShotPrevented
        get() = if (AppLocalConfig.isEnabled()) AppLocalConfig.close_prevent_screen_shot.getConfigSwitch() else false

    /**
     * Option index 3 turns on both type A and type B, index 1 only A and index 2 (next switch)
     * only B; any other index turns on neither.
     */
    val newUserDialogTypeA
        get() = AppLocalConfig.new_user_dialog.getConfigOptionIndex() == 1 || AppLocalConfig.new_user_dialog.getConfigOptionIndex() == 3

    val newUserDialogTypeB
        get() = AppLocalConfig.new_user_dialog.getConfigOptionIndex() == 2 || AppLocalConfig.new_user_dialog.getConfigOptionIndex() == 3

    val isCameraGuideEnabled
        get() = if (AppLocalConfig.isEnabled()) AppLocalConfig.enable_camera_guide.getConfigSwitch() else false

    val isSaveOriginalEnabled
        get() = if (AppLocalConfig.isEnabled()) AppLocalConfig.enable_save_original.getConfigSwitch() else false

    val videoThemeRatio
        get() = AppLocalConfig.videoThemeRatio.getConfigOptionIndex()

    val subscribeType
        get() = AppLocalConfig.subscribe.getConfigOptionIndex()

    fun isCameraUiDebug(): Boolean {
        return if (AppLocalConfig.isEnabled()) {
            AppLocalConfig.camera_ui_debug.getConfigSwitch()
        } else {
            false
        }
    }

    /**
     * The XML config is loaded before applyLanguage so that the language option reflects it; the
     * environment is applied on every call, debug or not.
     */
    fun init(context: Context) {
        if (isDebugBuild) {
            AppConfigDialog.loadConfigFromXml()
            applyLanguage()
        }
        applyEnvironment()
    }

    // Maps the configured language option to the app's language code
    private fun applyLanguage() {
        val language = AppLocalConfig.language.getConfigOptionIndex()
        // Indexes 1 to 4 each map to a fixed language code; index 0 or any other index leaves the
        // current language untouched.
        when (language) {
            1 -> LanguageUtil.setLanguage(BaseApplication.getApplication(), 3)
            2 -> LanguageUtil.setLanguage(BaseApplication.getApplication(), 5)
            3 -> LanguageUtil.setLanguage(BaseApplication.getApplication(), 2)
            4 -> LanguageUtil.setLanguage(BaseApplication.getApplication(), 1)
        }
    }

    private fun applyEnvironment() {
        val netEnv = AppLocalConfig.environment_api.getConfigOptionIndex()
        // The option index is passed through as the environment value unchanged.
        ServerEnvironment.INSTANCE.setEnv(netEnv)
    }

    fun initEva(context: Context) {
        EvaHelper.init(context)
    }

    val isCameraDumpEnabled
        get() = if (AppLocalConfig.isEnabled()) AppLocalConfig.enable_camera_dump.getConfigSwitch() else false

    /**
     * Reports 0 when the local config is disabled, even if ServerEnvironment holds another value.
     */
    val netEnvironment
        get() = if (AppLocalConfig.isEnabled()) ServerEnvironment.INSTANCE.getEnv() else 0

    /**
     * This and isNetEnvironmentFlag apply the same test: true only when netEnvironment is 1.
     */
    fun isNetEnvironmentEnabled(): Boolean {
        return netEnvironment == 1
    }

    fun isNetEnvironmentFlag(): Boolean {
        return netEnvironment == 1
    }
}
