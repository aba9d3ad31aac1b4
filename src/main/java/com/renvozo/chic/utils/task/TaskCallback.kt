package com.renvozo.chic.utils.task

/**
 * Receives the outputs of a runConcurrent batch, in task order.
 */
fun interface TaskCallback<T> {
    fun onResult(result: T)
}
