/*
 * A singleton function object; each invocation creates a new VideoPlayManager.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import com.renvozo.chic.video.VideoPlayManager

/**
 * 视频播放器工厂
 */
internal object VideoPlayManagerFactory : () -> VideoPlayManager {
    override fun invoke(): VideoPlayManager = VideoPlayManager()
}
