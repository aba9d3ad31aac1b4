package com.renvozo.chic.downloader

/**
 * Checks a finished download before it counts as completed; false fails it.
 */
fun interface VerifyListener<T> {
    fun verify(t: T): Boolean
}
