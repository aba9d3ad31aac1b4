/*
 * Shows confirmed items in a detail list styled by a BaseCameraConfig, in either a vertical or a
 * horizontal form chosen through setHorizontal. ConfirmDetailAdapter holds the data and drives
 * binding. These overrides supply the background, scale types, spacing and Glide transformations,
 * and onCreateViewHolder picks holder classes by item type and the horizontal flag. When binding,
 * vertical videos are sized through the Callback's getSize. In layout mode 3, the confirm date
 * text is drawn either as a translated title view or as a TextInfo on the picture's background
 * layer.
 */
package com.renvozo.chic.online.confirm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.renvozo.chic.basecamera.adapter.ConfirmDetailAdapter
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmDetailMatrixViewHolder
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmDetailRatioViewHolder
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmPictureViewHolder
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmVideoViewHolder
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.basecamera.online.config.bindText
import com.renvozo.chic.basecamera.online.config.getAlbumListCornerRadius
import com.renvozo.chic.basecamera.online.config.createBorderDrawable
import com.renvozo.chic.basecamera.online.config.createBorderTransformation
import com.renvozo.chic.basecamera.online.config.getConfirmBgColor
import com.renvozo.chic.basecamera.online.config.getConfirmDateText
import com.renvozo.chic.basecamera.online.config.getImageViewScaleType
import com.renvozo.chic.basecamera.online.config.layoutMode
import com.renvozo.chic.basecamera.online.config.getMediaScaleType
import com.renvozo.chic.basecamera.online.config.getTransformType
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.online.R
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.convertIntToPx
import com.renvozo.chic.widget.RectFrameLayout
import com.renvozo.chic.widget.gestureImage.TextInfo
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType

open class OnlineConfirmDetailAdapter(
        context: Context?,
        private val onlineConfig: BaseCameraConfig,
        data: MutableList<ChicConfirmInfo>,
        private val mCallback: Callback
) : ConfirmDetailAdapter(context, data, mCallback) {

    /**
     * Extends the detail callback with getSize. Binding reads its first value as the height and
     * its second as the width.
     */
    interface Callback : ConfirmDetailAdapter.DetailCallback {
        fun getSize(
                info: ChicConfirmInfo
        ): kotlin.Pair<Int, Int>
    }

    override fun getBackground(position: Int): GradientDrawable? {
        return onlineConfig.createBorderDrawable(position)
    }

    override fun getViewScaleType(): ImageView.ScaleType {
        return getImageViewScaleType(onlineConfig)
    }

    override fun getItemSpacing(): Int {
        return getTransformType(onlineConfig)
    }

    override fun getScaleType(): ScaleType {
        return getMediaScaleType(onlineConfig)
    }

    /**
     * super is not called, so only this config's border and rounded corners apply. Corners are
     * added after the border, and only when getAlbumListCornerRadius() is above 0, converted to px.
     */
    override fun addTransformations(transformations: MutableList<Transformation<Bitmap>>) {
        onlineConfig.createBorderTransformation()?.run { transformations.add(this) }
        if (onlineConfig.getAlbumListCornerRadius() > 0) {
            transformations.add(RoundedCorners(onlineConfig.getAlbumListCornerRadius().convertIntToPx()))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Type 1 is video, and any other type is shown as a picture. Horizontal mode uses the
        // ratio and matrix holders, while vertical mode uses the plain video and picture holders.
        return when (viewType) {
            1 -> {
                val itemLayout = if (horizontal) {
                    R.layout.item_online_confirm_detail_horizontal_video_layout
                } else {
                    R.layout.item_online_confirm_detail_video_layout
                }
                if (horizontal) {
                    ConfirmDetailRatioViewHolder(
                        BaseListAdapter.inflateView(itemLayout, parent), this
                    )
                } else {
                    ConfirmVideoViewHolder(
                        BaseListAdapter.inflateView(itemLayout, parent),
                        this
                    )
                }
            }
            else -> {
                // Both picture holders share one layout; only the holder class differs.
                val itemLayout = R.layout.item_online_confirm_detail_picture_layout
                if (horizontal) {
                    ConfirmDetailMatrixViewHolder(
                        BaseListAdapter.inflateView(itemLayout, parent), this
                    )
                } else {
                    ConfirmPictureViewHolder(
                        BaseListAdapter.inflateView(itemLayout, parent),
                        this
                    )
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItemAt(position).type
    }

    /**
     * Set this before holders are created. onCreateViewHolder picks holder classes from this flag,
     * and onBindHolderExtra only matches holders of the current mode, so holders made under the
     * old value get no extra binding.
     */
    fun setHorizontal(horizontal: Boolean) {
        this.horizontal = horizontal
    }

    private var horizontal = false

    override fun onBindHolderExtra(viewHolder: BaseViewHolder, chicConfirmInfo: ChicConfirmInfo) {
        super.onBindHolderExtra(viewHolder, chicConfirmInfo)
        // super binds first. The extra steps then depend on the mode and on the holder class.
        if (!horizontal) {
            when (viewHolder) {
                is ConfirmVideoViewHolder -> {
                    val first: Int
                    // If getSize returns (1280, 720), the video container becomes 1280 high and
                    // 720 wide, and 720f is the width passed to applyTextTranslation.
                    val size = mCallback.getSize(chicConfirmInfo)
                    viewHolder.videoContainer.apply {
                        first = size.first
                        this.layoutParams.height = first
                        this.layoutParams.width = size.second
                        if (this is RectFrameLayout) {
                            setCornerRadius(onlineConfig.getAlbumListCornerRadius().convertIntToPx())
                        }
                    }
                    viewHolder.container.setBackgroundColor(
                        chicConfirmInfo.getConfirmBgColor(
                            onlineConfig,
                            true
                        )
                    )
                    // This return leaves the whole method. Outside layout mode 3, the container
                    // size, corners and background set above stay in place, but no date text is
                    // translated or bound.
                    onlineConfig.layoutMode.takeIf {
                        it == 3
                    } ?: return
                    applyTextTranslation(
                        viewHolder, chicConfirmInfo,
                        size.second.toFloat()
                    )
                    onlineConfig.run {
                        bindText(viewHolder.titleView, getConfirmDateText(chicConfirmInfo))
                    }
                }
                is ConfirmPictureViewHolder -> {
                    // The background layer is filled with the confirm colour over a rect running
                    // from the origin to the adapter's layoutWidth by layoutHeight.
                    viewHolder.backgroundLayer.setBackground(
                        chicConfirmInfo.getConfirmBgColor(onlineConfig, true),
                        RectF(
                            0.toFloat(),
                            0.toFloat(),
                            layoutWidth.toFloat(),
                            layoutHeight.toFloat()
                        )
                    )
                    viewHolder.applyGestureImage(onlineConfig, chicConfirmInfo)
                }
            }
        } else {
            when (viewHolder) {
                is ConfirmDetailRatioViewHolder -> {
                    // In horizontal mode, the text translation uses the container's current layout
                    // width instead of a size from the callback.
                    onlineConfig.layoutMode.takeIf {
                        it == 3
                    } ?: return
                    applyTextTranslation(
                        viewHolder, chicConfirmInfo,
                        viewHolder.container.layoutParams.width.toFloat()
                    )
                    onlineConfig.run {
                        bindText(viewHolder.titleView, getConfirmDateText(chicConfirmInfo))
                    }
                }
                is ConfirmDetailMatrixViewHolder -> {
                    // applyGestureImage is declared on ConfirmPictureViewHolder, so this call
                    // compiles only because ConfirmDetailMatrixViewHolder is a subtype of it.
                    viewHolder.applyGestureImage(onlineConfig, chicConfirmInfo)
                }
            }
        }
    }

    /**
     * Acts only in layout mode 3. Inside apply the receiver is the config, so getConfirmDateText
     * and album come from it. The TextInfo gets orientation 1 for horizontal items and 2
     * otherwise, then the date text.
     */
    private fun ConfirmPictureViewHolder.applyGestureImage(
            it: BaseCameraConfig,
            chicConfirmInfo: ChicConfirmInfo
    ) {
        it.takeIf { it.layoutMode == 3 }?.apply {
            backgroundLayer.setTextInfo(TextInfo().apply {
                setOrientation(if (chicConfirmInfo.isHorizontal) 1 else 2)
                setText(getConfirmDateText(chicConfirmInfo))
                // A size or colour of 0 counts as unset, so TextInfo keeps its own value. The size
                // goes from dp to px.
                if (album.layout.detail.textConfig.fontSize != 0) {
                    setTextSize(DimenUtils.dpToPx(album.layout.detail.textConfig.fontSize.toFloat()))
                }
                if (album.layout.detail.textConfig.textColor != 0) {
                    setTextColor(album.layout.detail.textConfig.textColor)
                }
            })
        }

    }

}
