/*
 * Takes the ChicCameraConfig from the request and makes sure its camera guide config is available
 * locally on the IO coroutine scope. When ensureLocal returns, it calls callback.onStart on the
 * main dispatcher.
 */
package com.renvozo.chic.basecamera.task

import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.interceptor.Handler
import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 视频检测任务：在 IO 协程中处理相机引导配置，完成后切回主线程回调
 */
class VideoCheckTaskHandler : Handler() {

    override fun doHandle(request: Request, callback: TaskCallback) {
        val cameraConfig =
            request.getParam(ChicCameraConfig::class.java, "com.renvozo.chic.basecamera.config.ChicCameraConfig")
        // If the request has no config, nothing is launched and the callback is never called.
        cameraConfig?.also {
            CoroutineScopes.getIoScope().launch {
                it.cameraGuideConfig.ensureLocal()
                // onStart waits until ensureLocal() has returned, then runs on the main thread.
                withContext(Dispatchers.Main) {
                    callback.onStart()
                }
            }
        }
    }

    override fun canHandle(request: Request): Boolean {
        // Accepts every request.
        return true
    }
}
