/*
 * Shows confirmed items one per page in a square area as wide as the screen. initExtra creates the
 * adapter, gives it screen-width layout sizes and equal padding on every side, and only then
 * attaches it to the pager, because holders read these values when they are built. The fragment
 * also serves as the adapter's SizeProvider. calculateSize derives a video's size from the preview
 * info for the current view location, or from the screen size when there is no view. The remaining
 * overrides place thumbnail, preview and extra-view rectangles, each centred vertically with a
 * half-difference offset.
 */
package com.renvozo.chic.capsulecamera.fragment

import android.graphics.Rect
import android.view.View
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmDetailFragment
import com.renvozo.chic.capsulecamera.R
import com.renvozo.chic.capsulecamera.adapter.CapsuleConfirmDetailAdapter
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.library.util.display.DimenUtils

class CapsuleConfirmDetailFragment : BaseConfirmDetailFragment(),
        CapsuleConfirmDetailAdapter.SizeProvider {
    
    companion object {
        /**
         * Used as the padding on all four sides and as the thumbnail top offset.
         */
        private val detailSpacing = DimenUtils.dpToPx(31f)
    }
    
    private var detailAdapter: CapsuleConfirmDetailAdapter? = null

    private var capsuleIconView: View? = null

    override fun initViewPager(view: View) {
        super.initViewPager(view)
        capsuleIconView = view.findViewById(R.id.capsule_icon)
        val capsuleView = view.findViewById<View>(R.id.capsule_temp_view)
        // Makes the placeholder view square at screen width, matching the adapter's layoutWidth
        // and layoutHeight.
        capsuleView?.layoutParams?.height = DimenUtils.getScreenWidth()
        capsuleIconView?.visibility = View.VISIBLE
    }

    override fun initExtra() {
        super.initExtra()
        // Called only for its side effect of creating detailAdapter, so the assignments below do
        // not skip on null.
        getAdapter()
        detailAdapter?.layoutWidth = DimenUtils.getScreenWidth()
        detailAdapter?.layoutHeight = DimenUtils.getScreenWidth()
        paddingRect = Rect(detailSpacing, detailSpacing, detailSpacing, detailSpacing)
        // Must follow the paddingRect assignment so the adapter gets the new padding.
        detailAdapter?.padRect = paddingRect
        // The adapter is attached after layout sizes and padRect are set, since picture holders
        // read them in init.
        getViewPager()?.let {
            it.adapter = detailAdapter
        }
    }

    override fun getThumbnailRectOf(item: ChicConfirmInfo?, itemWidth: Int, itemHeight: Int): Rect {
        // For example, itemWidth 1080, itemHeight 900 and spacing 93 give top = 90 + 93 = 183,
        // used as both top and bottom.
        val top = (itemWidth - itemHeight) / 2 + detailSpacing
        return Rect(paddingRect.left, top, paddingRect.right, top)
    }

    override fun onBindPreViewInfo(preViewInfoBean: PreViewInfoBean,
                                 shareAnimatorBean: ChicConfirmInfo?,
                                 widthSize: Int,
                                 heightSize: Int) {
        preViewInfoBean.apply {
            extraViewLocation[0] = 0
            // Offsets the heightSize square by half the difference; for example, width 1080 and
            // height 900 give 90.
            extraViewLocation[1] = (widthSize - heightSize) / 2
            extraViewHeight = heightSize
            extraViewWidth = heightSize
            extraViewBackgroundColor = ResourceUtils.getColor(R.color.color_f8f8f8_80)
        }
    }

    override fun getPreviewRect(item: ChicConfirmInfo, rootView: View): Rect {
        val moveLength = rootView.height - rootView.width
        // Adding 0.5 rounds half up; for example, root 1080 by 2340 gives moveLength 1260, realTop
        // 630 and rect (0, 630, 1080, 1709).
        val realTop = (moveLength / 2.0f + 0.5f).toInt()
        return Rect(0, realTop, rootView.width, rootView.width + realTop - 1)
    }

    override fun getAdapter(): CapsuleConfirmDetailAdapter {
        // Passes itself twice, once as the detail callback and once as the SizeProvider used by
        // the video holders.
        return detailAdapter ?: CapsuleConfirmDetailAdapter(context
                , arrayListOf(), this@CapsuleConfirmDetailFragment
                , this).also {
            detailAdapter = it
        }
    }

    override fun calculateSize(chicConfirmInfo: ChicConfirmInfo): Pair<Int, Int> {
        val layout = view?.let {
            getViewLocation(it)
        } ?: Pair(DimenUtils.getScreenHeight(), DimenUtils.getScreenWidth())
        return getPreViewInfo(chicConfirmInfo, layout.first, layout.second).let {
            // Returned as (height, width) to match how CapsuleConfirmDetailVideoHolder reads first
            // and second.
            Pair(it.height, it.width)
        }
    }

}
