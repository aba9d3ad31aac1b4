/*
 * Calls block with all three arguments only when none is null; otherwise returns null.
 */
package com.renvozo.chic.utils

fun <T1, T2, T3, R> invokeIfAllNotNull(
    p1: T1?,
    p2: T2?,
    p3: T3?,
    block: (T1, T2, T3) -> R
) = if (p1 != null && p2 != null && p3 != null) block(p1, p2, p3) else null
