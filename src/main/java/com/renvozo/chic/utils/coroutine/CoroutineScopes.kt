/*
 * Provides shared coroutine scopes for IO and download work, plus fresh main-thread scopes, all
 * sharing one exception handler. Each scope uses a SupervisorJob, so a failing child does not
 * cancel its siblings or the scope.
 */
package com.renvozo.chic.utils.coroutine

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.downloader.DownloadExecutor
import com.renvozo.library.util.Debug.Debug
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * 协程作用域
 */
object CoroutineScopes {

    /**
     * Uncaught exceptions from launch are logged only when the network-environment switch is on,
     * but the stack trace is always printed.
     */
    private val exceptionHandler: CoroutineExceptionHandler =
            object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    if (AppSwitches.isNetEnvironmentEnabled()) {
                        Debug.i("ExceptionHandler", "throwable:$exception")
                    }
                    exception.printStackTrace()
                }
            }

    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)

    /**
     * 下载专用线程
     */
    private val downloadScope = CoroutineScope(SupervisorJob() + DownloadExecutor.getThreadPool().asCoroutineDispatcher() + exceptionHandler)

    /**
     * 创建主线程作用域
     */
    @JvmStatic
    fun createMainScope(): CoroutineScope {
        // A new scope is built on each call, so the caller owns it and must cancel it itself; the
        // IO and download scopes are single shared instances.
        return CoroutineScope(SupervisorJob() + Dispatchers.Main + exceptionHandler)
    }

    /**
     * 获取下载作用域
     */
    @JvmStatic
    fun getDownloadScope(): CoroutineScope {
        return downloadScope
    }

    /**
     * 获取IO作用域
     */
    @JvmStatic
    fun getIoScope(): CoroutineScope {
        return ioScope
    }
}
