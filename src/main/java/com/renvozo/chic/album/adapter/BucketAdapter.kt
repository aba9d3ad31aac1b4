/*
 * Lists album folders in a grid, one BucketViewHolder per folder. It holds the Glide options that
 * every holder applies to its cover, and the click listener that holders call when tapped. The
 * options are sized to one grid cell when the adapter is constructed.
 */
package com.renvozo.chic.album.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.album.R
import com.renvozo.chic.album.adapter.holder.BucketViewHolder
import com.renvozo.chic.album.bucket.AlbumBucket
import com.renvozo.chic.album.fragment.AlbumBucketFragment
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.library.util.display.DimenUtils

/**
 * 文件夹列表适配器
 */
class BucketAdapter(
    mData: MutableList<AlbumBucket>,
    val mFragment: Fragment,
    private var landscape: Boolean,
    private var spanCount: Int
) : BaseListAdapter<AlbumBucket>(mData) {

    /**
     * Read through isLoaded by BucketViewHolder. While it is false, each folder shows its single
     * total count instead of separate picture and video counts.
     */
    private var hasLoaded = false

    lateinit var requestOptions: RequestOptions

    var listener: OnBucketClickListener? = null

    init {
        updateRequestOptions()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BucketViewHolder(inflateView(R.layout.item_album_bucket, parent), this)
    }

    fun updateRequestOptions() {
        val size = if (landscape) DimenUtils.getScreenWidth() else DimenUtils.getScreenHeight()
        // The cell size is the chosen screen dimension minus both outer paddings and the gaps
        // between columns, split by integer division. For example, size 1080, padding 16, spacing
        // 8 and spanCount 3 give (1080 - (32 + 16)) / 3 = 344. spanCount must not be zero, or the
        // division throws.
        val itemSize = (size - (AlbumBucketFragment.padding * 2 + (spanCount - 1) * AlbumBucketFragment.spacing)) / spanCount
        requestOptions = RequestOptions().placeholder(R.drawable.album_empty_photo_ic).error(R.drawable.album_empty_photo_ic).override(itemSize)
    }

    val isLoaded: Boolean
        get() = hasLoaded

    interface OnBucketClickListener {

        fun onBucketClick(bucket: AlbumBucket, position: Int)
    }
}
