package com.renvozo.chic.utils.task

import android.text.TextUtils
import com.renvozo.library.util.Debug.Debug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Runs all [tasks] concurrently and hands their outputs, in task order, to [result].
 * The tasks are only awaited when a [result] callback is given.
 */
fun runConcurrent(taskName: String, result: TaskCallback<List<Any?>>?, tasks: List<Task<Any?>>) {
    CoroutineScope(SupervisorJob()).launch {
        // Thrown inside the coroutine, so the caller, already returned, never sees it.
        if (TextUtils.isEmpty(taskName)) throw RuntimeException("taskName is not null")
        // Empty input returns without ever invoking result.
        if (tasks.isEmpty()) return@launch
        val startTime = System.currentTimeMillis()
        val deferredList = mutableListOf<Deferred<Any?>>()
        tasks.forEachIndexed { index, task ->
            deferredList.add(async(SupervisorJob()) {
                Debug.c("TaskCoroutine - $taskName -- $index is execute at ${Thread.currentThread().name}.")
                val taskStartTime = System.currentTimeMillis()
                val output = task.execute()
                val taskTime = System.currentTimeMillis() - taskStartTime
                Debug.c("TaskCoroutine - $taskName -- $index is complete, use time $taskTime.")
                output
            })
        }
        // A task that fails contributes null at its position, so onResult still runs.
        result?.onResult(deferredList.map { runCatching { it.await() }.getOrNull() })
        val useTime = System.currentTimeMillis() - startTime
        Debug.c("TaskCoroutine - $taskName runConcurrent use time $useTime")
    }
}
