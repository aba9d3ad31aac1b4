/*
 * Shows one video page of MediaDetailAdapter: a cover image layered over a
 * RecyclerViewVideoPlayComponent that is created with the holder and bound to the adapter's
 * RecyclerView. onBind sizes the video container, gives the player the file path and URI, and
 * loads the cover. Player callbacks re-run updateCoverVisibility, and taps on the container switch
 * between pause and play while the cover is hidden. onViewRecycled clears the cover, releases the
 * player and removes it from the play manager, so a reused holder starts with the cover shown.
 */
package com.renvozo.chic.album.adapter.holder

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.renvozo.chic.album.R
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.video.BaseVideoViewHolder
import com.renvozo.chic.video.RecyclerViewVideoPlayComponent
import com.renvozo.chic.video.VideoPlayCallback
import com.renvozo.chic.video.VideoPlayComponent

class AlbumVideoViewHolder(
    itemView: View,
    private val adapter: MediaDetailAdapter
) : BaseVideoViewHolder(itemView) {

    private val videoContainer = itemView.findViewById<ViewGroup>(R.id.video_container)
    val container: View = itemView.findViewById(R.id.container)
    private val playIcon = itemView.findViewById<ImageView>(R.id.iv_video_play)
    val coverView: ImageView = itemView.findViewById(R.id.iv_cover)
    /**
     * Built once per holder from the adapter's play manager, scale type and top offset; each bind
     * only swaps its source.
     */
    private val player = RecyclerViewVideoPlayComponent(videoContainer, null, adapter.callback.getVideoPlayManager(), adapter.videoScaleType, adapter.topOffset, "AlbumDetailFragment")

    init {
        coverView.scaleType = adapter.imageScaleType
        // Runs in init, so width, height and padding are read from the adapter once per holder,
        // not on every bind.
        applyLayoutSize()
        videoContainer.setOnClickListener {
            if (BaseActivity.shouldThrottle(500)) {
                return@setOnClickListener
            }
            videoPlayComponent?.let { player ->
                playIcon ?: return@setOnClickListener
                // A visible cover blocks taps. Otherwise a hidden play icon means pause, show the
                // icon and set pendingPlay, and a visible icon means playMedia.
                if (coverView.visibility == View.VISIBLE) {
                    return@setOnClickListener
                }
                when (playIcon.visibility) {
                    View.GONE, View.INVISIBLE -> {
                        player.pauseMedia(false)
                        playIcon.visibility = View.VISIBLE
                        player.pendingPlay = true
                    }
                    View.VISIBLE -> {
                        player.playMedia()
                    }
                }
            }
        }
        player.listener = object : VideoPlayCallback {
            override fun onVideoPrepared() {
            }

            override fun onVideoResume() {
                updateCoverVisibility()
            }

            override fun onVideoPause() {
                updateCoverVisibility()
            }

            override fun onVideoComplete() {
                updateCoverVisibility()
            }

            override fun onVideoError() {
                updateCoverVisibility()
            }

        }
        // Bound after the listener is assigned, so callbacks raised from here on already reach
        // updateCoverVisibility.
        player.bindRecyclerView(adapter.callback.getRecyclerView(), this)
    }

    override val videoPlayComponent: VideoPlayComponent?
        get() = player

    private fun applyLayoutSize() {
        // A value of -1 keeps the layout's own width or height, and any other value replaces it;
        // padding is applied in every case.
        if (adapter.containerWidth != -1) {
            container.layoutParams.width = adapter.containerWidth
        }
        if (adapter.containerHeight != -1) {
            container.layoutParams.height = adapter.containerHeight
        }
        val padding = adapter.padding
        container.setPadding(padding.left,
                padding.top,
                padding.right,
                padding.bottom)
    }

    override fun getItem(position: Int): AlbumMedia {
        return adapter.getItemAt(position)
    }

    private fun setVideoSource(item: AlbumMedia) {
        // A null or empty path skips the call, leaving the player's previous source in place.
        if (TextUtils.isEmpty(item.imagePath)) {
            return
        }
        player.setVideoSource(item.imagePath, item.imageUri.toString())
    }

    fun loadCover(item: AlbumMedia, listener: RequestListener<Bitmap>?) {
        // The request manager comes from the adapter's context. If it is null, no cover is loaded.
        GlideExt.getRequestManager(adapter.context)?.let {
            it.asBitmap()
                    ?.load(item.imageUri)
                    ?.listener(listener)
                    ?.into(coverView)
        }
    }

    protected fun updateCoverVisibility() {
        val videoInfo = player.getVideoInfo()
        // The cover is hidden only while the player reports state 102
        if (videoInfo.getVideoState() == 102) {
            coverView.visibility = View.INVISIBLE
            playIcon?.visibility = View.GONE
        } else {
            // Every state other than 102 keeps the cover visible, which also makes the container
            // ignore taps.
            coverView.visibility = View.VISIBLE
            playIcon?.visibility = View.GONE
        }
    }

    override fun onBind(position: Int) {
        val item = getItem(position)
        val size = adapter.callback.getMediaSize(item)
        val layoutParams = videoContainer.layoutParams
        // getMediaSize returns height first and width second.
        layoutParams.height = size.first
        layoutParams.width = size.second
        videoContainer.layoutParams = layoutParams
        setVideoSource(item)
        // The adapter's RequestListener for this position hears when this cover is ready or fails
        // to load.
        loadCover(item, adapter.getBitmapListener(position))
    }

    override fun onViewRecycled() {
        // Clearing the request keeps a late cover load from landing in a reused view. The cover is
        // made visible again before the player is released and dropped from the manager.
        Glide.with(coverView.context).clear(coverView)
        coverView.visibility = View.VISIBLE
        player.release()
        adapter.callback.getVideoPlayManager()?.removeAliveVideoComponent(videoPlayComponent)
    }
}
