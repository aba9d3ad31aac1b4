/*
 * Runs a once-per-second countdown as a flow launched in the given scope, returning its Job so the
 * caller can cancel it.
 */
@file:JvmName("CoroutinesUtils")

package com.renvozo.chic.utils.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * Counts down from [total] to 0 once per second, calling [onTick] with each value.
 */
fun countDownCoroutines(
        total: Int,
        scope: CoroutineScope,
        onTick: (Int) -> Unit,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null): Job {
    return flow {
        // The count includes zero: total = 3 emits 3, 2, 1, 0, and the delay after 0 means
        // onFinish comes about four seconds in; a negative total emits nothing.
        for (i in total downTo 0) {
            emit(i)
            delay(1000)
        }
    }.flowOn(Dispatchers.Main)
            .onStart { onStart?.invoke() }
            .onCompletion { onFinish?.invoke() }
            .onEach { onTick(it) }
            .launchIn(scope)
}
