/*
 * Holds one AppInitiator and one FirstActivityInitiator for the process and starts them: the
 * startup initiator's initialize is called at once, and the first-activity launch is posted 500 ms
 * later through MainThreadUtils.runDelayed.
 */
package com.renvozo.chic.init

import com.renvozo.chic.app.MtApplication
import com.renvozo.chic.utils.MainThreadUtils

object InitiatorHolder {

    private var startupInitiator: AppInitiator? = null

    private var firstActivityInitiator: FirstActivityInitiator? = null

    fun initAll(application: MtApplication,isMainProcess: Boolean) {
        getStartupInitiator(application, isMainProcess).initialize()

        MainThreadUtils.runDelayed(500){
            getFirstActivityInitiator(application, isMainProcess).launch()
        }

    }

    /**
     * Creates the initiator on the first call and caches it; later calls return the same instance
     * and ignore both arguments. getStartupInitiator works the same way.
     */
    fun getFirstActivityInitiator(application: MtApplication,isMainProcess: Boolean): FirstActivityInitiator {
        var initiator = firstActivityInitiator
        if (initiator == null) {
            initiator = FirstActivityInitiator(application, isMainProcess)
            firstActivityInitiator = initiator
        }
        return initiator
    }



    fun getStartupInitiator(application: MtApplication,isMainProcess: Boolean): AppInitiator {
        var initiator = startupInitiator
        if (initiator == null) {
            initiator = AppInitiator(application, isMainProcess)
            startupInitiator = initiator
        }
        return initiator
    }

}
