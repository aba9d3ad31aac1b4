/*
 * Binds one cell of the selected-media strip of MediaSelectionAdapter: a cover decoded at 64 dp, a
 * cancel button and, for videos, a duration label. A ValueAnimator scales the cover between 1 and
 * 35/32. hideCancelButton runs it forward to enlarge the cover, and showCancelButton reverses it,
 * each only when the cover is not already at that end. Because onBind always calls
 * showCancelButton, a rebound cell shows the button and returns toward normal size.
 */
package com.renvozo.chic.album.adapter.holder

import android.animation.ValueAnimator
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.album.AlbumMainActivity
import com.renvozo.chic.album.R
import com.renvozo.chic.album.adapter.MediaSelectionAdapter
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.library.util.display.DimenUtils

class SelectedMediaViewHolder(view: View, private val adapter: MediaSelectionAdapter) : BaseViewHolder(view) {

    private val rootView = view
    private val cover = view.findViewById<ImageView>(R.id.iv_selected_media_cover)
    private val cancelButton = view.findViewById<ImageView>(R.id.iv_selected_media_cancel)
    private val durationText = view.findViewById<TextView>(R.id.tv_video_duration)
    /**
     * 35/32 is 1.09375, about 9% larger than the resting scale.
     */
    private val selectedScale = 35f / 32f
    private val scaleAnimator = ValueAnimator.ofFloat(1f, selectedScale).apply {
        // Each frame writes the same value to scaleX and scaleY, so the cover grows evenly in both
        // directions.
        addUpdateListener {
            val animateValue = it.animatedValue as Float
            cover.scaleX = animateValue
            cover.scaleY = animateValue
        }
    }

    init {
        cancelButton.setOnClickListener {
            // NO_POSITION means the holder has no adapter position, for example during removal, so getItem
            // cannot be used.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            // The cancel tap reports onMultipleSelect for the current item, tagged as coming from
            // the select-album fragment.
            adapter.selectionListener?.onMultipleSelect(getItem(), bindingAdapterPosition,
                    AlbumMainActivity.MultipleSelectableFrom.FROM_SELECT_ALBUM_FRAGMENT)
        }
    }

    override fun getItem(position: Int): AlbumMedia {
        return adapter.getItemAt(position)
    }

    fun showCancelButton() {
        cancelButton.visibility = View.VISIBLE
        if (cover.scaleX != 1f) {
            scaleAnimator.reverse()
        }
    }

    fun hideCancelButton() {
        cancelButton.visibility = View.INVISIBLE
        if (cover.scaleX != selectedScale) {
            scaleAnimator.start()
        }
    }

    override fun onBind(position: Int) {
        val item = getItem(position)
        showCancelButton()
        // Only video items show the label, and the duration is divided by 1000 for
        // formatElapsedTime, so 125000 reads 02:05.
        if (item.isVideo()) {
            durationText.visibility = View.VISIBLE
            durationText.text = DateUtils.formatElapsedTime(item.duration / 1000)
        } else {
            durationText.visibility = View.GONE
        }
        // Loading and errors show the same placeholder. A null request manager skips the load and
        // leaves the previous cover.
        GlideExt.getRequestManager(adapter.mFragment)
                ?.load(item.imageUri)
                ?.placeholder(R.drawable.album_empty_photo_ic)
                ?.error(R.drawable.album_empty_photo_ic)
                ?.override(DimenUtils.dpToPx(64f), DimenUtils.dpToPx(64f))
                ?.into(cover)
    }
}
