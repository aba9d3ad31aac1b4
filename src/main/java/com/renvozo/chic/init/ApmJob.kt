/*
 * Starts the APM library: it passes the inverted mainland consent flag to a.h, calls a.f with the
 * application, then starts the launch helper if one is returned.
 */
package com.renvozo.chic.init

import com.renvozo.chic.launch.LaunchHelper
import com.renvozo.chic.privacy.PrivacyInfoHelper
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.optimus.apm.a

internal class ApmJob(application: BaseApplication) : BaseInitJob("Apm", application) {
    override fun runInit(isMainProcess: Boolean, processName: String) {
        a.h(!PrivacyInfoHelper.isMainlandConsentGiven())
        a.f(application)
        val launchHelper = LaunchHelper.getLaunchHelper(false)
        launchHelper?.start()
    }

    override fun isLazy(): Boolean = true

    companion object {
        /**
         * Repeats runInit's consent call so the flag can be refreshed after consent changes.
         */
        fun updatePrivacyState() {
            a.h(!PrivacyInfoHelper.isMainlandConsentGiven())
        }
    }
}
