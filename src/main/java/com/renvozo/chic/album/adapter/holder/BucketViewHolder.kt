/*
 * Binds one album folder row, showing its name, a count text and a Glide-loaded cover, and
 * forwards taps to the adapter's listener.
 */
package com.renvozo.chic.album.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.chic.album.R
import com.renvozo.chic.album.adapter.BucketAdapter
import com.renvozo.chic.album.bucket.AlbumBucket
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.library.util.res.ResourceUtils

class BucketViewHolder(
    view: View,
    private val adapter: BucketAdapter
) : BaseViewHolder(view) {

    companion object {

        /**
         * Resolved once and shared by all holders. It is formatted with the picture count first,
         * then the video count.
         */
        private val countFormat = ResourceUtils.getString(R.string.album_bucket_count_format)
    }

    private val coverView: ImageView = itemView.findViewById(R.id.iv_album_bucket_cover)
    private val nameView: TextView = itemView.findViewById(R.id.tv_album_bucket_name)
    private val countView: TextView = itemView.findViewById(R.id.tv_album_bucket_count)

    init {
        itemView.setOnClickListener {
            // bindingAdapterPosition is read at click time, so it reflects the item's current
            // place. It can be RecyclerView.NO_POSITION while the item is being removed.
            adapter.listener?.onBucketClick(getItem(), bindingAdapterPosition)
        }
    }

    override fun getItem(position: Int): AlbumBucket {
        return adapter.getItemAt(position)
    }

    override fun onBind(position: Int) {
        val item = getItem(position)
        // Separate counts are shown only after the adapter reports it has loaded; before that, the
        // total count is shown.
        countView.text = if (adapter.isLoaded)
            countFormat.format(item.picCount, item.videoCount)
        else
            item.count.toString()
        nameView.text = item.getBucketName()
        // If no request manager is returned, the safe-call chain skips the load and the cover is
        // not updated.
        GlideExt.getRequestManager(adapter.mFragment)?.load(item.uri)?.apply(adapter.requestOptions)?.into(coverView)
    }
}
