/*
 * Detail confirm screen whose extra view spans the screen width, with a height 1.25 times the
 * width. initViewPager fixes extraWidth and extraHeight before the base builds the pager, and
 * onBindPreViewInfo copies those sizes and extraTop into each preview info with center-crop
 * scaling. It also appends a blur to the base image transformations and supplies a
 * LofiConfirmDetailAdapter. isExtraEnabled turns the extra feature off, and getForegroundViews
 * exposes the paster view of video holders.
 */
package com.renvozo.chic.lofi.preview.confirm

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.Transformation
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.glide.transformation.BlurTransformation
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.lofi.R
import com.renvozo.chic.lofi.adapter.LofiConfirmDetailAdapter
import com.renvozo.chic.lofi.adapter.viewholder.LofiDetailVideoViewHolder
import com.renvozo.chic.online.confirm.OnlineConfirmDetailAdapter
import com.renvozo.chic.online.confirm.ConfirmDetailFragment
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.library.util.res.ResourceUtils
import kotlin.math.roundToInt

class LofiShareConfirmFragment : ConfirmDetailFragment() {
    override fun initViewPager(view: View) {
        // Sized before super.initViewPager so super reads these values. The height is 1.25 ×
        // width, so 1080 gives 1350.
        extraWidth = DimenUtils.getScreenWidth()
        extraHeight = (1.25f * extraWidth).roundToInt()
        super.initViewPager(view)
    }

    override fun onBindPreViewInfo(preViewInfoBean: PreViewInfoBean, shareAnimatorBean: ChicConfirmInfo?, erri: Int, errri: Int) {
        // Places the extra view at the left edge at extraTop, with the same size set in
        // initViewPager.
        preViewInfoBean.extraViewLocation[0] = 0
        preViewInfoBean.extraViewLocation[1] = extraTop
        preViewInfoBean.extraViewHeight = extraHeight
        preViewInfoBean.extraViewWidth = extraWidth
        preViewInfoBean.extraViewBackgroundColor = ResourceUtils.getColor(R.color.detail_bg_color)
        // Both scale types are center-crop, whatever the online config says.
        preViewInfoBean.scaleType = ImageView.ScaleType.CENTER_CROP
        preViewInfoBean.targetScaleType = ImageView.ScaleType.CENTER_CROP
    }

    override fun addTransformations(transformations: MutableList<Transformation<Bitmap>>) {
        super.addTransformations(transformations)
        // Added after the base transformations, with 25 and this fragment's context.
        transformations.add(BlurTransformation(25, context = context))
    }

    override fun createDetailAdapter(context: Context?, onlineConfig: BaseCameraConfig, data: MutableList<ChicConfirmInfo>, callback: OnlineConfirmDetailAdapter.Callback): OnlineConfirmDetailAdapter {
        // This fragment is passed as the adapter's last argument.
        return LofiConfirmDetailAdapter(context, onlineConfig, data, this)
    }

    override fun isExtraEnabled(): Boolean {
        return false
    }

    override fun getForegroundViews(viewHolder: BaseViewHolder): List<View>? {
        // Only a LofiDetailVideoViewHolder yields a foreground view, its albumPasterView. Other
        // holders get null, not an empty list.
        return if (viewHolder is LofiDetailVideoViewHolder) listOf(viewHolder.albumPasterView) else null
    }
}
