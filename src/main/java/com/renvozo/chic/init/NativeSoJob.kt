/*
 * Hands the application to MtSecret, MTCryptConfig and MTMediaPlayer in the synchronous step,
 * after two calls on c.g.d.a, and creates an MTAiEngineNativeBase in the suspend step.
 */
package com.renvozo.chic.init

import com.renvozo.chic.app.MtApplication
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.library.application.BaseApplication
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase
import com.renvozo.mtplayer.MTMediaPlayer
import com.renvozo.secret.MTCryptConfig
import com.renvozo.secret.MtSecret

class NativeSoJob(application: MtApplication) : BaseInitJob("nativeSo", application) {

    override fun runInit(isMainProcess: Boolean, processName: String) {

        c.g.d.a.b(AppSwitches.isNetEnvironmentFlag());
        c.g.d.a.d(application);
        MtSecret.setApplicationContext(application)
        MTCryptConfig.init(BaseApplication.getApplication())

        MTMediaPlayer.setContext(BaseApplication.getApplication())

    }

    override suspend fun runSuspend(isMainProcess: Boolean, processName: String) {
        //加载Native的so库
        MTAiEngineNativeBase()
    }

}
