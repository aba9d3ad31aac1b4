/*
 * Confirm-detail adapter for the half-CCD camera. It supplies its own picture and video holders
 * and fixes the decode size of images loaded with its request options. Other view types, and
 * everything else, come from OnlineConfirmDetailAdapter.
 */
package com.renvozo.chic.halfccd.confirm

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmVideoViewHolder
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.halfccd.R
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.online.confirm.OnlineConfirmDetailAdapter
import com.renvozo.chic.room.entity.ChicConfirmInfo

class HalfCcdConfirmAdapter(
    context: Context?,
    onlineConfig: BaseCameraConfig,
    data: MutableList<ChicConfirmInfo>,
    mCallback: OnlineConfirmDetailAdapter.Callback
) : OnlineConfirmDetailAdapter(context, onlineConfig, data, mCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // View type 0 is a picture item, 1 is a video item
        return when (viewType) {
            // The picture holder reuses the online module's layout but binds ConfirmPictureHolder,
            // which adds the mask layer.
            0 ->
                ConfirmPictureHolder(BaseListAdapter.inflateView(
                    com.renvozo.chic.online.R.layout.item_online_confirm_detail_picture_layout,
                    parent
                ), this)
            1 ->
                ConfirmVideoViewHolder(
                    BaseListAdapter.inflateView(
                        R.layout.item_half_ccd_confirm_detail_video_layout,
                        parent
                    ), this
                )
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Super runs first and override is applied after it, so this size replaces any size the base
     * set. The width is the padded content width and the height is 1.5 times the full layoutWidth,
     * so 1080 with 40 pixels of padding on each side gives 1000x1620, while the holder's mask is
     * 1000x1500.
     */
    override fun applyOptions(requestOptions: RequestOptions, transformations: List<Transformation<Bitmap>>) {
        super.applyOptions(requestOptions, transformations)
        requestOptions.override(
            layoutWidth - padRect.left - padRect.right,
            (layoutWidth * 1.5f).toInt()
        )
    }
}
