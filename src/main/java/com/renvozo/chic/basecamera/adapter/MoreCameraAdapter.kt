/*
 * Lists camera material items, each bound by a MoreCameraViewHolder that is given this adapter
 * itself; the callback reports a chosen position.
 */
package com.renvozo.chic.basecamera.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.viewholder.MoreCameraViewHolder
import com.renvozo.chic.basecamera.viewmodel.MoreCameraItem
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.utils.applyGradientStyle
import com.renvozo.library.util.display.DimenUtils as DeviceUtils

class MoreCameraAdapter(
    context: Context?,
    protected val dataSet: MutableList<MoreCameraItem>,
    val callback: SelectionCallback
) : BaseListAdapter<MoreCameraItem>(dataSet) {

    /**
     * One options object shared by all cells requests images at 82 dp with a placeholder.
     */
    val glideOptions: RequestOptions = RequestOptions()
        .override(DeviceUtils.dpToPx(82f))
        .placeholder(R.drawable.common_place_holder_icon)

    /**
     * Built once, on first access, as a 20×12 dp drawable with a 20 dp corner radius on top of the
     * gradient style.
     */
    val vipTagBackground by lazy {
        GradientDrawable().apply {
            applyGradientStyle()
            setSize(DeviceUtils.dpToPx(20f), DeviceUtils.dpToPx(12f))
            cornerRadius = DeviceUtils.dpToPxFloat(20f)
        }
    }

    interface SelectionCallback {
        fun onItemSelected(position: Int)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return MoreCameraViewHolder(BaseListAdapter.inflateView(R.layout.item_more_camera_layout, parent), this)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.onBind(position)
    }

    /**
     * Searches linearly by material id. On a match it copies the download state from the given
     * material into the listed one before returning the index. It returns -1 when no item matches,
     * which includes items with no material.
     */
    fun findMaterialPosition(shopMaterial: ShopMaterial): Int {
        dataSet.forEachIndexed { index, material ->
            if (shopMaterial.materialId == material.getMaterial()?.materialId) {
                dataSet[index].getMaterial()?.syncDownloadState(shopMaterial)
                return index
            }
        }
        return -1
    }
}
