/*
 * Lists media thumbnails in a grid of AlbumMediaViewHolder items. The adapter holds one set of
 * Glide options sized to a cell, and exposes the selection listener and thumbnail view that
 * holders and callers use.
 */
package com.renvozo.chic.album.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.album.R
import com.renvozo.chic.album.adapter.holder.AlbumMediaViewHolder
import com.renvozo.chic.album.callback.AlbumSelectionListener
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.library.util.display.DimenUtils

/**
 * 图片缩率图列表适配器
 */
class MediaThumbAdapter(
    mData: MutableList<AlbumMedia>,
    val mFragment: Fragment,
    private var landscape: Boolean,
    private var spanCount: Int
) : BaseListAdapter<AlbumMedia>(mData) {

    lateinit var requestOptions: RequestOptions

    init {
        updateRequestOptions()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return AlbumMediaViewHolder(inflateView(R.layout.item_album_thumb_media, parent), this)
    }

    /**
     * Returns the thumbnail only for a thumbnail holder and null for any other holder type, so
     * callers must handle null.
     */
    fun getThumbImageView(viewHolder: RecyclerView.ViewHolder): ImageView? {
        if (viewHolder is AlbumMediaViewHolder) {
            return viewHolder.thumbnail
        }
        return null
    }

    fun updateRequestOptions() {
        val size = if (landscape) DimenUtils.getScreenWidth() else DimenUtils.getScreenHeight()
        // Unlike the folder grid, no padding or spacing is subtracted here. For example, 1080 / 4
        // gives 270 pixels per cell. spanCount must not be zero.
        val itemSize = size / spanCount
        requestOptions = RequestOptions().placeholder(R.drawable.album_empty_photo_ic).error(R.drawable.album_empty_photo_ic).override(itemSize)
    }

    var selectionListener: AlbumSelectionListener? = null
}
