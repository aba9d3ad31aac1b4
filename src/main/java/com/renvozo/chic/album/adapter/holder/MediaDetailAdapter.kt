/*
 * Pages full-size media, choosing a video or picture holder from each item's type. Holders read
 * the container size, padding, scale settings and top offset when they are created. They report
 * taps, gestures and load results through MediaDetailCallback. Only the focused position gets a
 * Glide bitmap listener. Binding that position clears pendingAnimation, and the end of its load,
 * whether it succeeds or fails, sets it again before the callback is told.
 */
package com.renvozo.chic.album.adapter.holder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.renvozo.chic.album.R
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.video.VideoPlayManager
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType

/**
 * 媒体详情适配器
 */
open class MediaDetailAdapter(
        val context: Context?,
        mData: MutableList<AlbumMedia>,
        val callback: MediaDetailCallback) : BaseListAdapter<AlbumMedia>(mData) {

    /**
     * When true, applyLayout gives the image an explicit content size instead of padding.
     */
    var scaleToFit = false

    var currentPosition = -1

    /**
     * -1 means unset, and MediaDetailViewHolder then keeps the container's own layout width. The
     * same holds for containerHeight.
     */
    var containerWidth = -1

    var containerHeight = -1

    var padding: Rect = Rect()

    open val imageScaleType: ImageView.ScaleType
        get() = ImageView.ScaleType.FIT_CENTER

    open val videoScaleType: ScaleType
        get() = ScaleType.FIT_CENTER

    open val topOffset: Int
        get() = 0

    private val bitmapListener = object : RequestListener<Bitmap> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
            pendingAnimation = true
            callback.onLoadFailed()
            // Returning false lets Glide go on to hand the failure to the target as usual.
            return false
        }

        override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            pendingAnimation = true
            callback.onLoadSuccess()
            // Returning false lets Glide still set the bitmap into the target.
            return false
        }
    }

    /**
     * The position whose load result is reported to the callback; -1 matches no item.
     */
    var focusPosition: Int = -1

    var pendingAnimation = true

    /**
     * Every other position gets null, so only the focused page's load reaches the callback.
     */
    fun getBitmapListener(position: Int): RequestListener<Bitmap>? {
        if (position == focusPosition) {
            return bitmapListener
        }
        return null
    }

    fun applyLayout(viewHolder: MediaDetailViewHolder) {
        viewHolder.imageView.imageMatrixLayer.apply {
            if (scaleToFit) {
                // For example, a 1080 by 1920 container with padding 20 on every side gives
                // content of 1040 by 1880.
                setContentSize(containerWidth - padding.left - padding.right, containerHeight - padding.top - padding.bottom)
            } else {
                setContentPadding(padding)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == 1) {
            AlbumVideoViewHolder(inflateView(R.layout.item_album_detail_video, parent), this)
        }
        else {
            MediaDetailViewHolder(inflateView(R.layout.item_album_detail_picture, parent), this)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 selects the video holder in onCreateViewHolder; any other value gives a picture
        // holder.
        return itemList[position].type
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (focusPosition == position) {
            // Cleared before the holder binds and starts a new load. The bitmap listener sets it
            // back once that load ends.
            pendingAnimation = false
        }
        super.onBindViewHolder(holder, position)
    }

    interface MediaDetailCallback {

        fun onLoadSuccess()

        fun onLoadFailed()

        fun onDismiss()

        fun getRecyclerView(): RecyclerView?

        fun getVideoPlayManager(): VideoPlayManager

        fun getMediaSize(media: AlbumMedia): Pair<Int, Int>
    }
}
