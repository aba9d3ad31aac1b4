/*
 * Initiator for the first-activity stage, whose task list holds a single MaterialDBJob.
 */
package com.renvozo.chic.init

import com.renvozo.chic.app.MtApplication

class FirstActivityInitiator(private val mtApplication: MtApplication,
                             isMainProcess: Boolean): Initiator("FirstActivityInitiator",mtApplication) {
    fun launch() {
        // The main-process flag is worked out again from mtApplication here, and
        // AppSettings.channel is passed as the second argument of go.
        go(MtApplication.isMainProcess(mtApplication), AppSettings.channel)
    }

    override fun getTasks(): Array<InitJob> {
        return arrayListOf<InitJob>(
            MaterialDBJob(mtApplication)
        ).toTypedArray()
    }

    override fun getTag(): String {
       return "FirstActivityInitiator"
    }
}
