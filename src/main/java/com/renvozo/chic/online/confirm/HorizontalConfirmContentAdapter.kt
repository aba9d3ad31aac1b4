/*
 * Adapts the confirm date list to a horizontal layout styled by one BaseCameraConfig and material
 * id. The base ConfirmDateAdapter owns the data and the binding, and it calls back into these
 * overrides for the item background, image and media scale types, and the Glide transformation
 * list. onCreateViewHolder picks a video or picture layout by view type. onBindHolderExtra
 * restyles each holder's title text after the base has bound it.
 */
package com.renvozo.chic.online.confirm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.Transformation
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.basecamera.adapter.ConfirmDateAdapter
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentViewHolder
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentVideoViewHolder
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.basecamera.online.config.applyTextColor
import com.renvozo.chic.basecamera.online.config.applyTimeTextStyle
import com.renvozo.chic.basecamera.online.config.createBorderDrawable
import com.renvozo.chic.basecamera.online.config.createBorderTransformation
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.online.R
import com.renvozo.chic.online.config.MaterialUiHelper
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType

class HorizontalConfirmContentAdapter(
    context: Context?,
    data: MutableList<ChicConfirmInfo>,
    private val onlineConfig: BaseCameraConfig,
    private val materialId: String,
    callback: ConfirmContentAdapter.ContentCallback
) : ConfirmDateAdapter(context, data, callback) {

    override fun getBackground(position: Int): GradientDrawable? {
        return onlineConfig.createBorderDrawable(position)
    }

    override fun getImageScaleType(): ImageView.ScaleType {
        return MaterialUiHelper.getScaleType(materialId, onlineConfig)
    }

    override fun getScaleType(): ScaleType {
        return MaterialUiHelper.getMediaScaleType(materialId, onlineConfig)
    }

    /**
     * The base's transformations go first. The config's border transformation is appended only
     * when createBorderTransformation() returns non-null.
     */
    override fun addTransformations(transformations: MutableList<Transformation<Bitmap>>) {
        super.addTransformations(transformations)
        onlineConfig.createBorderTransformation()?.run { transformations.add(this) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // View type 1 gets the horizontal video layout. Every other value, including unknown ones,
        // falls through to the picture layout.
        if (viewType == 1) {
            return ConfirmContentVideoViewHolder(
                BaseListAdapter.inflateView(
                    R.layout.item_online_horizontal_confirm_video_layout,
                    parent
                ), this
            )
        }
        return ConfirmContentViewHolder(
            BaseListAdapter.inflateView(
                R.layout.item_online_horizontal_confirm_picture_layout,
                parent
            ), this
        )
    }


    override fun onBindHolderExtra(viewHolder: BaseViewHolder, chicConfirmInfo: ChicConfirmInfo) {
        // super runs first, so the config's text style and colour are applied on top of whatever
        // the base bound.
        super.onBindHolderExtra(viewHolder, chicConfirmInfo)
        // The two holder types are matched separately because each exposes its own title and
        // titleIndicator. Any other holder is left unstyled.
        when (viewHolder) {
            is ConfirmContentViewHolder -> {
                onlineConfig.applyTimeTextStyle(viewHolder.title)
                onlineConfig.applyTextColor(viewHolder.titleIndicator)
            }
            is ConfirmContentVideoViewHolder -> {
                onlineConfig.applyTimeTextStyle(viewHolder.title)
                onlineConfig.applyTextColor(viewHolder.titleIndicator)
            }
        }
    }

}
