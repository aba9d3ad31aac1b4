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
     * The default suspend step only calls the empty onFinished. Subclasses that override
     * runSuspend skip that call.
     */
    override suspend fun runSuspend(isMainProcess: Boolean, processName: String) {
        onFinished(true)
    }

    fun onFinished(isMainProcess: Boolean) {

    }

    override fun isLazy(): Boolean {
        return super.isLazy()
    }

}
