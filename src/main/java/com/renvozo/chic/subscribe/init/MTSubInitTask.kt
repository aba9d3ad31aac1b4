/*
 * Registers the subscription helper at app startup. runInit initializes it with the application,
 * then runSuspend caches a movie and queries subscription info, in that order; neither step uses
 * the process flags.
 */
package com.renvozo.chic.subscribe.init

import com.renvozo.chic.init.BaseInitJob
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.library.application.BaseApplication

class MTSubInitTask(application: BaseApplication) :
    BaseInitJob("MTSub", application) {

    override fun runInit(isMainProcess: Boolean, processName: String) {
        MTSubHelper.init(application)
    }

    override suspend fun runSuspend(isMainProcess: Boolean, processName: String) {
        MTSubHelper.cacheMovie()
        MTSubHelper.queryMTSubInfo()
    }
}
