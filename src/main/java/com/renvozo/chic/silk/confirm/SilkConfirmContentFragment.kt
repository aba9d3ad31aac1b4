/*
 * Sets up the confirm screen's two-column grid. onInitData works out item width and height from
 * the screen width, the spacing and the preview ratio. It then sets the RecyclerView padding, the
 * layout manager and the spacing decoration, and passes the sizes to the adapter. The adapter is
 * built on first access and cached, so every caller uses one instance. updatePosition does nothing
 * until that instance exists.
 */
package com.renvozo.chic.silk.confirm

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmContentFragment
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.silk.adapter.SilkConfirmContentAdapter
import com.renvozo.chic.utils.convertFloatToPx
import com.renvozo.library.util.display.DimenUtils

class SilkConfirmContentFragment : BaseConfirmContentFragment() {

    private var contentAdapter: SilkConfirmContentAdapter? = null

    override val adapter: SilkConfirmContentAdapter get() {
        return contentAdapter ?: SilkConfirmContentAdapter(context, mutableListOf(), this).also { a ->
            this.contentAdapter = a
        }
    }

    override fun onInitData() {
        val contentPadding = Rect(
            21f.convertFloatToPx(),
            5f.convertFloatToPx(),
            21f.convertFloatToPx(),
            0
        )
        val paddingTop = contentPadding.top
        val horizontalSpacing = 7.5f.convertFloatToPx()
        val verticalSpacing = 13f.convertFloatToPx()
        // Each side loses horizontalSpacing because SpacingDecoration adds that much to both sides
        // of every item, so the outer gap stays at contentPadding's 21.
        val paddingLeft = contentPadding.left - horizontalSpacing
        val paddingRight = contentPadding.right - horizontalSpacing
        // Two items take four spacings plus both paddings. For example, with a spacing of 20 px
        // and paddings of 43 px each, a 1080 px screen gives (1080 - 80 - 86) / 2 = 457.
        val viewWidth =
            (DimenUtils.getScreenWidth() - horizontalSpacing * 4 - (paddingLeft + paddingRight)) / 2
        // Width is scaled by the configured ratio value and truncated by toInt.
        val viewHeight = (viewWidth * config.previewParamsConfig.ratio.value()).toInt()
        recyclerView?.setPadding(paddingLeft, paddingTop, paddingRight, 0)
        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 类型为 2 的条目占满一行
                return if (adapter.getItemAt(position).type == 2) 2 else 1
            }
        })
        recyclerView?.layoutManager = layoutManager

        recyclerView?.addItemDecoration(SpacingDecoration(horizontalSpacing, verticalSpacing))

        adapter.let {
            it.viewWidth = viewWidth
            it.viewHeight = viewHeight
            it.contentRect = Rect(0, 0, 0, 0)
            recyclerView?.adapter = it
        }
    }

    override fun updatePosition(position: Int, toAdapter: Boolean) {
        contentAdapter?.let {
            // toAdapter picks the direction of the conversion between data and adapter positions,
            // and the result replaces the stored position.
            this.position = if (toAdapter) it.toAdapterPosition(position) else it.toDataPosition(position)
        }
    }

    override fun getScaleType(): ImageView.ScaleType {
        return ImageView.ScaleType.CENTER_CROP
    }

    override val isSelectEnabled: Boolean
        get() = true

    override fun onPreViewInfoCreated(preViewInfoBean: PreViewInfoBean, info: ChicConfirmInfo?) {
        preViewInfoBean.scaleType = getScaleType()
        preViewInfoBean.targetScaleType = ImageView.ScaleType.FIT_CENTER
    }

    /**
     * 用于设置 item 左右及底部间距
     */
    private class SpacingDecoration(private val horizontalSpacing: Int, private val dy: Int) :
        androidx.recyclerview.widget.RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: androidx.recyclerview.widget.RecyclerView,
            state: androidx.recyclerview.widget.RecyclerView.State
        ) {
            // Every item gets horizontalSpacing on its left and right and dy below, with nothing
            // above.
            outRect.set(
                horizontalSpacing,
                0,
                horizontalSpacing,
                dy
            )
        }
    }
}
