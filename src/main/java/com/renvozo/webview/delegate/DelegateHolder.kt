/*
 * Holds one shared instance of each delegate interface, each built from that interface's default
 * methods. Only mediaDelegate is a var, so another MediaChooserDelegate can be assigned over it at
 * runtime.
 */
package com.renvozo.webview.delegate

import okhttp3.Interceptor

/**
 * Delegate 接口提供者
 */
object DelegateHolder {

    val permissionDelegate: CoroutinePermissionDelegate = object : CoroutinePermissionDelegate {}
    /**
     * Must override getSdkConfig and getCookies, since the interface gives those two no body.
     */
    var mediaDelegate: MediaChooserDelegate = object : MediaChooserDelegate {
        override fun getSdkConfig(): String {
            TODO("Not yet implemented")
        }

        override fun getCookies(): List<Interceptor> {
            TODO("Not yet implemented")
        }
    }
    val uploadDelegate: UploadDelegate = object : UploadDelegate {}
    val videoDelegate: VideoProtocol = object : VideoProtocol {}
    val reportDelegate: EventReporter = object : EventReporter {}
    val abTestingDelegate: ABTestingDelegate = object : ABTestingDelegate {}
}
