/*
 * Activity lifecycle listener that runs the first-activity initiator once, on the first
 * onActivityStarted. On every resume it asks PushSchemeActivity to finish a previous scheme. The
 * once flag lives in the companion, so all instances in the process share it.
 */
package com.renvozo.chic.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.renvozo.chic.app.MtApplication
import com.renvozo.chic.init.InitiatorHolder
import com.renvozo.chic.push.PushSchemeActivity

class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    companion object {
        private var firstStart = true
    }

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStarted(activity: Activity) {
        if (firstStart) {
            // The flag is cleared before initializing, so later starts never retry, even if no
            // application instance existed and nothing was launched.
            firstStart = false
            initDependencies()
        }
    }

    private fun initDependencies() {
        MtApplication.getInstance()?.run {
            InitiatorHolder.getFirstActivityInitiator(this, false).launch()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) {
        PushSchemeActivity.finishPreviousScheme(activity)
    }
}
