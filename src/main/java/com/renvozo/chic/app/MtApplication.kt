/*
 * Sets up behavior hooks and a launch channel in attachBaseContext, then in onCreate loads remote
 * resources and runs the startup initiator on the calling thread. The static instance is assigned
 * in attachBaseContext, which comes before onCreate, so StartupTask can find it. The companion
 * also works out the current process name and caches whether it is the main process in
 * AppSettings.
 */
package com.renvozo.chic.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.renvozo.behaviorhooks.HookConfig
import com.renvozo.behaviorhooks.HookManager
import com.renvozo.behaviorhooks.report.HookBuilder
import com.renvozo.chic.init.AppSettings
import com.renvozo.chic.init.InitiatorHolder
import com.renvozo.chic.launch.LaunchHelper
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import remote.app.RemoteApp

class MtApplication : BaseApplication() {

    /**
     * Printing is on, privacy is not agreed and reporting is off; any Throwable is swallowed, so
     * startup goes on without hooks.
     */
    private fun initHooks(context: Context?) {
        try {
            val builder = HookBuilder()
                    .setPrintEnable(true)
                    .setAgreePrivacy(false)
                    .setPrintQueryResult(true)
                    .setReportEnable(false)
            val config = HookConfig.Builder()
                    .enableMiit()
                    .amHooks()
                    .build()
            HookManager.initCustom(context, builder, config)
            // Reporting is turned off again on the builder the manager now holds.
            HookManager.getHookBuilder().setReportEnable(false)


        } catch (e: Throwable) {
        }

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Must come before onCreate, because StartupTask reads it through getInstance.
        instance = this
        initHooks(this)
        LaunchHelper.getLaunchHelper(true)?.setChannel("APP_CHIC_STARTUP")
    }

    override fun onCreate() {
        super.onCreate()

        RemoteApp.fromResources( BaseApplication.getApplication() )

        BaseApplication.setApplication( BaseApplication.getApplication() )

        // run() is called directly, so initialization blocks onCreate rather than running on
        // another thread.
        StartupTask().run()
    }

    private class StartupTask : Runnable {

        override fun run() {
            // Skips initialization silently when no instance has been set.
            val app = getInstance() ?: return

            InitiatorHolder.getStartupInitiator(app, false).initialize()
        }
    }

    companion object {

        private const val TAG = "MtApplication"

        private var instance: MtApplication? = null

        fun getInstance(): MtApplication? {
            return instance
        }

        private fun getProcessName(context: Context): String {

            var processName = ""
            // API 28 and later have a public call. Older versions reach
            // ActivityThread.currentProcessName by reflection, and because that method is static
            // it is invoked with a null receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application .getProcessName()
            } else {
                try {
                    val clazz = Class.forName("android.app.ActivityThread", false, Application::class.java.classLoader)
                    val method = clazz.getDeclaredMethod("currentProcessName", *arrayOfNulls<Class<*>>(0))
                    method.isAccessible = true
                    val result = method.invoke(null, *arrayOfNulls(0)) as? String
                    if (result != null) {
                        processName = result
                    } else {
                        // Throwing routes a null result into the same fallback as a reflection
                        // failure.
                        throw IllegalStateException("currentProcessName returned null")
                    }
                } catch (e: Throwable) {
                    Debug.p(TAG, e)

                    // The fallback scans running processes for this pid, and if none matches, the
                    // empty string is returned.
                    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    manager.runningAppProcesses?.forEach {
                        if (it.pid == android.os.Process.myPid()) {
                            processName = it.processName
                        }
                    }
                }
            }

            return processName
        }

        /**
         * 是否是主进程
         */
        fun isMainProcess(context: Context): Boolean {
            // Computes the result only while the channel is empty or testFlag is unset, storing
            // the process name in channel. An unknown name leaves testFlag true, so it counts as
            // the main process. A name such as "pkg:remote" differs from packageName "pkg" and
            // gives false.
            with(AppSettings) {
                if (TextUtils.isEmpty(channel) || testFlag == null) {
                    testFlag = true
                    channel = getProcessName(context)
                    if (channel.isNotEmpty()){
                        testFlag = channel == context.packageName
                    }

                    Debug.n(TAG, "currentProcessName = $channel")
                }

                return testFlag == true
            }
        }
    }
}
