/*
 * Sets up the confirm screen's thumbnail list from the online camera config. onInitData picks a
 * horizontal strip for classic style or a grid for style 1 or 2. Each setup path computes padding,
 * item offsets and cell size in pixels, creates an adapter through the overridable createAdapter
 * and attaches it to contentRecyclerView. The adapter is kept in contentAdapter and exposed
 * through the adapter property, which the span lookup, position mapping and change notifications
 * all read, so these have no adapter to work with until onInitData has built one. Preview scale
 * types, the border transformation and list video autoplay are also driven by the online config.
 */
package com.renvozo.chic.online.confirm

import android.content.Context
import com.renvozo.chic.basecamera.online.config.createBorderTransformation
import com.renvozo.chic.basecamera.online.config.getConfirmBgColor
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.Transformation
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.basecamera.adapter.GroupedConfirmAdapter
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmContentFragment
import com.renvozo.chic.basecamera.helper.resolveMaterialId
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.basecamera.online.config.cellHeightPx
import com.renvozo.chic.basecamera.online.config.cellWidthPx
import com.renvozo.chic.basecamera.online.config.contentInsetsRect
import com.renvozo.chic.basecamera.online.config.getAspectRatio
import com.renvozo.chic.basecamera.online.config.getGridColumns
import com.renvozo.chic.basecamera.online.config.getImageViewScaleType
import com.renvozo.chic.basecamera.online.config.interitemSpacingPx
import com.renvozo.chic.basecamera.online.config.isClassicStyle
import com.renvozo.chic.basecamera.online.config.isAutoPlayListVideo
import com.renvozo.chic.basecamera.online.config.lineSpacingPx
import com.renvozo.chic.basecamera.online.config.newContainerInsetsRect
import com.renvozo.chic.basecamera.online.config.style
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.online.config.MaterialUiHelper
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.display.DimenUtils

open class ConfirmContentFragment : BaseConfirmContentFragment() {

    /**
     * Holds the adapter built by either setup path; stays null when there is no online config or
     * the style matches neither branch.
     */
    private var contentAdapter: ConfirmContentAdapter? = null

    override val adapter: ConfirmContentAdapter? get() = contentAdapter

    override fun onInitData() {
        // Without an online config no layout manager, decoration or adapter is set, so
        // contentRecyclerView stays empty.
        val onlineConfig = config.onlineConfig ?: return
        // Classic style is tested first, so it takes the horizontal layout even if style is also 1
        // or 2; any other style sets nothing up.
        when {
            onlineConfig.isClassicStyle -> {
                setupHorizontalLayout(onlineConfig)
            }

            onlineConfig.style == 1
                    || onlineConfig.style == 2 -> {
                setupGridLayout(onlineConfig)
            }
        }
    }

    /**
     * 设置经典模式布局
     */
    private fun setupHorizontalLayout(onlineConfig: BaseCameraConfig) {
        val containerRect = onlineConfig.newContainerInsetsRect
        val top = containerRect.top
        // Each item gets half the line spacing on both sides, and the same half is taken off the
        // left padding, so the first item still starts at the container's left inset: left inset
        // 40 and lineSpacingPx 20 give a padding of 30 plus a 10px item offset.
        val lineSpacing = onlineConfig.lineSpacingPx / 2
        val left = containerRect.left - lineSpacing
        // Full-display screens get an extra 24dp of left padding on top of the container inset.
        val paddingLeft: Int = if (DisplayUtils.isFullDisplayScreen()) {
            left + DimenUtils.dpToPx(24f)
        } else {
            left
        }
        val bottom = containerRect.bottom
        val viewHeight = onlineConfig.cellHeightPx
        // -1: 使用屏幕宽度减去上下边距
        val customHeight = if (viewHeight == -1) {
            DimenUtils.getScreenWidth() - top - containerRect.bottom
        } else {
            viewHeight
        }
        contentRecyclerView?.setPadding(paddingLeft, top, 0, bottom)
        contentRecyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        contentRecyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                // Only horizontal gaps are added here; the strip has no vertical offset between
                // items.
                outRect.set(lineSpacing, 0, lineSpacing, 0)
            }
        })
        // Passing true makes createAdapter return HorizontalConfirmContentAdapter, and the
        // computed height is handed to it as viewHeight.
        contentAdapter = createAdapter(context, onlineConfig, ArrayList(), true, this)
        contentAdapter?.viewHeight = customHeight
        contentRecyclerView?.adapter = adapter
    }

    /**
     * 设置网格模式布局
     */
    private fun setupGridLayout(onlineConfig: BaseCameraConfig) {
        val containerRect = onlineConfig.newContainerInsetsRect
        val top = containerRect.top
        // The span count drives both the grid and the full-row span given to type 2 items below.
        val spanCount = onlineConfig.getGridColumns()
        val lineSpacing = onlineConfig.lineSpacingPx / 2
        val interItemSpacing = onlineConfig.interitemSpacingPx
        // As in the horizontal layout, each side loses the half line spacing that the item
        // decoration adds back around every cell.
        val paddingLeft = containerRect.left - lineSpacing
        val paddingRight = containerRect.right - lineSpacing
        // Worked example for a -1 width: screen 1080, lineSpacingPx 20 (half 10), 3 columns and
        // insets of 40 on both sides give paddings of 30 and a width of (1080 - 60 - 60) / 3 =
        // 320; three cells plus their 10px offsets then fill the 1020px between the paddings.
        val viewWidth = onlineConfig.cellWidthPx
        // -1: 按列数平分可用宽度
        val customWidth = if (viewWidth == -1) {
            (DimenUtils.getScreenWidth() - lineSpacing * 2 * spanCount - (paddingLeft + paddingRight)) / spanCount
        } else {
            viewWidth
        }
        // With a width of 320, -2 and an aspect ratio of 1.5 give 480, -1 gives 320, and any other
        // value is used as pixels.
        val viewHeight = onlineConfig.cellHeightPx
        // -2: 按宽高比计算, -1: 与宽度相同
        val customHeight = when (viewHeight) {
            -2 -> {
                (customWidth * getAspectRatio(onlineConfig).ratio).toInt()
            }
            -1 -> {
                customWidth
            }
            else -> {
                viewHeight
            }
        }
        // Bottom padding is 0 here, unlike the horizontal layout, which also applies the
        // container's bottom inset.
        contentRecyclerView?.setPadding(paddingLeft, top, paddingRight, 0)
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // Items of type 2 fill a whole row, for example 3 spans when spanCount is 3. Every
            // other item takes one span, as does any position read while contentAdapter is still
            // null.
            override fun getSpanSize(position: Int): Int {
                val adapter = contentAdapter
                if (adapter != null) {
                    val item = adapter.getItemAt(position) as ChicConfirmInfo?
                    if (item != null && item.type == 2) {
                        return spanCount
                    }
                }
                return 1
            }
        })
        contentRecyclerView?.layoutManager = gridLayoutManager
        contentRecyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                // The bottom offset is the interitem spacing, which gives the vertical gap between
                // rows.
                outRect.set(lineSpacing, 0, lineSpacing, interItemSpacing)
            }
        })
        // Passing false makes createAdapter return OnlineConfirmContentAdapter, which besides the
        // cell size also receives the config's content insets as contentRect.
        contentAdapter = createAdapter(context, onlineConfig, ArrayList(), false, this)
        contentAdapter?.viewWidth = customWidth
        contentAdapter?.viewHeight = customHeight
        contentAdapter?.contentRect = onlineConfig.contentInsetsRect
        contentRecyclerView?.adapter = contentAdapter
    }

    /**
     * Open so subclasses can supply their own adapter types. Both branches build with a new empty
     * list and the material id resolved from config.
     */
    open fun createAdapter(
        context: Context?,
        onlineConfig: BaseCameraConfig,
        data: MutableList<ChicConfirmInfo>,
        horizontal: Boolean,
        callback: ConfirmContentAdapter.ContentCallback,
    ): ConfirmContentAdapter {
        return if (horizontal) {
            HorizontalConfirmContentAdapter(
                context,
                ArrayList(),
                onlineConfig,
                config.resolveMaterialId(),
                callback,
            )
        } else {
            OnlineConfirmContentAdapter(
                context,
                ArrayList(),
                onlineConfig,
                config.resolveMaterialId(),
                callback,
            )
        }
    }

    /**
     * Takes the scale type from MaterialUiHelper, using the resolved material id and the online
     * config, which may be null at this point.
     */
    override fun getScaleType(): ImageView.ScaleType {
        return MaterialUiHelper.getScaleType(
            config.resolveMaterialId(),
            config.onlineConfig,
        )
    }

    /**
     * Auto play only reaches the base class when the online config allows list video autoplay;
     * otherwise the call is dropped.
     */
    override fun startAutoPlay(autoPlay: Boolean?) {
        if (!isAutoPlayListVideo(config.onlineConfig)) {
            return
        }
        super.startAutoPlay(autoPlay)
    }

    /**
     * The border transformation, when the config yields one, is appended after the transformations
     * the base class adds.
     */
    override fun addTransformations(transformations: MutableList<Transformation<Bitmap>>) {
        super.addTransformations(transformations)
        config.onlineConfig?.run {
            val borderTransformation = createBorderTransformation()
            if (borderTransformation != null) {
                transformations.add(borderTransformation)
            }
        }
    }

    /**
     * Non-classic styles get a background color from the item, which is null when info is null;
     * classic style leaves extraViewBackgroundColor as it is, and nothing is set without an online
     * config.
     */
    override fun onPreViewInfoCreated(preViewInfoBean: PreViewInfoBean, info: ChicConfirmInfo?) {
        config.onlineConfig?.also {
            if (!it.isClassicStyle) {
                preViewInfoBean.extraViewBackgroundColor =
                    info?.getConfirmBgColor(it, true)
            }
            preViewInfoBean.scaleType = MaterialUiHelper.getScaleType(
                config.resolveMaterialId(),
                it,
            )
            preViewInfoBean.targetScaleType = getImageViewScaleType(it)
        }
    }

    /**
     * When the adapter is grouped, a position coming from the detail pager is converted with
     * toAdapterPosition so the notified row matches the list's own indexing; all other positions
     * are used as given.
     */
    override fun notifyItemChangedAt(position: Int, fromDetail: Boolean) {
        adapter?.apply {
            val changePosition = if (fromDetail && adapter is GroupedConfirmAdapter) {
                (adapter as GroupedConfirmAdapter).toAdapterPosition(position)
            } else {
                position
            }
            notifyItemChanged(changePosition)
        }
    }

    override fun updatePosition(position: Int, fromDetail: Boolean) {
        // For a grouped adapter, detail positions go through toAdapterPosition and list positions
        // through toDataPosition. A null adapter yields null, and setPosition is then skipped.
        val changePosition = contentAdapter?.run {
            if (this is GroupedConfirmAdapter) {
                if (fromDetail) {
                    toAdapterPosition(position)
                } else {
                    toDataPosition(position)
                }
            } else {
                position
            }
        }
        if (changePosition != null) {
            setPosition(changePosition)
        }

        // Logging only happens when the net environment switch is on.
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d(
                "wxwx",
                "onSelectPosition position=$position isFromDetail=$fromDetail selectPosition=${getTargetPosition()}",
            )
        }
    }

}
