/*
 * Gathers camera-wide helpers in a singleton: a 16:9 fallback ratio, device-level checks, camera
 * library setup and a lazily fetched EGL engine. Both device checks compare the device level
 * against the same threshold, so they give the same answer.
 */
package com.renvozo.library.chic.camera.config

import android.app.Application
import com.renvozo.chic.utils.DeviceLevelUtils
import com.renvozo.library.chic.camera.CameraInitializer
import com.renvozo.library.chic.camera.engine.TaskRunner
import com.renvozo.library.media.camera.common.AspectRatio
import com.renvozo.library.media.camera.common.AspectRatioGroup
import com.renvozo.library.media.renderer.gl.engine.EglEngine

object SimpleCameraConfig {
    var cache: Any? = null
        private set

    /**
     * A null ratio yields RATIO_16_9, and any given ratio is returned unchanged.
     */
    fun orDefaultRatio(ratio: AspectRatio?): AspectRatio {
        return ratio ?: AspectRatioGroup.RATIO_16_9
    }

    fun isDeviceSupported(): Boolean {
        return DeviceLevelUtils.getDeviceLevel() >= 4281
    }

    fun isDeviceHighPerformance(): Boolean {
        return DeviceLevelUtils.getDeviceLevel() >= 4281
    }

    /**
     * Returns true after handing the application to CameraInitializer.init.
     */
    fun init(application: Application): Boolean {
        CameraInitializer.init(application)
        return true
    }

    /** Custom EGL engine, created on first access. */
    val sMTCustomLifecycleEglEngine: EglEngine by lazy { TaskRunner.getEngine() }
}
