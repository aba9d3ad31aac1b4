/*
 * Process-wide holder that maps string keys to coroutine Jobs in an unsynchronized HashMap, plus a
 * client with 2 s connect and 4 s read/write timeouts.
 */
package com.renvozo.webview.protocol.network

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient

object UploadTaskRegistry {

    //上传文件
    val tasks: HashMap<String, Job> = HashMap()

    private val okHttpBuilder = OkHttpClient.Builder().run {
        connectTimeout(2000, TimeUnit.MILLISECONDS)
        readTimeout(4000, TimeUnit.MILLISECONDS)
        writeTimeout(4000, TimeUnit.MILLISECONDS)
        build()
    }
}
