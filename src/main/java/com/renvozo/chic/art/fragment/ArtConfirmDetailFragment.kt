/*
 * Shows a pager of art items with a square preview as wide as the screen, plus a horizontal strip
 * of colors for the current page. getSidePadding derives the preview's top offset from the screen
 * height and width and caches it. The pager adapter, the placeholder view, and the preview and
 * thumbnail rects all use that offset. initExtra builds and attaches the pager adapter, and
 * initViewPager positions the placeholder and sets up the color strip. Page changes and showing
 * the fragment again push the current item's colors into the strip, and picking a color writes the
 * index back to the item, refreshes the page and saves it to the database.
 */
package com.renvozo.chic.art.fragment

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.art.R
import com.renvozo.chic.art.adapter.ArtColorAdapter
import com.renvozo.chic.art.adapter.ArtConfirmDetailAdapter
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmDetailFragment
import com.renvozo.chic.basecamera.guide.VideoPreviewView
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.library.util.display.DimenUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class ArtConfirmDetailFragment : BaseConfirmDetailFragment(), ArtConfirmDetailAdapter.SizeProvider {

    private var colorRecyclerView: RecyclerView? = null
    private var colorSelectAdapter: ArtColorAdapter? = null
    private var confirmAdapter: ArtConfirmDetailAdapter? = null

    /**
     * Gives every color item the same left and right inset, so neighbouring items end up two
     * insets apart; the inset is read from the shared IntRef on each layout pass.
     */
    private class ColorItemSpacingDecoration(private val ref: Ref.IntRef) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(ref.element, 0, ref.element, 0)
        }
    }

    // Top offset of the square preview, computed once and cached
    private fun getSidePadding(): Int {
        // A value of -1 means not yet computed. Example with 3 px per dp, a screen height of 2340
        // px and a width of 1080 px: 2340 - 234 - 1080 - 198 = 828, minus 144 on a full display
        // screen gives 684, and halving gives 342.
        if (cachedSidePadding == -1) {
            var newPadding = viewModel.screenHeight - DimenUtils.dpToPx(78f)
            newPadding -= DimenUtils.getScreenWidth()
            newPadding -= DimenUtils.dpToPx(66f)
            newPadding = if (DisplayUtils.isFullDisplayScreen()) {
                newPadding - DimenUtils.dpToPx(48f)
            } else {
                newPadding
            }
            newPadding /= 2
            cachedSidePadding = newPadding
        }
        return cachedSidePadding
    }

    private fun computeRecyclerWidth(): Int {
        // Height left below the top offset and the square preview; with the numbers above, 2340 -
        // 342 - 1080 = 918.
        return viewModel.screenHeight - getSidePadding() - DimenUtils.getScreenWidth()
    }

    private var cachedSidePadding = -1

    override fun getAdapter(): ArtConfirmDetailAdapter? {
        return confirmAdapter
    }

    override fun getViewLocation(view: View): Pair<Int, Int> {
        // The first value is twice the top offset plus the view width, and the second is the view
        // width; measureSize passes both to getPreViewInfo.
        return Pair(getSidePadding() * 2 + view.width, view.width)
    }

    override fun onBindPreViewInfo(
        preViewInfoBean: PreViewInfoBean,
        shareAnimatorBean: ChicConfirmInfo?,
        containerSize: Int,
        extraSize: Int
    ) {
        preViewInfoBean.extraViewLocation[0] = 0
        // Centers the square extra view vertically at the left edge: a 1080 container with a 600
        // extra view gives a top of 240.
        preViewInfoBean.extraViewLocation[1] = (containerSize - extraSize) / 2
        preViewInfoBean.extraViewHeight = extraSize
        preViewInfoBean.extraViewWidth = extraSize
        // The background color is set only when the current item has color info; otherwise the
        // bean keeps the value it already had.
        getCurrentInfo()?.artColorInfo?.let {
            preViewInfoBean.extraViewBackgroundColor = it.color
        }
    }

    override fun measureSize(chicConfirmInfo: ChicConfirmInfo): Pair<Int, Int> {
        // Until the view exists, or once it is gone, the screen height and width are used instead.
        val location = view?.let {
            getViewLocation(it)
        } ?: Pair(DimenUtils.getScreenHeight(), DimenUtils.getScreenWidth())
        val preViewInfoBean = getPreViewInfo(
            chicConfirmInfo, location.first,
            location.second
        )
        // Returned in the order height, then width.
        return Pair(preViewInfoBean.height, preViewInfoBean.width)
    }

    override fun getPreviewRect(item: ChicConfirmInfo, rootView: View): Rect {
        // Starts one pixel below the top offset, so it lines up with the placeholder that
        // initViewPager moves down by the same offset.
        val top = getSidePadding() + 1
        return Rect(
            1, top, rootView.width - 1, top + rootView.width - 1
        )
    }

    override fun getThumbnailRectOf(
        item: ChicConfirmInfo?,
        itemIndex: Int,
        bitmapWidth: Int
    ): Rect {
        val padding = getSidePadding() + confirmPadding
        return Rect(paddingRect.left, padding, paddingRect.right, padding)
    }

    override fun onPageChanged(position: Int) {
        // The base handling runs first, then the color strip follows the page that is now shown.
        super.onPageChanged(position)
        updateColorSelection(position)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On every show or hide, the strip is resynced with the pager's current item.
        getViewPager()?.let {
            updateColorSelection(it.currentItem)
        }
    }

    override fun initViewPager(view: View) {
        super.initViewPager(view)
        (view.findViewById<View>(R.id.temp_view).layoutParams as ViewGroup.MarginLayoutParams).apply {
            // The placeholder is a square as wide as the screen, placed at the same top offset as
            // the preview rect.
            height = DimenUtils.getScreenWidth()
            topMargin = getSidePadding()
        }
        initColorRecyclerView(view)
    }

    override fun initExtra() {
        super.initExtra()
        confirmAdapter = ArtConfirmDetailAdapter(
            context,
            ArrayList(),
            this,
            this
        ).also {
            // Pages are square at screen width; containerWidth gets the top offset and cellWidth
            // gets the height left below the preview.
            it.layoutWidth = DimenUtils.getScreenWidth()
            it.layoutHeight = DimenUtils.getScreenWidth()
            it.containerWidth = getSidePadding()
            it.cellWidth = computeRecyclerWidth()
        }
        // Must run before padRect is set, which reads the padding set here.
        paddingRect = confirmPadding.let {
            Rect(it, it, it, it)
        }
        confirmAdapter?.let {
            it.padRect = paddingRect
        }
        getViewPager()?.let {
            // The adapter is attached only if the pager already exists; otherwise it is built but
            // not shown.
            it.adapter = confirmAdapter
        }
    }

    private fun initColorRecyclerView(view: View) {
        colorRecyclerView = view.findViewById(R.id.rv_colors)
        colorRecyclerView?.visibility = View.VISIBLE
        colorRecyclerView?.let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            colorSelectAdapter = ArtColorAdapter(
                showPreview = false,
                data = ArrayList(),
                selectListener = object : ArtColorAdapter.ColorSelectListener {
                    override fun canSelect(color: Int, position: Int): Boolean {
                        // When BaseActivity.shouldThrottle reports a throttle for a 500 ms window,
                        // the pick is refused and the selection stays as it was.
                        if (BaseActivity.shouldThrottle(500L)) {
                            return false
                        }
                        val oldPosition = getCurrentIndex()
                        // A position of -1 is refused, as is a current item with no color info;
                        // true comes back only after the new index is stored.
                        if (position != -1) {
                            getCurrentInfo()?.let {
                                it.artColorInfo?.let { artColorInfo ->
                                    artColorInfo.index = position
                                    // Payload 1 asks the pager to rebind the current page
                                    // partially, and the video preview for that same index is
                                    // refreshed too.
                                    confirmAdapter?.notifyItemChanged(oldPosition, 1)
                                    VideoPreviewView.resolve(activity)
                                        ?.updateVideoItem(oldPosition, true)
                                    // The database write runs on the IO scope and is not awaited,
                                    // so the in-memory index changes before the stored row does.
                                    CoroutineScopes.getIoScope().launch {
                                        ChicDB.db.artColorInfoDao()
                                            .updateColor(artColorInfo)
                                    }
                                    return true
                                }
                            }
                        }
                        return false
                    }
                })
            val spacing = Ref.IntRef().apply {
                // Each side gets dpToPx(10), so adjacent colors are dpToPx(20) apart.
                element = DimenUtils.dpToPx(5f + 5f)
            }
            val spacingItemDecoration = ColorItemSpacingDecoration(spacing)
            it.addItemDecoration(spacingItemDecoration)
            // With no item animator, selection changes redraw without change animations.
            it.itemAnimator = null
            it.adapter = colorSelectAdapter
        }

    }

    private fun updateColorSelection(position: Int) {
        // Skipped while the pager list is empty, since there is no page to read colors from.
        if (confirmAdapter?.itemList?.isNotEmpty() == true) {
            confirmAdapter?.getItemAt(position)?.let {
                it.artColorInfo?.let { colorInfo ->
                    val color = colorInfo.color
                    // The strip's selected position and its list both come from the page's color
                    // info; pages without it leave the strip unchanged.
                    colorSelectAdapter?.selectedPosition = colorInfo.index
                    colorSelectAdapter?.replaceItems(colorInfo.colorsList)
                }
            }

        }
    }

    companion object {
        /**
         * Read once from the dimension resource and truncated to whole pixels; the adapter's
         * padding rect and the thumbnail rects both use it.
         */
        private val confirmPadding = ResourceUtils.getDimension(R.dimen.art_confirm_detail_padding).toInt()
    }

}
