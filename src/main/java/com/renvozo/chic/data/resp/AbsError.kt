/*
 * Extends the response base with error context; a null throwable means the request raised no
 * exception.
 */
package com.renvozo.chic.data.resp

abstract class AbsError : AbsHttpResponse() {
    /**
     * 标志
     */
    @Transient
    var what = 0L

    /**
     * 标签
     */
    @Transient
    var tag = ""

    /**
     * 额外数据
     */
    @Transient
    var obj: Any? = null

    /**
     * 网络异常对象
     */
    @Transient
    var throwable: Throwable? = null
}
