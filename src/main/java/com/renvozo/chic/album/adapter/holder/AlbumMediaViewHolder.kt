/*
 * Binds one album thumbnail cell of MediaThumbAdapter and routes its taps to the adapter's
 * selectionListener. onBind sets the duration label and tag from the media type, loads the bitmap
 * through Glide with the adapter's request options, then refreshes the check badge and the disable
 * mask from the listener's answers. onBindPayloads redoes only the badge. When selectionListener
 * is null, taps do nothing and the badge and mask keep whatever state they last had.
 */
package com.renvozo.chic.album.adapter.holder

import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.chic.album.AlbumMainActivity
import com.renvozo.chic.album.R
import com.renvozo.chic.album.adapter.MediaThumbAdapter
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.library.baseapp.base.BaseViewHolder

class AlbumMediaViewHolder(view: View, private val adapter: MediaThumbAdapter) :
        BaseViewHolder(view) {

    /**
     * Public, unlike the other views, so code outside the holder can reach the thumbnail
     * ImageView.
     */
    val thumbnail = view.findViewById<ImageView>(R.id.iv_media_thumbnail)
    private val checkBox = view.findViewById<ImageView>(R.id.iv_album_check)
    private val durationText = view.findViewById<TextView>(R.id.tv_video_duration)
    private val disableMask = view.findViewById<View>(R.id.v_album_disable_mask)
    private val videoTag = view.findViewById<ImageView>(R.id.iv_album_video_tag)

    init {
        checkBox.setOnClickListener {
            // The badge tap is dropped whenever shouldThrottle(300) returns true; otherwise the
            // listener is asked to preview the item, tagged as coming from the thumbnail fragment.
            if (BaseActivity.shouldThrottle(300)) {
                return@setOnClickListener
            }
            adapter.selectionListener?.onPreviewMedia(getItem(), bindingAdapterPosition,
                    AlbumMainActivity.MultipleSelectableFrom.FROM_ALBUM_THUMB_FRAGMENT)
        }
        // The mask is visible only while isMediaSelected is false (see updateMaskState), so a tap
        // on it reports onMediaChecked instead of the normal cell tap.
        disableMask.setOnClickListener {
            adapter.selectionListener?.onMediaChecked(getItem())
        }
        // Multiple mode sends onItemClick, and single mode sends onItemSelected with this holder.
        // Both paths use an 800 throttle, which is longer than the badge's 300.
        itemView.setOnClickListener {
            val media = getItem()
            adapter.selectionListener?.run {
                if (isMultipleMode()) {
                    if (!BaseActivity.shouldThrottle(800)) {
                        onItemClick(media, bindingAdapterPosition)
                    }
                } else {
                    if (!BaseActivity.shouldThrottle(800)) {
                        onItemSelected(media, bindingAdapterPosition, this@AlbumMediaViewHolder,
                                AlbumMainActivity.MultipleSelectableFrom.FROM_ALBUM_THUMB_FRAGMENT)
                    }
                }
            }
        }
    }

    override fun getItem(position: Int): AlbumMedia {
        return adapter.getItemAt(position)
    }

    /**
     * A non-selectable item hides the badge entirely. A selected item also fires onItemLongClick
     * with the current position on every refresh, including payload-only refreshes.
     */
    private fun updateCheckState(media: AlbumMedia) {
        adapter.selectionListener?.run {
            if (isSelectable(media)) {
                if (isSelected(media)) {
                    checkBox.setImageResource(R.drawable.album_checked_tag)
                    onItemLongClick(media, bindingAdapterPosition)
                } else {
                    checkBox.setImageResource(R.drawable.album_un_checked_tag)
                }
                checkBox.visibility = View.VISIBLE
            } else {
                checkBox.visibility = View.GONE
            }
        }
    }

    private fun updateMaskState(media: AlbumMedia) {
        adapter.selectionListener?.run {
            if (!isMediaSelected(media)) {
                disableMask.visibility = View.VISIBLE
            } else {
                disableMask.visibility = View.GONE
            }
        }
    }

    override fun onBind(position: Int) {
        val item = getItem(position)
        // A zero width or height only notifies onMediaRemoved; binding still continues and fills
        // the cell.
        if (item.width == 0 || item.height == 0) {
            adapter.selectionListener?.onMediaRemoved(item, bindingAdapterPosition)
        }
        // Only types 1 and 0 touch the label and tag; any other value leaves them as the recycled
        // cell had them.
        when (item.type) {
            1 -> {
                durationText.visibility = View.VISIBLE
                // formatElapsedTime takes seconds, so the millisecond duration is divided first:
                // 65000 becomes 65 and shows as 01:05.
                durationText.text = DateUtils.formatElapsedTime(item.duration / 1000)
                videoTag.visibility = View.VISIBLE
                videoTag.setImageResource(R.drawable.album_video_tag)
            }
            0 -> {
                durationText.visibility = View.GONE
                videoTag.visibility = View.GONE
            }
        }
        // With no request manager for the fragment, nothing is loaded and the ImageView keeps its
        // previous bitmap.
        GlideExt.getRequestManager(adapter.mFragment)?.let {
            it.asBitmap()
                    ?.load(item.imageUri)
                    ?.transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions().crossFade())
                    ?.apply(adapter.requestOptions)
                    ?.into(thumbnail)
        }
        updateCheckState(item)
        updateMaskState(item)
    }

    override fun onBindPayloads(position: Int, payloads: List<Any>) {
        for (payload in payloads) {
            // Only an Int payload of 1 has an effect; any other payload leaves the cell unchanged.
            if (payload is Int) {
                val payloadValue = payload.toInt()
                // Payload 1 refreshes only the check state
                when (payloadValue) {
                    1 -> updateCheckState(getItem(position))
                }
            }
        }
    }
}
