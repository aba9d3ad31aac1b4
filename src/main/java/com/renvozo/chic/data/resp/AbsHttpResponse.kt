/*
 * Base response carrying the request URL and HTTP status, both transient.
 */
package com.renvozo.chic.data.resp

abstract class AbsHttpResponse {
    /**
     * 请求 URL
     */
    @Transient
    var requestUrl = ""

    /**
     * 响应码
     */
    @Transient
    var responseCode = 0
}
