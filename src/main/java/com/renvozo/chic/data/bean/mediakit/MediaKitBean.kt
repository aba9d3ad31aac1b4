/*
 * Pairs a source clip with its output layout and exposes both sizes through pass-through getters.
 */
package com.renvozo.chic.data.bean.mediakit

/**
 * 封装了媒体资源绘制结构的排版格式
 */
class MediaKitBean(
    val mediaInfo: MediaInfo,
    val mediaOutputInfo: MediaOutputInfo
) {
    /**
     * Reads mediaInfo on each access, so later width changes show up here.
     */
    val originalWidth: Int
        get() = mediaInfo.width

    val originalHeight: Int
        get() = mediaInfo.height

    val outputWidth: Int
        get() = mediaOutputInfo.width

    val outputHeight: Int
        get() = mediaOutputInfo.height

    companion object {
        const val DEFAULT_CENTER_Y = 0.5f
        const val DEFAULT_CENTER_X = 0.5f
        const val DEFAULT_CLIP_ROTATE = 0f
    }
}
