/*
 * Millennium confirm detail screen. It pages through captured items shown as a screen-wide square,
 * centred vertically, with a date title and a time subtitle above it. initExtra creates and
 * configures MillenniumConfirmDetailAdapter. The fragment also acts as that adapter's
 * DetailSizeProvider, turning an item into a (height, width) pair through getPreViewInfo. The
 * labels are refreshed from getCurrentInfo when the preview is ready, on each page change and on
 * resume.
 */
package com.renvozo.chic.millennium.fragment

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmDetailFragment
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.millennium.R
import com.renvozo.chic.millennium.adapter.MillenniumConfirmDetailAdapter
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.ttf.TypefaceLoader
import com.renvozo.chic.utils.TimeUtils
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.library.util.res.ResourceUtils
import java.util.Calendar
import java.util.Date

class MillenniumConfirmDetailFragment : BaseConfirmDetailFragment(),
    MillenniumConfirmDetailAdapter.DetailSizeProvider {

    private var detailAdapterCache: MillenniumConfirmDetailAdapter? = null

    private var extraContainer: View? = null
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null

    /**
     * Calls getAdapter only to make sure the cached adapter exists. The layout size and padRect
     * must be set before the adapter goes into the pager, because the picture view holders read
     * them in their constructor.
     */
    override fun initExtra() {
        super.initExtra()
        getAdapter()
        detailAdapterCache?.layoutWidth = DimenUtils.getScreenWidth()
        detailAdapterCache?.layoutHeight = DimenUtils.getScreenWidth()
        val padding = detailPadding
        paddingRect = Rect(padding, padding, padding, padding)
        detailAdapterCache?.padRect = paddingRect
        getViewPager()?.adapter = detailAdapterCache
    }

    override fun onBindPreViewInfo(
        preViewInfoBean: PreViewInfoBean,
        shareAnimatorBean: ChicConfirmInfo?,
        height: Int,
        size: Int
    ) {
        preViewInfoBean.extraViewLocation[0] = 0
        // Centres the square vertically; for example, height 2000 and size 1080 give a top of 460.
        preViewInfoBean.extraViewLocation[1] = (height - size) / 2
        preViewInfoBean.extraViewHeight = size
        preViewInfoBean.extraViewWidth = size
        preViewInfoBean.extraViewBackgroundColor = ResourceUtils.getColor(R.color.color_f9e0e0)
    }

    override fun onPreviewReady(view: View, previewInfo: PreViewInfoBean) {
        extraContainer = view.findViewById(R.id.extra_container)
        titleView = view.findViewById(R.id.tv_title)
        subTitleView = view.findViewById(R.id.tv_sub_title)
        titleView?.typeface = TypefaceLoader.loadTypeface("fonts/Chillax-Semibold.otf")
        subTitleView?.typeface = TypefaceLoader.loadTypeface("fonts/Chillax-Regular.otf")
        (extraContainer?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
            previewInfo.extraViewLocation[1] - DimenUtils.dpToPx(37f)
        extraContainer?.visibility = View.VISIBLE
        refreshLabels()
    }

    override fun onPageChanged(position: Int) {
        super.onPageChanged(position)
        refreshLabels()
    }

    /**
     * Without a view, screen height and screen width are used as the two arguments. The result
     * puts height first, matching how MillenniumConfirmVideoViewHolder reads the pair.
     */
    override fun computeSize(chicConfirmInfo: ChicConfirmInfo): Pair<Int, Int> {
        val viewLocation = view?.let { getViewLocation(it) }
            ?: Pair<Int, Int>(DimenUtils.getScreenHeight(), DimenUtils.getScreenWidth())
        val previewInfoBean =
            getPreViewInfo(chicConfirmInfo, viewLocation.first, viewLocation.second)
        return Pair(previewInfoBean.height, previewInfoBean.width)
    }

    /**
     * Keeps a single adapter instance; this fragment serves as both its detail callback and its
     * size provider.
     */
    override fun getAdapter(): MillenniumConfirmDetailAdapter? {
        if (detailAdapterCache == null) {
            detailAdapterCache =
                MillenniumConfirmDetailAdapter(
                    context,
                    ArrayList(),
                    this,
                    this
                )
        }
        return detailAdapterCache
    }

    private fun refreshLabels() {
        // Does nothing when no item is current.
        getCurrentInfo()?.let { current ->
            titleView?.text = buildDateLabel(current)
            subTitleView?.text = buildTimeLabel(current)
        }
    }

    /**
     * Gives the same text as MillenniumConfirmContentAdapter.createSubLabel. Like that method, it
     * sets the shared day calendar and reads it back straight away.
     */
    private fun buildDateLabel(info: ChicConfirmInfo): String {
        val date = Date(info.time)
        val dmm = TimeUtils.formatDate(date.time)
        TimeUtils.getDayCalendar().time = date
        val day = TimeUtils.getDayCalendar().get(Calendar.DAY_OF_MONTH)
        return "$dmm $day  "
    }

    private fun buildTimeLabel(info: ChicConfirmInfo): String {
        val date = Date(info.time)
        return TimeUtils.timeFormat.format(date)
    }

    override fun getThumbnailRectOf(item: ChicConfirmInfo?, height: Int, size: Int): Rect {
        // Adds detailPadding to the centred offset; for example, (2000 - 1080) / 2 + 40 = 500 with
        // 40 px of padding.
        val top = (height - size) / 2 + detailPadding
        return Rect(
            paddingRect.left,
            top,
            paddingRect.right,
            top
        )
    }

    override fun onResume() {
        super.onResume()
        refreshLabels()
    }

    override fun getPreviewRect(item: ChicConfirmInfo, rootView: View): Rect {
        // Builds a square of the root's width, centred vertically, with the offset rounded to the
        // nearest pixel. For a 1080×2340 root, the offset is 630.5, which becomes 630, and the
        // bottom is 630 + 1079 = 1709.
        val offset = ((rootView.height - rootView.width) / 2f + 0.5f).toInt()
        return Rect(
            0,
            offset,
            rootView.width,
            offset + rootView.width - 1
        )
    }

    companion object {
        /**
         * Detail padding in pixels, read once and truncated to Int. It is used for padRect and for
         * the thumbnail's top.
         */
        private val detailPadding =
            ResourceUtils.getDimension(R.dimen.millennium_confirm_detail_padding).toInt()
    }
}
