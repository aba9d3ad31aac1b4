/*
 * Customizes the shared online confirm content list for the lofi camera. It supplies a digit
 * typeface for date labels, supplies no per-item gradient background, and adds a blur to the image
 * transformations. It also builds either picture or video title holders from the view type. Each
 * holder reads the typeface from this adapter while it is being constructed, and onBindHolderExtra
 * later writes the formatted capture time into the holder's date label.
 */
package com.renvozo.chic.lofi.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import com.bumptech.glide.load.Transformation
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.glide.transformation.BlurTransformation
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.lofi.R
import com.renvozo.chic.lofi.adapter.viewholder.LofiConfirmPictureTitleViewHolder
import com.renvozo.chic.lofi.adapter.viewholder.LofiConfirmVideoTitleViewHolder
import com.renvozo.chic.online.confirm.OnlineConfirmContentAdapter
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.ttf.TypefaceLoader
import com.renvozo.chic.utils.TimeUtils

internal class LofiConfirmAdapter(
    context: Context?,
    data: MutableList<ChicConfirmInfo>,
    onlineConfig: BaseCameraConfig,
    materialId: String,
    callback: ConfirmContentAdapter.ContentCallback
) : OnlineConfirmContentAdapter(context, data, onlineConfig, materialId, callback) {

    /**
     * Both lofi title holders call this in their init blocks, so the font is requested from this
     * asset path each time a holder is created, not each time one is bound.
     */
    override fun getSecondaryTypeface(): Typeface? {
        return TypefaceLoader.loadTypeface("fonts/meitu_digit.ttf")
    }

    override fun getBackground(position: Int): GradientDrawable? {
        return null
    }

    /**
     * The base transformations go in first, and the blur with radius 25 is appended after them in
     * list order.
     */
    override fun addTransformations(transformations: MutableList<Transformation<Bitmap>>) {
        super.addTransformations(transformations)
        transformations.add(BlurTransformation(25, context = context))
    }

    override fun onBindHolderExtra(viewHolder: BaseViewHolder, chicConfirmInfo: ChicConfirmInfo) {
        // The date is formatted before the holder type is checked, so it is computed even when the
        // holder turns out to have no date label.
        val formatDate = TimeUtils.formatDate(chicConfirmInfo.time)
        val dateView = when (viewHolder) {
            is LofiConfirmPictureTitleViewHolder -> {
                viewHolder.dateView
            }
            is LofiConfirmVideoTitleViewHolder -> {
                viewHolder.dateView
            }
            else -> return
        }
        dateView.text = formatDate
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // View type 0 maps to the picture layout and 1 to the video layout, and any other value
        // falls back to the picture holder instead of failing. Each holder is given this adapter
        // so it can fetch the secondary typeface.
        return when (viewType) {
            0 -> LofiConfirmPictureTitleViewHolder(
                BaseListAdapter.inflateView(
                    R.layout.item_lofi_confirm_picture_title_layout,
                    parent
                ), this
            )
            1 -> LofiConfirmVideoTitleViewHolder(
                BaseListAdapter.inflateView(
                    R.layout.item_lofi_confirm_video_title_layout,
                    parent
                ),
                this
            )
            else -> LofiConfirmPictureTitleViewHolder(
                BaseListAdapter.inflateView(
                    R.layout.item_lofi_confirm_picture_title_layout,
                    parent
                ),
                this
            )
        }
    }
}
