/*
 * Lists the app's startup jobs and starts them. getTasks returns eleven jobs in a fixed order,
 * from LoadConfigJob to CrashJob, and initialize calls go with the main-process check and the
 * channel held in AppSettings.
 */
package com.renvozo.chic.init

import com.renvozo.chic.app.MtApplication
import com.renvozo.chic.subscribe.init.MTSubInitTask

class AppInitiator(private val application: MtApplication, isMainProcess: Boolean) :
    Initiator("App", application) {

    override fun getTag(): String = "AppInitiator"

    override fun getTasks(): Array<InitJob> = arrayOf(
        LoadConfigJob(application),
        NativeSoJob(application),
        BaseJob(application),
        TeemoJob(application),
        ApmJob(application),
        AccountJob(application),
        PushJob(application),
        CommonWebViewJob(application),
        BuglyJob(application),
        MTSubInitTask(application),
        CrashJob(application)
    )

    fun initialize() {
        // go receives whatever AppSettings.channel holds at this moment, so the channel has to be
        // assigned before initialize is called.
        go(MtApplication.isMainProcess(application), AppSettings.channel)
    }
}
