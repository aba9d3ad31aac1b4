/*
 * Lays out the confirm screen's pager of screen-width square pages. updatePadding, run from
 * initViewPager, centers the item in the space above the thumbnails and scales both padding rects
 * to the screen width. initExtra copies these values into the cached adapter, so it relies on
 * updatePadding having run, since the offsets stay -1 until then. New item lists, page changes and
 * position changes rebind the affected item with payload 1.
 */
package com.renvozo.chic.silk.confirm

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmDetailFragment
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.silk.R
import com.renvozo.chic.silk.adapter.SilkConfirmDetailAdapter
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.library.util.display.DimenUtils
import kotlin.math.roundToInt

/**
 * 确认界面的图片详情容器，按页展示图片
 */
class SilkConfirmDetailFragment : BaseConfirmDetailFragment() {

    companion object {
        /**
         * Padding values are given against a 375-wide reference and scaled by screenWidth / 375 in
         * updatePadding.
         */
        private var innerPadding = 37
        private var outerPadding = 37
        var referenceHeight = 454
            private set
    }

    private var detailAdapter: SilkConfirmDetailAdapter? = null
    private var screenWidth = DimenUtils.getScreenWidth()
    /**
     * Items are square, so the height is also the screen width.
     */
    private var itemHeight = DimenUtils.getScreenWidth()
    protected var topOffset = -1
        private set
    protected var bottomOffset = -1
        private set

    private fun updatePadding() {
        val contentHeight = viewModel.screenHeight - viewModel.thumbnailSize
        // The item is centered in screenHeight minus thumbnailSize. For example, 2400, 400 and
        // 1080 give (2000 - 1080) / 2 = 460, and bottomOffset is 2400 - 460 - 1080 = 860, which
        // includes the thumbnail area.
        topOffset = (contentHeight - itemHeight) / 2
        bottomOffset = viewModel.screenHeight - topOffset - itemHeight
        // On a 1080-wide screen the factor is 2.88, so 37 becomes 106.56 and rounds to 107 for
        // both rects.
        val factor = screenWidth / 375f
        val padding = (outerPadding * factor).roundToInt()
        val imagePadding = (innerPadding * factor).roundToInt()
        paddingRect = Rect(padding, padding, padding, padding)
        containerRect = Rect(imagePadding, imagePadding, imagePadding, imagePadding)
    }

    override fun initViewPager(view: View) {
        super.initViewPager(view)
        updatePadding()
    }

    override fun getThumbnailRectOf(item: ChicConfirmInfo?, width: Int, height: Int): Rect {
        // Landscape items, where width is greater than height, use containerRect. Other items and
        // null use paddingRect. The top and bottom insets then grow by the offsets.
        val sourceRect = if (item != null && item.width > item.height) {
            containerRect
        } else {
            paddingRect
        }
        return Rect(
            sourceRect.left,
            sourceRect.top + topOffset,
            sourceRect.right,
            sourceRect.bottom + bottomOffset
        )
    }

    override fun getViewLocation(view: View): Pair<Int, Int> {
        // Returned as (height, width); the height equals the view model's screenHeight.
        return Pair(topOffset + bottomOffset + itemHeight, screenWidth)
    }

    override fun initExtra() {
        super.initExtra()
        val pager = getViewPager() ?: return
        val detailAdapter = getAdapter()
        detailAdapter.layoutWidth = screenWidth
        detailAdapter.layoutHeight = itemHeight
        detailAdapter.padRect = paddingRect
        detailAdapter.imageRect = containerRect
        detailAdapter.containerWidth = topOffset
        detailAdapter.cellWidth = bottomOffset
        detailAdapter.setFitToSize(true)
        pager.adapter = detailAdapter
    }

    /**
     * Only an item of type 1 exposes its iv_silk_effect view. Other types, or no current item,
     * give null.
     */
    override fun getForegroundViews(viewHolder: BaseViewHolder): List<View>? {
        return getCurrentInfo()?.let {
            if (it.type == 1) {
                val view =
                    viewHolder.itemView.findViewById<View>(R.id.iv_silk_effect)
                return@let listOf(view)
            }
            return@let null
        }
    }

    override fun getPreviewRect(item: ChicConfirmInfo, rootView: View): Rect {
        // The rect covers the item's area starting at topOffset, inset by 1 on the left, top and
        // right.
        return Rect(
            1,
            topOffset + 1,
            screenWidth - 1,
            topOffset + itemHeight
        )
    }

    override fun getAdapter(): SilkConfirmDetailAdapter {
        // Built on first call and cached, so initExtra and the notify calls share one adapter.
        // Before that, the detailAdapter?. calls do nothing.
        return detailAdapter ?: SilkConfirmDetailAdapter(context, mutableListOf(), cameraConfig(), this)
            .also { a ->
                detailAdapter = a
            }
    }

    override fun onPageChanged(position: Int) {
        super.onPageChanged(position)
        // Rebinds the new page with payload 1 after a 50 ms delay.
        MainThreadUtils.runDelayed(50) { detailAdapter?.notifyItemChanged(position, 1) }
    }

    override fun onBindPreViewInfo(
        preViewInfoBean: PreViewInfoBean,
        shareAnimatorBean: ChicConfirmInfo?,
        position: Int,
        offset: Int
    ) {
        preViewInfoBean.targetScaleType = ImageView.ScaleType.CENTER_CROP
        preViewInfoBean.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    override fun showInfos(chicInfos: List<ChicConfirmInfo>) {
        detailAdapter?.replaceItems(chicInfos)
        // -1 means no item is loading. Otherwise that item is rebound after the list is replaced.
        if (loadingPosition != -1) {
            detailAdapter?.notifyItemChanged(loadingPosition, 1)
        }
        checkCurrentPage(true)
    }

    override fun setCurrentPosition(position: Int) {
        // The item is rebound before the base handles the new position.
        detailAdapter?.notifyItemChanged(position, 1)
        super.setCurrentPosition(position)
    }
}
