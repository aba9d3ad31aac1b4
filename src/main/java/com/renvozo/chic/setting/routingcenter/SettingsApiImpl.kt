/*
 * Handles the "MODULE_SETTINGS" proxy request by passing the caller's activity and params
 * unchanged to SettingsActivity.startSettings.
 */
package com.renvozo.chic.setting.routingcenter

import android.app.Activity
import androidx.annotation.Keep
import com.renvozo.chic.data.bean.setting.SettingParams
import com.renvozo.chic.routingcenter.ModuleSettingsApi
import com.renvozo.chic.setting.SettingsActivity
import com.renvozo.library.lotus.base.LotusProxy

@Keep
@LotusProxy("MODULE_SETTINGS")
class SettingsApiImpl : ModuleSettingsApi {
    override fun goSettingsActivity(activity: Activity?, params: SettingParams) {
        SettingsActivity.startSettings(activity, params)
    }
}
