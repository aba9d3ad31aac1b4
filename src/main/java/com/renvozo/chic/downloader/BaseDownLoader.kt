/*
 * Tracks file downloads by each Downloadable's unique key and reports their lifecycle to
 * registered listeners on the main thread. A request is registered in downloadingEntities and
 * announced as waiting. A coroutine in the download scope then runs downloadInternal, which calls
 * HttpDownloader with a DownLoadCallback that marks the entity connected and throttles progress
 * posts. When the HTTP call returns, whether the key is still in downloadingEntities decides if
 * the run was cancelled; otherwise the result string selects success, optional verification, or
 * failure. The entity's downloadState is set to 5 while queued, 2 once connected, 1 on success and
 * 0 after failure or cancel.
 */
package com.renvozo.chic.downloader

import android.text.TextUtils
import android.util.Log
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.net.callback.DownloadListener as HttpDownloadCallback
import com.renvozo.chic.net.download.HttpDownloader
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.utils.ValueUtils
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.library.util.Debug.Debug
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Ob lets a subclass register a narrower listener type, while all dispatch here goes through the
 * DownloadListener callbacks.
 */
open class BaseDownLoader<Ob : DownloadListener> {
    /**
     * A copy-on-write list, so a dispatch loop iterates a snapshot even if addListener runs at the
     * same time.
     */
    protected val listeners = CopyOnWriteArrayList<Ob>()
    protected val listenerLock = Any()
    /**
     * A key is present from queueing until the HTTP call returns or cancel removes it;
     * isDownloading, hasActiveDownloads and restoreState read it without mapLock.
     */
    protected val downloadingEntities = ConcurrentHashMap<String, Downloadable>()
    /**
     * Holds an entity only while its VerifyListener runs, so restoreState during verification
     * syncs from the downloaded entity.
     */
    protected val completedEntities = ConcurrentHashMap<String, Downloadable>()
    private val mapLock = Any()
    /**
     * A plain HashMap, so every read and write is wrapped in mapLock; the entry is dropped once
     * the download call returns.
     */
    protected val lastProgressTimes = HashMap<String, Long>(32)

    /**
     * Returning false from accept makes downloadInternal skip the HTTP call and report a failure
     * instead.
     */
    fun interface Filter<T> {
        fun accept(item: T): Boolean
    }

    /**
     * Only reached from DownLoadCallback.onProgress after throttling; the loop runs on the main
     * thread under listenerLock.
     */
    protected fun postProgress(downloadable: Downloadable?, percent: Int) {
        MainThreadUtils.runOnMainThread {
            synchronized(listenerLock) {
                if (listeners == null || listeners.size <= 0) {
                    return@runOnMainThread
                }
                for (chicDownloadListener in listeners) {
                    if (chicDownloadListener == null) {
                        continue
                    }
                    chicDownloadListener.onProgress(downloadable, percent)
                }
            }
        }
    }

    /**
     * Runs on the calling thread and reports the start through onAdded; its one caller,
     * onConnected, already posts it to the main thread.
     */
    protected fun dispatchStart(downloadable: Downloadable?) {
        synchronized(listenerLock) {
            if (listeners == null || listeners.size <= 0) {
                return
            }
            for (chicDownloadListener in listeners) {
                if (chicDownloadListener == null) {
                    continue
                }
                chicDownloadListener.onAdded(downloadable)
            }
        }
    }

    /**
     * Progress 100 and state 1 are written immediately on the calling thread, while onCompleted
     * reaches listeners later on the main thread.
     */
    fun onSucceed(entity: Downloadable) {
        if (isDebug) {
            Debug.c("DownLoader : invoke onDownLoadSucceed , key = ${entity.getUniqueKey()}")
        }
        entity.downloadProgress = 100
        entity.downloadState = 1
        MainThreadUtils.runOnMainThread {
            synchronized(listenerLock) {
                if (listeners == null || listeners.size <= 0) {
                    return@runOnMainThread
                }
                listeners.forEach {
                    it?.onCompleted(entity)
                }
            }
        }
    }

    /**
     * Tells listeners about a newly queued entity through onRemoved; the caller has already set
     * state 5 and progress 0.
     */
    protected fun onWait(entity: Downloadable) {
        if (isDebug) {
            Debug.c("DownLoader : invoke onDownLoadWait , key = ${entity.getUniqueKey()} , url = ${entity.downloadUrl}")
        }
        MainThreadUtils.runOnMainThread {
            synchronized(listenerLock) {
                if (listeners == null || listeners.size <= 0) {
                    return@runOnMainThread
                }
                listeners.forEach {
                    it?.onRemoved(entity)
                }
            }
        }
    }

    fun addListener(listener: Ob) {
        synchronized(listenerLock) {
            listeners.add(listener)
        }
    }

    /**
     * 在Downloadable构造完成之后，调用此方法同步下载状态。
     */
    open fun restoreState(entity: Downloadable) {
        // A completed entry wins over a downloading one, because completedEntities holds the key
        // only during verification, after the HTTP call has returned.
        val completedEntity = completedEntities[entity.getUniqueKey()]
        if (completedEntity == null) {
            val downloadingEntity = downloadingEntities[entity.getUniqueKey()]
            if (downloadingEntity != null) {
                entity.syncDownloadState(downloadingEntity)
            }
            return
        }
        entity.syncDownloadState(completedEntity)
        return
    }

    /**
     * 给定Downloadable之后，尝试将现有下载任务取消。
     */
    fun cancel(entity: Downloadable) {
        // The key leaves downloadingEntities here, so downloadInternal treats the run as cancelled
        // when the download call returns.
        removeDownloading(entity)
        // Removing the key first is what makes downloadInternal see the run as cancelled; the HTTP
        // download is stopped by URL, and listeners then get onPaused.
        HttpDownloader.getInstance().cancel(entity.getDownloadUrl())
        notifyCancelled(entity)
    }

    protected fun isSameState(before: Int, uploaded: Int): Boolean {
        return before == uploaded
    }

    /**
     * True while any key is queued or running; onProgress drops every update when this is false.
     */
    fun hasActiveDownloads(): Boolean {
        return downloadingEntities.isNotEmpty()
    }



    /**
     * 以特定优先级下载
     *
     * @param entity      要下载的内容
     * @param preListener 过滤器，用于过滤不需要任务
     * @param listener    下载成功后的校验，返回 false 时按校验失败处理
     * @param priority    优先级，数字越大优先级越低
     */
    fun downloadWithPriority(
        entity: Downloadable, preListener: Filter<in Downloadable>?,
        listener: VerifyListener<Downloadable>?, priority: Int
    ) {
        // An empty key or save path is rejected silently, with no listener notified.
        if (TextUtils.isEmpty(entity.getUniqueKey()) || TextUtils.isEmpty(entity.getAbsoluteSavePath())) {
            return
        }
        // A second request for a key that is still queued or running returns without any
        // notification.
        if (downloadingEntities.containsKey(entity.getUniqueKey())) {
            return
        }
        // Registering before the coroutine starts makes isDownloading true at once and rejects
        // duplicates that arrive before the coroutine runs.
        putDownloading(entity.getUniqueKey(), entity)
        entity.downloadState = 5
        entity.downloadProgress = 0
        onWait(entity)
        // async is true, so onSucceed and notifyFailed post their own listener calls to the main
        // thread.
        CoroutineScopes.getDownloadScope().launch {
            downloadInternal(true, entity, preListener, listener)
        }
    }

    /**
     * 以默认优先级下载
     *
     * @param entity       要下载的内容
     * @param preListener  过滤器，用于过滤不需要任务
     * @param listener     下载成功后的校验，返回 false 时按校验失败处理
     * @param highPriority 是否高优先级
     */
    fun downloadWithDefaultPriority(entity: Downloadable, preListener: Filter<in Downloadable>?,
                                    listener: VerifyListener<Downloadable>?,
                                    highPriority: Boolean) {
        // Per the priority rule above, true gives 15 and false gives 75.
        downloadWithPriority(
            entity,
            preListener,
            listener,
            if (highPriority) 15 else 75
        )
    }

    /**
     * 当前线程下载
     *
     * @param entity   要下载的内容
     * @param listener 下载成功后的校验，返回 false 时按校验失败处理
     */
    suspend fun downloadAndUnzipAtThread(
        entity: Downloadable,
        listener: VerifyListener<in Downloadable>?
    ) {
        // The caller suspends until downloadInternal returns, including verification, with no
        // filter applied; listener events are still posted to the main thread.
        coroutineScope {
            downloadInternal(true, entity, null, listener)
        }
    }

    fun isCompleted(entity: Downloadable): Boolean {
        return completedEntities.containsKey(entity.getUniqueKey())
    }

    open fun isDownloading(downloadable: Downloadable?): Boolean {
        return if (downloadable == null) {
            false
        } else downloadingEntities.containsKey(downloadable.getUniqueKey())
    }

    /**
     * Gates every log call in this class.
     */
    val isDebug: Boolean
        get() = AppSwitches.isNetEnvironmentEnabled()

    private inner class DownLoadCallback constructor(private val entity: Downloadable) :
        HttpDownloadCallback {
        override fun onSuccess() {
            if (isDebug) {
                Debug.d("BaseDownLoader", "DownLoader : invoke onFinish , key = ${entity.getUniqueKey()}")
            }
        }

        override fun onError(errorMsg: String, e: Exception) {
            if (isDebug) {
                Debug.d(
                    "BaseDownLoader",
                    "DownLoader : invoke onException , key = ${entity.getUniqueKey()}" + "error: " + errorMsg + " " + e
                            + Log.getStackTraceString(Throwable())
                )
            }
        }

        override fun onProgress(progress: Int) {
            if (isDebug) {
                Debug.d("BaseDownLoader", "invoke onDownLoadProgress , key = ${entity.getUniqueKey()}"
                        + " , progress = " + progress + " entity = "
                        + entity.commonDownloadState + entity
                )
            }
            // Updates are dropped when nothing is registered, e.g. after the last download was
            // cancelled.
            if (!hasActiveDownloads()) {
                return
            }
            // Only an entity whose commonDownloadState is 2 reports progress.
            if (!isSameState(entity.commonDownloadState, 2)) {
                return
            }
            // 100 is never posted here; completion reaches listeners through onSucceed, which sets
            // progress to 100 itself.
            if (progress >= 100) {
                return
            }
            if (entity.downloadProgress == progress) {
                return
            }
            // Progress is stored even when throttled below, so the next changed value after the
            // window posts the latest figure.
            entity.downloadProgress = progress
            if (isDebug) {
                Debug.q("BaseDownLoader", "DownLoader : invoke onDownLoadProgress , key = ${entity.getUniqueKey()} , progress = $progress")
            }
            // Example with the 100 ms interval: last post at 1000 ms, a callback at 1080 ms gives
            // 80 <= 100 and is skipped, while one at 1150 ms gives 150 and is posted.
            val interval = progressInterval
            if (System.currentTimeMillis() - ValueUtils.longOrZero(
                    synchronized(mapLock) { lastProgressTimes[entity.getUniqueKey()] }
                ) <= interval
            ) {
                return
            }

            if (isDebug) {
                Debug.d(
                    "BaseDownLoader",
                    interval.toString() + "）DownLoader : invoke>> onDownLoadProgress , key = ${entity.getUniqueKey()} , progress = $progress"
                )
            }
            synchronized(mapLock) {
                lastProgressTimes[entity.getUniqueKey()] = System.currentTimeMillis()
            }
            postProgress(entity, progress)
        }

        override fun onConnected() {
            // Writes downloadState 2 even when no listener exists; only the onAdded dispatch is
            // skipped when the list is empty.
            entity.downloadState = 2
            if (listeners != null && listeners.size > 0) {
                if (isDebug) {
                    Debug.d(
                        "BaseDownLoader",
                        "DownLoader : invoke onDownLoadStart , key = ${entity.getUniqueKey()} , url = ${entity.getDownloadUrl()}"
                    )
                }
                MainThreadUtils.runOnMainThread {
                    dispatchStart(entity)
                }
            }
        }

    }

    /**
     * Reached from cancel; resets progress and state to 0 before listeners get onPaused on the
     * main thread.
     */
    protected fun notifyCancelled(entity: Downloadable) {
        entity.downloadProgress = 0
        entity.downloadState = 0
        MainThreadUtils.runOnMainThread {
            synchronized(listenerLock) {
                if (listeners == null || listeners.size <= 0) {
                    return@runOnMainThread
                }
                listeners.forEach {
                    it?.onPaused(entity)
                }
            }
        }
    }

    /**
     * Resets progress and state to 0 on the calling thread, then delivers onFailed with the given
     * exception on the main thread.
     */
    fun notifyFailed(entity: Downloadable, e: DownloadException?) {
        if (isDebug) {
            Debug.c("DownLoader : invoke onDownLoadFail , key = ${entity.getUniqueKey()}")
        }
        entity.downloadProgress = 0
        entity.downloadState = 0
        MainThreadUtils.runOnMainThread {
            synchronized(listenerLock) {
                if (listeners == null || listeners.size <= 0) {
                    return@runOnMainThread
                }
                listeners.forEach {
                    it?.onFailed(entity, e)
                }
            }
        }

    }

    /**
     * Mutations of downloadingEntities share mapLock with lastProgressTimes.
     */
    private fun putDownloading(key: String, downloadable: Downloadable) {
        synchronized(mapLock) {
            downloadingEntities.put(key, downloadable)
        }
    }

    private fun removeDownloading(downloadable: Downloadable) {
        synchronized(mapLock) {
            downloadingEntities.remove(downloadable.getUniqueKey())
        }
    }

    companion object {

        /**
         * Compared against System.currentTimeMillis differences, so the unit is milliseconds.
         */
        val progressInterval: Int
            get() = 100
    }

    /**
     * With async true, onSucceed and notifyFailed are called directly because they post to the
     * main thread themselves; with false, the whole choice is first posted to the main thread.
     */
    private fun verifyAndFinish(async: Boolean, downloadable: Downloadable, verified: Boolean) {
        if (async) {
            if (verified) {
                onSucceed(downloadable)
            } else {
                notifyFailed(
                    downloadable,
                    DownloadException(-2, "数据校验发生错误")
                )
            }
        } else {
            MainThreadUtils.runOnMainThread {
                if (verified) {
                    onSucceed(downloadable)
                } else {
                    notifyFailed(
                        downloadable,
                        DownloadException(
                            -2,
                            "数据校验发生错误"
                        )
                    )
                }
            }
        }
    }

    /**
     * preListener 为 null 时，会自动下载。
     */
    private suspend fun downloadInternal(
        async: Boolean,
        entity: Downloadable,
        preListener: Filter<in Downloadable>?,
        listener: VerifyListener<in Downloadable>?
    ) {
        // A commonDownloadState of 2 means a run is already active, so the maps are left
        // untouched.
        if (entity.commonDownloadState == 2) {
            return
        }
        // A finished entity is only unregistered, and no listener is told.
        if (entity.commonDownloadState == 1) {
            removeDownloading(entity)
            return
        }
        // Re-registers the key for callers such as downloadAndUnzipAtThread that do not go through
        // downloadWithPriority.
        putDownloading(entity.getUniqueKey(), entity)

        if (preListener == null || preListener.accept(entity)) {
            if (isDebug) {
                if (TextUtils.isEmpty(entity.getDownloadUrl())) {
                    Debug.i(
                        "BaseDownLoader",
                        "Start download -> url: ${entity.getDownloadUrl()} path: ${entity.getAbsoluteSavePath()}"
                    )
                } else {
                    Debug.d(
                        "BaseDownLoader",
                        "Start download -> url: ${entity.getDownloadUrl()} path: ${entity.getAbsoluteSavePath()}"
                    )
                }
            }
            // Only a returned value equal to "success" counts as a finished download; any other
            // value takes the failure path below.
            val result = HttpDownloader.getInstance().downloadWithCallback(
                entity.getDownloadUrl(),
                entity.getAbsoluteSavePath(),
                DownLoadCallback(entity), null
            )
            // Clears the throttle time so a later download of the same key posts its first
            // progress without waiting.
            synchronized(mapLock) {
                lastProgressTimes.remove(entity.getUniqueKey())
            }
            // cancel removes the key, so a null here means the run was cancelled; it is read
            // before removeDownloading clears it.
            val canDownload = downloadingEntities[entity.getUniqueKey()] != null
            removeDownloading(entity)
            if (!canDownload) {
                if (isDebug) {
                    Debug.d(
                        "BaseDownLoader",
                        "DownLoader : invoke onDownLoadCancel , key = ${entity.getUniqueKey()}"
                    )
                }
                // Listeners are not notified here, because cancel already sent onPaused.
                return
            }
            if ("success" == result) {
                if (listener == null) {
                    verifyAndFinish(async, entity, true)
                    return
                }
                // Published during verification so restoreState can sync from this entity, then
                // removed once the result is dispatched.
                completedEntities[entity.getUniqueKey()] = entity
                var verified = false
                // An exception thrown by the verifier leaves verified false, so it is reported as
                // a verification failure with code -2.
                try {
                    verified = listener.verify(entity)
                    if (isDebug) {
                        Debug.n("BaseDownLoader", "BaseDownLoader.run: $verified")
                    }
                } catch (e: Exception) {
                    if (isDebug) {
                        e.printStackTrace()
                        Debug.i("BaseDownLoader", "BaseDownLoader.run: Exception $e")
                    }
                }
                verifyAndFinish(async, entity, verified)
                completedEntities.remove(entity.getUniqueKey())
                return
            }
            // The file at the save path is deleted only when no progress was ever recorded;
            // otherwise it is left on disk.
            if (entity.downloadProgress == 0) {
                com.renvozo.library.util.io.FileUtils.deleteFile(entity.getAbsoluteSavePath())
            }
            if (isDebug) {
                Debug.d("BaseDownLoader", "DownLoader : invoke onDownLoadFail , key = ${entity.getUniqueKey()}")
            }
            notifyFailed(
                entity,
                DownloadException(-1, "网络发生错误")
            )
        } else {
            // A filter rejection unregisters the key and reports the same code -1 failure as a
            // network error.
            removeDownloading(entity)
            notifyFailed(
                entity,
                DownloadException(-1, "网络发生错误")
            )
        }
    }
}
