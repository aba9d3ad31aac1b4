/*
 * Defines upload hooks whose defaults refuse the work: isUploadSupported answers false, both
 * upload methods throw ProtocolException 403, and cancelUpload does nothing. An implementation
 * overrides them, and a caller can check isUploadSupported before calling upload or uploadFile.
 */
package com.renvozo.webview.delegate

import com.renvozo.webview.protocol.exception.ProtocolException

/** 上传文件能力扩展 **/
interface UploadDelegate {
    /**
     * 是否支持上传
     */
    fun isUploadSupported(appKey: String, filePath: String): Boolean {
        return false
    }

    /**
     * 上传文件，进度和结果交给 listener（状态码、已传字节、HTTP 码、返回体）
     */
    @Throws(Exception::class)
    fun upload(appKey: String, filePath: String, type: String, extension: String, listener: (Int, Long, Int, String?) -> Unit) {
        throw ProtocolException(403, "not support")
    }

    /**
     * 取消上传
     */
    fun cancelUpload(appKey: String, filePath: String) {
    }

    /**
     * 上传文件
     */
    @Throws(Exception::class)
    fun uploadFile(appKey: String, filePath: String, type: String, extension: String, callback: (code: Int?, fileId: Long?, size: Int?, msg: String?) -> Unit) {
        throw ProtocolException(403, "not support")
    }
}
