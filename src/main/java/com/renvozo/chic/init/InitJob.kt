/*
 * Contract for one startup task: runInit is the blocking step, runSuspend the coroutine step, and
 * isLazy is a flag that defaults to false, which TeemoJob overrides to true.
 */
package com.renvozo.chic.init

import com.renvozo.library.mtsub.core.exception.UndefinedChannelException

interface InitJob {
    /**
     * 同步初始化
     */
    @Throws(
        UndefinedChannelException::class,
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class
    )
    fun runInit(isMainProcess: Boolean, processName: String)

    /**
     * 默认返回 false
     */
    fun isLazy(): Boolean {
        return false
    }

    /**
     * 挂起初始化
     */
    suspend fun runSuspend(isMainProcess: Boolean, processName: String)

}
