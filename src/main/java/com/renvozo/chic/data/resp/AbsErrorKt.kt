@file:JvmName("AbsErrorKt")

package com.renvozo.chic.data.resp

/**
 * 接口未发生异常
 */
fun AbsError.isRequestOk(): Boolean = throwable == null
