/*
 * Ties a video component to a RecyclerView row so that automatic playback starts only for the row
 * that is currently most visible. bindRecyclerView stores the list and the holder, and playMedia
 * checks that pair with the shared manager before it calls playMediaInternal.
 */
package com.renvozo.chic.video

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType
import com.renvozo.meipaimv.mediaplayer.view.VideoTextureView

/**
 * RecyclerView视频播放器组件
 */
class RecyclerViewVideoPlayComponent(
    videoContainer: ViewGroup,
    videoTextureView: VideoTextureView?,
    videoPlayManager: VideoPlayManager?,
    scaleType: ScaleType,
    defaultBgId: Int,
    tag: String
) :
    VideoPlayComponent(
        videoContainer,
        videoTextureView,
        videoPlayManager,
        scaleType,
        defaultBgId,
        tag
    ) {

    private var recyclerView: RecyclerView? = null
    private var viewHolder: BaseVideoViewHolder? = null

    override fun playMedia(
        autoPlay: Boolean,
        delayTime: Long,
        autoMode: Boolean,
        checkCanPlay: Boolean,
        playTag: String?
    ) {
        if (!checkCanPlay(playTag)) {
            return
        }

        // Only auto-mode calls made without checkCanPlay are filtered here, and the filter is
        // skipped when there is no manager. If nothing was bound, both values are null and
        // isSameViewHolder returns true. If a holder is bound but the list is null, it returns
        // false and nothing plays.
        if (autoMode && !checkCanPlay) {
            //检查是否同一个视频区域
            val videoPlayManager = playManager
            if (videoPlayManager != null) {
                //在自动模式下，检查当前ViewHolder是否是正在播放的ViewHolder
                if (!videoPlayManager.isSameViewHolder(
                        recyclerView,
                        viewHolder
                    )
                ) {
                    return
                }
            }
        }
        this.playMediaInternal(autoPlay, delayTime, playTag)
    }

    fun bindRecyclerView(recyclerView: RecyclerView?, baseVideoViewHolder: BaseVideoViewHolder) {
        this.recyclerView = recyclerView
        this.viewHolder = baseVideoViewHolder
    }

    override fun toString(): String {
        return "RecyclerViewVideoPlayComponent id=$videoInfoId"
    }
}
