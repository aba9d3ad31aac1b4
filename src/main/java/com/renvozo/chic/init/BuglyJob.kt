/*
 * Sets up Bugly crash reporting with the package name, the AppSwitches channel, a fixed version
 * string and a report delay. It then tags reports with a user id, a build tag and, when a build
 * number can be parsed, a build link.
 */
package com.renvozo.chic.init

import android.app.Application
import android.text.TextUtils
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.library.analytics.a
import com.renvozo.library.application.BaseApplication
import com.tencent.bugly.crashreport.CrashReport

class BuglyJob(application: Application) : BaseInitJob("bugly", application) {
    override fun runInit(isMainProcess: Boolean, processName: String) {
        initBugly()
    }

    private fun initBugly() {
        val strategy = CrashReport.UserStrategy(application)
        strategy.setAppPackageName(application.packageName)
        strategy.setAppChannel(AppSwitches.channel)
        strategy.setAppVersion("1.6.00")
        strategy.setAppReportDelay(20000)
        CrashReport.setAppChannel(application, strategy.appChannel)
        CrashReport.setIsDevelopmentDevice(application, false)

        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false, strategy)
        CrashReport.setUserId(a.a())
        // The tag gets "_test_" when the net environment is enabled and "_official_" otherwise,
        // and always ends with "release".
        val buildTag = "20240321151814_Build_796_develop_1.6.0" +
            (if (AppSwitches.isNetEnvironmentEnabled()) "_test_" else "_official_") +
            "release"
        CrashReport.putUserData(BaseApplication.getApplication(), "BuildTag", buildTag)
        // 配置构建页面链接
        val ciNumber = buildNumber
        // The link is added only when buildNumber parsed a non-empty value.
        if (!TextUtils.isEmpty(ciNumber)) {
            CrashReport.putUserData(BaseApplication.getApplication(), "BuildLink", "https://ci.example/build/app/number/$ciNumber")
        }
    }

    /**
     * Returns the text after the first "Build_": with the BUILD_VERSION shown, indexOf gives 15,
     * start becomes 21 and the result is "796". It returns an empty string when the marker is
     * missing or ends the string.
     */
    private val buildNumber: String
        get() {
            return if (!TextUtils.isEmpty(BUILD_VERSION) && BUILD_VERSION.contains("Build_")) {
                val start = BUILD_VERSION.indexOf("Build_") + 6

                if (start > 0 && start < BUILD_VERSION.length) {
                    BUILD_VERSION.substring(start)
                } else ""
            } else ""
        }

    companion object {
        private const val BUILD_VERSION = "20240321151814_Build_796"
    }
}
