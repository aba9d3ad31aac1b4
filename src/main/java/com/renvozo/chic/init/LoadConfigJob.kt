/*
 * Loads AppSwitches in two parts: AppSwitches.init in the synchronous step and AppSwitches.initEva
 * in the suspend step, both with the application given to the constructor.
 */
package com.renvozo.chic.init

import android.app.Application
import com.renvozo.chic.appconfig.AppSwitches

class LoadConfigJob(mtApplication: Application) : BaseInitJob("LoadConfig", mtApplication) {
     private val mtApplication: Application

    init {
           this.mtApplication = mtApplication
      }

    override fun runInit(isMainProcess: Boolean, processName: String) {
            loadConfig()
    }

    override suspend fun runSuspend(isMainProcess: Boolean, processName: String) {
        AppSwitches.initEva(mtApplication)
    }

     private fun loadConfig(){
            AppSwitches.init(mtApplication)
      }




}
