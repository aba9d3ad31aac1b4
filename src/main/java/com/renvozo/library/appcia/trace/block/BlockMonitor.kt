/*
 * Detects main-thread stalls by chaining Choreographer frame callbacks and comparing each frame
 * timestamp with the previous one against a configured threshold. When a gap is too long, it turns
 * the gap into a wall-clock start time, applies sampling and an upload cap, and launches a
 * coroutine that builds trace info and reports it. init stores the application and starts
 * monitoring once, while startMonitoring and stopMonitoring toggle the running flag and add or
 * remove the same callback.
 */
package com.renvozo.library.appcia.trace.block

import android.app.Application
import android.view.Choreographer
import com.renvozo.library.analytics.AnalyticsReporter
import com.renvozo.library.analytics.sdk.track.event.param.EventParam
import com.renvozo.library.appcia.base.coroutine.AppciaScopes
import com.renvozo.library.appcia.common.TraceInfoBuilder
import com.renvozo.library.appcia.common.config.AppciaConfig
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 表示一个卡顿监控，当发生卡顿时会触发上传事件。
 */
class BlockMonitor {

    private var application: Application? = null
    private val initialized = AtomicBoolean(false)
    private var uploadCount = 0

    private var running = false
    /**
     * Set true on start and false after every frame, so the first gap measured after
     * startMonitoring is never reported.
     */
    private var frameReady = true
    private var lastFrameTime = 0L

    private val blockThresholdNanos = AppciaConfig.blockThresholdSeconds * 1000 * 1000 * 1000

    private fun shouldSample(): Boolean {
        // Math.random() * 100 is in [0, 100), so a sampleRate of 30 passes about 30% of the time,
        // and never once uploadCount reaches maxUploadCount.
        return AppciaConfig.sampleRate > (Math.random() * 100) &&
                uploadCount < AppciaConfig.maxUploadCount
    }

    private val frameCallback: Choreographer.FrameCallback = object :
        Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (!running) {
                return
            }

            // start frame
            if (lastFrameTime == 0L) {
                lastFrameTime = frameTimeNanos
            }

            // With a 1 s threshold (1,000,000,000 ns), frames at 0 and 1.5 s give a 1.5 s gap, so
            // the start time is now minus 1500 ms.
            if (frameTimeNanos - lastFrameTime > blockThresholdNanos && !frameReady) {
                // 换算为卡顿开始时的毫秒时间戳
                val lastTime = (System.currentTimeMillis()
                        - (frameTimeNanos - lastFrameTime) / 1000 / 1000)
                uploadMethodData(lastTime)
            }

            lastFrameTime = frameTimeNanos
            frameReady = false

            // Each callback fires only once, so it re-posts itself to keep watching every frame
            // until stopMonitoring removes it.
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    private fun uploadMethodData(lastTime: Long) {
        if (!shouldSample()) return
        AppciaScopes.defaultScope().launch {
            val traceInfo = TraceInfoBuilder.build(application, lastTime)

            if (!AppciaConfig.uploadEnabled) { return@launch }
            AnalyticsReporter.report(
                "appcia_trace_anr_info",
                EventParam("trace_anr_info", traceInfo.toString())
            )
            uploadCount++
        }
    }

    fun init(application: Application) {
        // Stored before the checks, so a repeated call still replaces the application used by
        // later reports.
        this.application = application

        if (!AppciaConfig.monitorEnabled) return
        if (initialized.getAndSet(true)) return
        startMonitoring()
    }

    fun startMonitoring() {
        frameReady = true
        running = true
        Choreographer.getInstance().postFrameCallback(frameCallback)
    }

    fun stopMonitoring() {
        running = false
        Choreographer.getInstance().removeFrameCallback(frameCallback)
    }
}
