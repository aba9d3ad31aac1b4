package com.renvozo.chic.utils.task

/**
 * One unit of work that runConcurrent runs on a background coroutine.
 */
fun interface Task<T> {
    fun execute(): T
}
