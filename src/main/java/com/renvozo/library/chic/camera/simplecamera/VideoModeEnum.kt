/*
 * Video modes, each with the max and min durations SimpleVideoComponent copies into
 * VideoRecordConfig, plus a separate-recording flag.
 */
package com.renvozo.library.chic.camera.simplecamera

/**
 * 相机当前模式
 */
enum class VideoModeEnum(val maxDuration: Float, val minDuration: Float, val isNeedSeparate: Boolean) {
    SHORT_VIDEO(15f, 1f, false),
    /**
     * Only this mode and LONG_VIDEO set isNeedSeparate to true.
     */
    SHORT_VIDEO_SEPARATE(15f, 1f, true),
    LONG_VIDEO(60f, 1f, true),
    GIF_VIDEO(3.5f, 1f, false),
    MOVIE_VIDEO(15f, 1f, false),
    MULTI_CAMERA_VIDEO(60f, 1f, false),
    QR_CODE(15f, 1f, false);

    companion object {
    }
}
