/*
 * Shows confirm entries in a two-column grid, where entries of type 2 span both columns. The
 * adapter is created on first access and cached in contentAdapter. onInitData sizes the cells and
 * attaches that adapter. Positions arriving from the detail view are converted to adapter
 * positions, and each entry's stored color becomes its preview background.
 */
package com.renvozo.chic.art.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.art.adapter.ArtConfirmAdapter
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmContentFragment
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.display.DimenUtils

class ArtConfirmContentFragment : BaseConfirmContentFragment() {
    private var contentAdapter: ArtConfirmAdapter? = null

    /**
     * Entries without color info leave the bean's background as it was.
     */
    override fun onPreViewInfoCreated(preViewInfoBean: PreViewInfoBean, info: ChicConfirmInfo?) {
        info?.artColorInfo?.let {
            preViewInfoBean.extraViewBackgroundColor = it.color
        }
    }

    override fun updatePosition(position: Int, isFromDetail: Boolean) {
        // Detail positions go through toAdapterPosition and others through toDataPosition. With no
        // adapter yet, position is left unchanged.
        contentAdapter?.let {
            this.position = if (isFromDetail) {
                it.toAdapterPosition(position)
            } else {
                it.toDataPosition(position)
            }
        }
        // This only writes a debug log when the network environment switch is on.
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d("wxwx", "onSelectPosition position=$position isFromDetail=$isFromDetail selectPosition=$position")
        }
    }

    /**
     * Example on a 360 dp screen: index is 2.5 dp and paddingSpace is 6.5 dp. viewSize is then
     * (360 - 10 - 13) / 2 = 168.5 dp, and two cells plus their 2.5 dp side offsets plus the
     * padding fill the full width.
     */
    override fun onInitData() {
        val topPadding = DimenUtils.dpToPx(5f)
        val index = DimenUtils.dpToPx(2.5f)
        val paddingSpace = DimenUtils.dpToPx(9f) - index
        val viewSize = ((DimenUtils.getScreenWidth() - index * 4 - paddingSpace * 2) / 2).toInt()
        contentRecyclerView?.setPadding(paddingSpace, topPadding, paddingSpace, 0)

        val gridLayoutManager = GridLayoutManager(context, 2)
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // If the item is null or not a ChicConfirmInfo, it falls back to a span of 1.
                val item = adapter.getItemAt(position) as? ChicConfirmInfo
                val spanSize = item?.type == 2
                return if (spanSize) 2 else 1
            }
        })
        contentRecyclerView?.layoutManager = gridLayoutManager
        contentRecyclerView?.addItemDecoration(ConfirmSpacingDecoration(index))

        // The cells are square, viewSize by viewSize, with content inset by 23 dp on every side.
        adapter.apply {
            viewWidth = viewSize
            viewHeight = viewSize
            contentRect = Rect(itemSpacing, itemSpacing, itemSpacing, itemSpacing)
        }
        contentRecyclerView?.adapter = adapter
    }

    /**
     * Only detail positions are converted here. Other positions are passed to notifyItemChanged as
     * given, unlike updatePosition, which converts them with toDataPosition.
     */
    override fun notifyItemChangedAt(position: Int, isFromDetail: Boolean) {
        adapter.let {
            it.notifyItemChanged(
                if (isFromDetail) {
                    it.toAdapterPosition(position)
                } else {
                    position
                }
            )
        }
    }

    /**
     * The first access creates the adapter and caches it, and every later access returns that same
     * instance. Until something reads this property, contentAdapter stays null and updatePosition
     * leaves position unchanged.
     */
    override val adapter: ArtConfirmAdapter get() {
        return contentAdapter ?: ArtConfirmAdapter(context, mutableListOf(), this).also { contentAdapter = it }
    }

    class ConfirmSpacingDecoration constructor(private val spacing: Int) :
        androidx.recyclerview.widget.RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: androidx.recyclerview.widget.RecyclerView,
            state: androidx.recyclerview.widget.RecyclerView.State
        ) {
            // There is no top offset. The first row's top gap comes from the 5 dp padding on
            // contentRecyclerView.
            outRect.set(spacing, 0, spacing, DimenUtils.dpToPx(5f))
        }
    }

    companion object {
        /**
         * This is 23 dp, used as the inset on all four sides of each cell's content rect.
         */
        private val itemSpacing = DimenUtils.dpToPx(23f)
    }
}
