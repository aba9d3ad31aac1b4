/*
 * Lays out confirm thumbnails in a two-column grid. On data init it computes a square item size
 * from the screen width and padding, then gives the grid a spacing decoration. It configures the
 * adapter's size and content inset before attaching it. The adapter is created lazily on first
 * access and cached, with this fragment as its callback.
 */
package com.renvozo.chic.capsulecamera.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmContentFragment
import com.renvozo.chic.capsulecamera.R
import com.renvozo.chic.capsulecamera.adapter.CapsuleConfirmContentAdapter
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.library.util.display.DimenUtils

class CapsuleConfirmContentFragment : BaseConfirmContentFragment() {

    companion object {
        /**
         * Inset passed to the adapter as contentRect on every side of each item.
         */
        private val itemSpacing = DimenUtils.dpToPx(21.5f)
    }

    private var contentAdapter: CapsuleConfirmContentAdapter? = null

    override fun onPreViewInfoCreated(preViewInfoBean: PreViewInfoBean, info: ChicConfirmInfo?) {
        preViewInfoBean.extraViewBackgroundColor = ResourceUtils.getColor(R.color.color_f8f8f8_80)
    }

    override fun onInitData() {
        val padding = DimenUtils.dpToPx(5.0f)
        val spacing = DimenUtils.dpToPx(7.5f) //item之间的距离
        // 12dp minus the 7.5dp decoration spacing, so the outermost items end up 12dp from the
        // screen edge.
        val sidePadding = DimenUtils.dpToPx(12f) - spacing //左右的间距
        // Four spacings cover the decoration's left and right gaps for two columns; for example,
        // width 1080, spacing 22 and side 14 gives (1080-88-28)/2 = 482.
        val itemSize = (DimenUtils.getScreenWidth() - spacing * 4 - sidePadding * 2) / 2
        contentRecyclerView?.apply {
            setPadding(sidePadding, padding, sidePadding, 0)
            layoutManager = GridLayoutManager(context, 2)
            addItemDecoration(SpacingItemDecoration(spacing))
        }
        // The size and inset are set before the adapter is attached on the next statement, so the
        // first binds already use them.
        adapter.apply {
            viewWidth = itemSize
            viewHeight = itemSize
            contentRect = Rect(itemSpacing, itemSpacing, itemSpacing, itemSpacing)
        }
        contentRecyclerView?.adapter = adapter
    }

    /**
     * The first access creates and caches the adapter; later accesses return the same instance.
     */
    override val adapter: CapsuleConfirmContentAdapter get() {
        return contentAdapter ?: CapsuleConfirmContentAdapter(
                context, arrayListOf(), this@CapsuleConfirmContentFragment) .also {
            contentAdapter = it
        }
    }


    private class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Every item gets the spacing on the left and right and 15dp below, regardless of its
            // position.
            outRect.set(spacing, 0, spacing, DimenUtils.dpToPx(15f))
        }
    }
}
