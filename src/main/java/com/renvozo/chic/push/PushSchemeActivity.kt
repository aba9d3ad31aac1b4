/*
 * Receives push and scheme URIs and routes them each time it resumes. Without privacy consent it
 * hands over to SplashActivity. With consent it records the URI source, then opens the default
 * camera screen when the URI has no host or passes the URI to SchemeManager. A companion reference
 * keeps the latest resumed instance, so finishPreviousScheme can close it when another activity
 * resumes.
 */
package com.renvozo.chic.push

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.context.MTContext
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.scheme.SchemeManager
import com.renvozo.chic.scheme.SchemeSource
import com.renvozo.chic.startup.SplashActivity
import com.renvozo.chic.utils.NavigationBarUtils
import com.renvozo.chic.utils.prefs.PrivacyPrefs
import com.renvozo.library.util.Debug.Debug
import com.renvozo.pushkit.sdk.info.PushChannel
import com.renvozo.pushkit.sdk.info.PushInfo

class PushSchemeActivity : BaseActivity() {


    private fun routeIntent() {
        // If a splash is already in the stack, this activity stays and nothing is routed;
        // otherwise the splash is started and this activity finishes.
        if (!PrivacyPrefs.isUserPrivacyAgreement) {
            if (MTContext.hasActivity(SplashActivity::class.java)) {
                return
            }
            SplashActivity.start(this)
            finish()
            return
        }
        val intent: Intent? = intent
        val data: Uri? = intent?.data

        // Without a data URI nothing is routed, and this activity is not finished here.
        if (intent != null && data != null) {
            val uri = data.toString()
            val scheme = data.scheme
            val host = data.host
            val id = intent.getStringExtra("id")
            val channelInt = intent.getIntExtra("push_channel", -1)
            val pushChannel: PushChannel = PushChannel.getPushChannel(channelInt)
            val pushInfo = intent.getSerializableExtra("push_info") as PushInfo?
            val notificationId = intent.getIntExtra("PARAM_NOTIFICATION_ID", 0)
            SchemeSource.record(data)

            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s(
                    "PushSchemeActivity",
                    "localUri = ${uri} scheme = ${scheme} host = ${host}"
                )
            }

            try {
                // A URI with no host, such as a bare scheme, just opens the default camera screen.
                if (TextUtils.isEmpty(host)) {
                    //直接启动App
                    BaseCameraActivity.launchDefault(this)
                } else {
                    // Routing errors are logged and swallowed, so a bad URI leaves this activity
                    // open instead of crashing it.
                    SchemeManager.executeScheme(this, null, intent.data, -1, null)
                }

            } catch (ex: Exception) {
                Debug.k("PushSchemeActivity", ex)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NavigationBarUtils.setImmersive(this)
    }

    override fun onDestroy() {
        // The static reference is cleared only while it still points here, so a newer instance
        // that has already resumed stays tracked and a destroyed one is not kept.
        if (currentActivity === this) {
            currentActivity = null
        }
        super.onDestroy()
    }

    override fun onResume() {
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.n("PushSchemeActivity", "onResume")
        }
        try {
            // Routing runs on every resume, not in onCreate, so coming back to this activity
            // routes its intent again.
            currentActivity = this
            routeIntent()
            overridePendingTransition(R.anim.chic_alpha_enter, R.anim.chic_alpha_out)
        } catch (e: Exception) {
            Debug.j("PushSchemeActivity", "onResume exception.", e)
        }
        super.onResume()
    }

    companion object {
        /**
         * Holds only the latest instance; it is set on every resume and cleared when that instance is destroyed.
         */
        private var currentActivity: Activity? = null

        /**
         * 其他页面恢复时，关闭仍然存在的 PushSchemeActivity
         */
        fun finishPreviousScheme(resumeActivity: Activity) {
            // The tracked instance is finished only when the resuming activity is of another type.
            if (currentActivity != null && resumeActivity !is PushSchemeActivity) {
                currentActivity?.finish()
            }
        }
    }

}
