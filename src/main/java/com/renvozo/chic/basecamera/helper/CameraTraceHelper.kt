/*
 * Times a capture: markCaptureStart stores the current time in milliseconds, and logCaptureFinish
 * logs the elapsed milliseconds only when AppSwitches.isNetEnvironmentFlag() is true.
 */
package com.renvozo.chic.basecamera.helper

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.library.util.Debug.Debug

object CameraTraceHelper {

    private var captureStartTime = -1L

    fun markCaptureStart() {
        captureStartTime = System.currentTimeMillis()
    }

    fun logCaptureFinish() {
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d("CameraTraceHelper", "onCaptureFinish time=" + (System.currentTimeMillis() - captureStartTime))
        }
    }
}
