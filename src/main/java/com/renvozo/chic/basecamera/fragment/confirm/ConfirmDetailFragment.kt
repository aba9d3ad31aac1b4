/*
 * Drives the detail pager with a ConfirmDetailSizeAdapter whose sizes are measured in
 * initViewPager. screenHeight takes the screen width once, and offset takes that value, or
 * viewModel.screenHeight minus thumbnailSize minus bottomInset when a VideoPreviewView exists.
 * initPagerState then sets pageIndex to 0 and pageCount to thumbnailSize. initExtra copies these
 * into the adapter, and getViewLocation, getLayoutSize and getThumbnailRectOf derive preview
 * geometry from the same fields.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import com.renvozo.chic.basecamera.adapter.ConfirmDetailSizeAdapter
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.guide.VideoPreviewView
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.library.util.display.DimenUtils

class ConfirmDetailFragment : BaseConfirmDetailFragment(),
    ConfirmDetailSizeAdapter.DetailCallback {
    private var detailAdapter: ConfirmDetailSizeAdapter? = null
    private var bottomInset = 0

    // Top/bottom coordinates of the preview area.
    protected var pageIndex = -1
        private set
    protected var pageCount = -1
        private set

    // -100 marks a value that has not been measured yet.
    protected var screenHeight = -100
        private set
    protected var offset = -100

    private fun initPagerState() {
        pageIndex = 0
        pageCount = viewModel.thumbnailSize
        paddingRect = Rect(0, 0, 0, 0)
    }

    override fun getScaleType(): ImageView.ScaleType {
        return ImageView.ScaleType.FIT_CENTER
    }

    override fun cameraConfig(): ChicCameraConfig {
        return viewModel.initialConfig
    }

    override fun initViewPager(view: View) {
        super.initViewPager(view)
        // Measured only once, so later calls keep the first values; on a 1080 px wide screen,
        // screenHeight is 1080.
        if (screenHeight == -100) {
            screenHeight = DimenUtils.getScreenWidth()
        }
        if (offset == -100) {
            offset = screenHeight
            // For example, viewModel.screenHeight 2340 with thumbnailSize 300 gives offset 2340 -
            // 300 - 0 = 2040.
            if (VideoPreviewView.resolve(activity) != null) {
                offset = viewModel.screenHeight - viewModel.thumbnailSize - bottomInset
            }
        }
        // Resets pageIndex, pageCount and paddingRect on every call.
        initPagerState()
    }

    /**
     * If this runs before initViewPager, the adapter receives the -100 and -1 placeholders.
     */
    override fun initExtra() {
        super.initExtra()
        // The Int fields are copied at creation, so later changes to them don't reach this
        // adapter.
        val adapter = ConfirmDetailSizeAdapter(context, ArrayList(), this).apply {
            layoutWidth = screenHeight
            layoutHeight = offset
            containerWidth = pageIndex
            cellWidth = pageCount
            setFitToSize(true)
            padRect = this@ConfirmDetailFragment.paddingRect
        }
        detailAdapter = adapter
        getViewPager()?.adapter = detailAdapter
    }

    override fun onBindPreViewInfo(
        preViewInfoBean: PreViewInfoBean,
        shareAnimatorBean: ChicConfirmInfo?,
        index: Int,
        count: Int
    ) {
        // Start and target are both CENTER_CROP, so the transition keeps the same scaling.
        preViewInfoBean.targetScaleType = ImageView.ScaleType.CENTER_CROP
        preViewInfoBean.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * The view argument is unused; with the example values the result is (0 + 300 + 2040, 1080) =
     * (2340, 1080).
     */
    override fun getViewLocation(view: View): Pair<Int, Int> {
        return Pair(
            Integer.valueOf(pageIndex + pageCount + offset),
            Integer.valueOf(screenHeight)
        )
    }

    override fun getLayoutSize(chicConfirmInfo: ChicConfirmInfo): Pair<Int, Int> {
        // The fallback repeats getViewLocation's formula, so the result is the same whether or not
        // a view exists.
        val viewLocation = view?.let {
            getViewLocation(
                it
            )
        } ?: Pair(
            Integer.valueOf(pageIndex + pageCount + offset),
            Integer.valueOf(screenHeight)
        )
        val preview = getPreViewInfo(
            chicConfirmInfo,
            viewLocation.first,
            viewLocation.second
        )
        // Returns height first, then width.
        return Pair(Integer.valueOf(preview.height), Integer.valueOf(preview.width))
    }

    override fun getAdapter(): ConfirmDetailSizeAdapter? {
        return detailAdapter
    }

    /**
     * With the values from initPagerState and a zero paddingRect this is Rect(0, 0, 0, 300) for
     * thumbnailSize 300.
     */
    override fun getThumbnailRectOf(item: ChicConfirmInfo?, index: Int, count: Int): Rect {
        return Rect(
            0,
            this.pageIndex + paddingRect.top,
            0,
            this.pageCount + paddingRect.bottom
        )
    }
}
