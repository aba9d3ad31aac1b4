/*
 * Millennium confirm list screen that shows captured items in a single-column grid of square
 * cells. onInitData works out the cell width from the screen width and side padding. It passes
 * that size and an inner padding to a lazily created MillenniumConfirmContentAdapter, then
 * attaches the adapter to the list. The preview info for an item gets the color_f9e0e0 colour as
 * its extra view background.
 */
package com.renvozo.chic.millennium.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmContentFragment
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.millennium.R
import com.renvozo.chic.millennium.adapter.MillenniumConfirmContentAdapter
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.library.util.res.ResourceUtils

class MillenniumConfirmContentFragment : BaseConfirmContentFragment() {

    /**
     * Created on first access with an empty list and this fragment as callback, then reused for
     * the fragment's life.
     */
    override val adapter: MillenniumConfirmContentAdapter?
        get() {
            if (contentAdapter == null) {
                contentAdapter =
                    MillenniumConfirmContentAdapter(context, ArrayList(), this)
            }
            return contentAdapter
        }

    private var contentAdapter: MillenniumConfirmContentAdapter? = null

    override fun onInitData() {
        val margin = DimenUtils.dpToPx(5f)
        val space = DimenUtils.dpToPx(0f)
        val padding = DimenUtils.dpToPx(33f) - space
        val spanCount = 1
        // For example, with padding 99 px and a 1080 px screen, width = (1080 - 0 - 198) / 1 =
        // 882. That value is used for both the width and the height, so cells are square.
        val width = (DimenUtils.getScreenWidth() - space * 2 - padding * 2) / spanCount
        recyclerView?.setPadding(padding, margin, padding, 0)
        recyclerView?.layoutManager = GridLayoutManager(context, spanCount)
        recyclerView?.addItemDecoration(ItemSpacingDecoration(space))
        adapter?.viewWidth = width
        adapter?.viewHeight = width
        // The same inner padding is used on all four sides.
        adapter?.contentRect = Rect(contentPadding, contentPadding, contentPadding, contentPadding)
        // The adapter is attached only after its sizes are set, so the first bind already sees
        // them.
        recyclerView?.adapter = adapter
    }

    override fun onPreViewInfoCreated(preViewInfoBean: PreViewInfoBean, info: ChicConfirmInfo?) {
        preViewInfoBean.extraViewBackgroundColor = ResourceUtils.getColor(R.color.color_f9e0e0)
    }

    class ItemSpacingDecoration(
        private val spacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // 全局边距：所有项左右固定间距，上方无间距，下方增加间距
            outRect.left = spacing
            outRect.right = spacing
            outRect.top = 0
            outRect.bottom = DimenUtils.dpToPx(24f) // 下方增加24dp间距
        }
    }

    companion object {
        /**
         * Read once when the class is first used, as pixels truncated to Int.
         */
        private val contentPadding =
            ResourceUtils.getDimension(R.dimen.millennium_confirm_content_padding).toInt()
    }

}
