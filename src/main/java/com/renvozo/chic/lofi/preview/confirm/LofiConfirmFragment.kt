/*
 * Confirm-content screen that fills preview info with a fixed background color and with scale
 * types taken from the online config, and builds a LofiConfirmAdapter. After the base data setup
 * it swaps the list's first item decoration for a uniform bottom gap and clears the top padding.
 */
package com.renvozo.chic.lofi.preview.confirm

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.basecamera.helper.resolveMaterialId
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.basecamera.online.config.getImageViewPreviewScaleType
import com.renvozo.chic.basecamera.online.config.getImageViewScaleType
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.lofi.R
import com.renvozo.chic.lofi.adapter.LofiConfirmAdapter
import com.renvozo.chic.online.confirm.ConfirmContentFragment
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.convertFloatToPx
import com.renvozo.library.util.res.ResourceUtils

class LofiConfirmFragment : ConfirmContentFragment() {

    override fun onPreViewInfoCreated(preViewInfoBean: PreViewInfoBean, mChicConfirmInfo: ChicConfirmInfo?) {
        val onlineConfig = config.onlineConfig
        // With no online config the bean keeps whatever values it already had.
        if (onlineConfig != null) {
            preViewInfoBean.extraViewBackgroundColor = ResourceUtils.getColor(R.color.detail_bg_color)
            preViewInfoBean.scaleType = getImageViewPreviewScaleType(onlineConfig)
            preViewInfoBean.targetScaleType = getImageViewScaleType(onlineConfig)
        }
    }

    override fun createAdapter(context: Context?, onlineConfig: BaseCameraConfig, data: MutableList<ChicConfirmInfo>, debug: Boolean, callback: ConfirmContentAdapter.ContentCallback): ConfirmContentAdapter {
        return LofiConfirmAdapter(context, data, onlineConfig, config.resolveMaterialId(), callback)
    }

    override fun onInitData() {
        super.onInitData()
        contentRecyclerView?.let {
            // Needs at least one decoration already added, since RecyclerView throws for an index
            // out of range. The one at index 0 is dropped before the spacing one is added.
            it.removeItemDecorationAt(0)
            it.addItemDecoration(ItemSpacingDecoration())
            it.setPadding(it.paddingLeft, 0, it.paddingRight, it.paddingBottom)
        }
    }

    class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Every item, the last one included, gets a bottom gap of 10 converted to pixels and
            // no other offset.
            outRect.set(0, 0, 0, 10f.convertFloatToPx())
        }
    }
}
