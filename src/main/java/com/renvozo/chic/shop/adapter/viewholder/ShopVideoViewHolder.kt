/*
 * Shows one shop media entry as a muted video with a Glide-loaded cover inside a RecyclerView. The
 * constructor ties a RecyclerViewVideoPlayComponent to the adapter's play manager and recycler
 * view. The player callback hides or shows the cover as playback changes. onItemClick stores the
 * media and index that getItem(position) and the click handler read. onViewRecycled undoes what
 * onBind set up.
 */
package com.renvozo.chic.shop.adapter.viewholder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.room.entity.ShopMedia
import com.renvozo.chic.shop.R
import com.renvozo.chic.shop.listadapter.ShopMediaAdapter
import com.renvozo.chic.video.BaseVideoViewHolder
import com.renvozo.chic.video.RecyclerViewVideoPlayComponent
import com.renvozo.chic.video.VideoPlayCallback
import com.renvozo.chic.video.VideoPlayComponent
import com.renvozo.library.util.display.DimenUtils

class ShopVideoViewHolder(
    itemView: View,
    private val adapter: ShopMediaAdapter
) : BaseVideoViewHolder(itemView), ShopMediaListener {

    private val videoContainer: ViewGroup = itemView.findViewById(R.id.video_container)
    private val coverView: ImageView = itemView.findViewById(R.id.iv_cover)
    /**
     * Built once per holder; cover and player scale types and the default position come from the
     * adapter's host callback.
     */
    private val videoPlayer = RecyclerViewVideoPlayComponent(
        videoContainer,
        null,
        adapter.videoPlayManager,
        adapter.callback.getPlayerScaleType(),
        adapter.callback.getDefaultPosition(),
        "ShopFragment"
    )
    private lateinit var mShopMedia: ShopMedia
    /**
     * Holds -1 until onItemClick stores the real index.
     */
    private var position: Int

    init {
        val params = itemView.layoutParams
        params.width = adapter.listener?.currentIndex ?: DimenUtils.getScreenWidth()
        // Tapping asks the adapter's listener to play this material; nothing happens when
        // getItem() gives null or no listener is set.
        itemView.setOnClickListener {
            getItem()?.let {
                adapter.listener?.onPlayRequested(it.materialId, position)
            }
        }
        coverView.scaleType = adapter.callback.getCoverScaleType()
        videoPlayer.listener = (object : VideoPlayCallback {
            override fun onVideoResume() {
                // The cover hides as soon as playback resumes; pause, completion and error
                // re-check the player state instead.
                getCover().visibility = View.INVISIBLE
            }

            override fun onVideoPrepared() {
                // Every prepared video is muted.
                videoPlayer.setVolume(0F)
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

        })
        videoPlayer.bindRecyclerView(adapter.recyclerView, this)
        // The whole item view, not just coverView, is passed to the player as its cover.
        videoPlayer.coverView = itemView
        position = -1
    }

    /**
     * Records the media and index for later reads by getItem(position) and the click handler.
     */
    override fun onItemClick(position: Int, shopMedia: ShopMedia) {
        this.position = position
        this.mShopMedia = shopMedia
    }

    private fun startPlayback(media: ShopMedia) {
        // TextUtils.isEmpty also covers a null url, so such media never reaches the player.
        if (TextUtils.isEmpty(media.url)) {
            return
        }
        videoPlayer.setVideoSource(media.url, media.id.toString())
    }

    override val videoPlayComponent: VideoPlayComponent
        get() = videoPlayer

    /**
     * Shows the cover for every player state except 102.
     */
    private fun updateCoverVisibility() {
        val info = videoPlayer.getVideoInfo()
        coverView.visibility = if (info.getVideoState() == 102) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Ignores its argument; throws UninitializedPropertyAccessException if onItemClick never ran.
     */
    override fun getItem(position: Int): ShopMedia {
        return mShopMedia
    }

    override fun onBind(position: Int) {
        getItem()?.let { media ->
            startPlayback(media)
            // Each safe call stops the cover load when a step returns null.
            GlideExt.getRequestManager(adapter.callback.getFragment())?.asBitmap()?.load(media.videoCover)?.into(getCover())
        }
    }

    /**
     * Clears the pending cover load so no stale image shows, resets the cover to visible for the
     * next bind, and drops this component from the manager's alive set.
     */
    override fun onViewRecycled() {
        Glide.with(adapter.callback.getFragment()).clear(coverView)
        coverView.visibility = View.VISIBLE
        adapter.videoPlayManager.removeAliveVideoComponent(videoPlayComponent)
    }

    fun getCover(): ImageView {
        return coverView
    }

}
