/*
 * Installs AppCrashHandler in the synchronous init step, after a debug log under the CrashJob tag;
 * the empty suspend override means nothing else runs for this job.
 */
package com.renvozo.chic.init

import com.renvozo.chic.app.MtApplication
import com.renvozo.chic.utils.AppCrashHandler
import com.renvozo.library.util.Debug.Debug

class CrashJob(application: MtApplication) : BaseInitJob("crash", application) {

    private val logTag = "CrashJob"

    override fun runInit(isMainProcess: Boolean, processName: String) {
        initCrash()
    }

    override suspend fun runSuspend(isMainProcess: Boolean, processName: String) {
    }

    private fun initCrash() {
        Debug.d(logTag, "CrashJob init")
        AppCrashHandler.installHandler()
    }
}
