/*
 * Callbacks through which a video player reports its lifecycle; implementers must handle prepared,
 * complete and error, while every other event defaults to doing nothing.
 */
package com.renvozo.chic.video

interface VideoPlayCallback {
    /**
     * 视频播放准备完成
     */
    fun onVideoPrepared()

    /**
     * 全屏状态变化
     */
    fun onFullScreenChanged(isFullScreen: Boolean) {
    }

    /**
     * 视频播放完成
     */
    fun onVideoComplete()

    /**
     * 视频暂停播放
     */
    fun onVideoPause() {
    }

    /**
     * 视频播放释放
     */
    fun onVideoRelease() {
    }

    /**
     * 视频恢复播放
     */
    fun onVideoResume() {
    }

    /**
     * 视频错误回调
     */
    fun onVideoError()
}
