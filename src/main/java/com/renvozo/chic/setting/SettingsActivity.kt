/*
 * Settings screen that slides in from the bottom and back out the same way. startSettings stores
 * the parameters in a shared companion field before launching. While the screen lives, it keeps
 * immersive navigation mode, reports show and hide events, and holds its ActivityFinisher
 * registered from onCreate until onDestroy.
 */
package com.renvozo.chic.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.renvozo.chic.data.bean.setting.SettingParams
import com.renvozo.chic.empty.ActivityFinisher
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.setting.helper.SettingsReporter
import com.renvozo.chic.utils.NavigationBarUtils

class SettingsActivity: BaseActivity() {
    private val helper = ActivityFinisher(this)

    companion object {
        // This field is shared by every instance. Each startSettings call replaces it, even when
        // no activity ends up being launched.
        var settingParams = SettingParams()

        fun startSettings(activity: Activity?, params: SettingParams) {
            settingParams = params
            // The launch and the transition happen only when BaseActivity.isActivityAlive accepts
            // the caller.
            if (BaseActivity.isActivityAlive(activity)) {
                activity?.startActivity(Intent(activity, SettingsActivity::class.java))
                activity?.overridePendingTransition(R.anim.common_slide_in_from_bottom, R.anim.common_slide_out_to_bottom)
            }
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so this slide replaces the default exit animation.
        overridePendingTransition(R.anim.common_slide_in_from_bottom, R.anim.common_slide_out_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NavigationBarUtils.setImmersiveMode(this, true, false)
        setContentView(R.layout.settings_activity)
        helper.register()
    }

    override fun onDestroy() {
        super.onDestroy()
        helper.unregister()
    }

    override fun onResume() {
        super.onResume()
        // Show is reported on every resume, while hide is reported on stop, not on pause.
        SettingsReporter.INSTANCE.reportSettingsShow()
    }

    override fun onStop() {
        super.onStop()
        SettingsReporter.INSTANCE.reportSettingsHide()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Immersive mode is applied again each time the window regains focus, with the same
            // arguments as in onCreate.
            NavigationBarUtils.setImmersiveMode(this, true, false)
        }
    }
}
