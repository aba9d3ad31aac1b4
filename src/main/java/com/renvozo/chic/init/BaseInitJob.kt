package com.renvozo.chic.init

import android.app.Application
import com.renvozo.library.mtsub.core.exception.UndefinedChannelException

/**
 * 抽象成基类实现接口
 * 默认的初始化任务
 */
abstract class BaseInitJob(
    name: String,
    val application: Application
) : InitJob {

    @Throws(
        UndefinedChannelException::class,
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class
    )
    override fun runInit(isMainProcess: Boolean, processName: String) {

    }

    /**
     * The default suspend step runs the background work, then the empty onFinished. Subclasses
     * that override runSuspend skip both.
     */
    override suspend fun runSuspend(isMainProcess: Boolean, processName: String) {
        doBGThreadJob(isMainProcess, processName)
        onFinished(true)
    }

    open suspend fun doBGThreadJob(isMainProcess: Boolean, processName: String?) {
    }

    fun onFinished(isMainProcess: Boolean) {

    }

    override fun isLazy(): Boolean {
        return super.isLazy()
    }

}
