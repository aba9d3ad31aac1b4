/*
 * Lays out the confirm detail pager from the online camera config. initViewPager resolves the
 * extra area size from sentinel values, then computeExtraBounds derives its top, the gap below it
 * and the padding and container rects, and finally calls the onLayoutComputed hook. initExtra
 * builds a full-screen horizontal pager for classic style or a strip pager for style 1 or 2 from
 * those values. The same fields feed the geometry overrides (getViewLocation, getSize,
 * getPreviewRect, getThumbnailRectOf) and onBindPreViewInfo, which therefore return different
 * shapes for classic and non-classic styles. The title text, scale types and a border
 * transformation also come from the config.
 */
package com.renvozo.chic.online.confirm

import android.content.Context
import com.renvozo.chic.basecamera.online.config.createBorderTransformation
import com.renvozo.chic.basecamera.online.config.getConfirmBgColor
import com.renvozo.chic.basecamera.online.config.getConfirmDateText
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.Transformation
import com.renvozo.chic.basecamera.fragment.confirm.ConfirmDetailExtraFragment
import com.renvozo.chic.basecamera.fragment.confirm.DetailTitleConfig
import com.renvozo.chic.basecamera.helper.resolveMaterialId
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.basecamera.online.config.albumInsetsRect
import com.renvozo.chic.basecamera.online.config.getAspectRatio
import com.renvozo.chic.basecamera.online.config.getImageViewScaleType
import com.renvozo.chic.basecamera.online.config.isBgColorDisabled
import com.renvozo.chic.basecamera.online.config.isClassicStyle
import com.renvozo.chic.basecamera.online.config.layoutMode
import com.renvozo.chic.basecamera.online.config.offsetBottom
import com.renvozo.chic.basecamera.online.config.offsetTop
import com.renvozo.chic.basecamera.online.config.style
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.online.config.MaterialUiHelper
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.ImageScaleUtils
import com.renvozo.library.util.display.DimenUtils
import kotlin.math.roundToInt

open class ConfirmDetailFragment : ConfirmDetailExtraFragment(), OnlineConfirmDetailAdapter.Callback {

    /**
     * Adapter built by initExtra and returned by getAdapter; it stays null until then, or when the
     * style matches neither branch.
     */
    private var detailAdapter: OnlineConfirmDetailAdapter? = null

    /** 布局片顶部位置 */
    protected var extraTop = -1
        private set

    /** 间距 */
    protected var extraGap = -1
        private set

    /** 布局片宽度 */
    protected var extraWidth = -100

    /** 布局片高度 */
    protected var extraHeight = -100

    /**
     * Vertical offset above the extra area: 48dp for layout modes 1 and 2, otherwise 0, and reset
     * to 0 in classic style.
     */
    private var topOffset = 0

    override fun initViewPager(view: View) {
        super.initViewPager(view)
        val onlineConfig = cameraConfig().onlineConfig
        if (onlineConfig != null) {
            // -100 marks the value as unset, so a subclass that assigns extraWidth or extraHeight
            // beforehand keeps its own value. Otherwise the width comes from offsetTop, where -1
            // means the screen width.
            if (extraWidth == -100) {
                extraWidth = onlineConfig.offsetTop
                if (extraWidth == -1) {
                    extraWidth = DimenUtils.getScreenWidth()
                }
            }
            if (extraHeight == -100) {
                // For offsetBottom, -1 makes the area square and -2 scales the width by the aspect
                // ratio and rounds: width 1080 and ratio 1.25 give 1350. Other values are used as
                // pixels.
                extraHeight = onlineConfig.offsetBottom
                if (extraHeight == -1) {
                    extraHeight = extraWidth
                } else {
                    if (extraHeight == -2) {
                        extraHeight = (extraWidth * getAspectRatio(onlineConfig)
                            .ratio).roundToInt()
                    }
                }
            }
        }
        // Runs even without an online config; in that case only onLayoutComputed is called and the
        // bounds keep their defaults.
        computeExtraBounds()
    }

    private fun computeExtraBounds() {
        val onlineConfig = cameraConfig().onlineConfig
        if (onlineConfig != null) {
            val containerRect =
                onlineConfig.albumInsetsRect
            // In classic style the extra area is unused. paddingRect then holds the left/top insets
            // and containerRect the right/bottom insets, each mirrored onto both sides.
            if (onlineConfig.isClassicStyle) {
                extraTop = 0
                extraGap = 0
                topOffset = 0
                paddingRect = containerRect
                paddingRect = Rect(
                    containerRect.left, containerRect.top, containerRect.left,
                    containerRect.top,
                )
                this.containerRect = Rect(
                    containerRect.right, containerRect.bottom, containerRect.right,
                    containerRect.bottom,
                )
            } else {
                // Layout modes 1 and 2 reserve 48dp at the top; these are the same two modes for
                // which getTimeConfig returns a title config.
                if (onlineConfig.layoutMode == 1
                    || onlineConfig.layoutMode == 2
                ) {
                    topOffset = DimenUtils.dpToPx(48f)
                }
                // Centers the extra area in the height left over after the thumbnail strip and
                // topOffset. Screen height 2000, thumbnail 300, offset 0 and height 1080 give
                // extraTop 310, and extraGap 2000 - 310 - 1080 = 610 is the space below the area.
                extraTop =
                    topOffset + (requireViewModel().screenHeight - requireViewModel().thumbnailSize - topOffset - extraHeight) / 2
                extraGap = (requireViewModel().screenHeight - extraTop - extraHeight)
                paddingRect = containerRect
            }
        }
        // Called on both style paths, so subclasses read the final values in this hook.
        onLayoutComputed()
    }

    protected open fun onLayoutComputed() {}

    /**
     * With no online config, in classic style, or for layout modes other than 1 and 2, the shared
     * defaultConfig is returned. Modes 1 and 2 copy their preset so the shared instance is not
     * changed.
     */
    override fun getTimeConfig(): DetailTitleConfig {
            val onlineConfig = cameraConfig().onlineConfig
            return if (onlineConfig == null || onlineConfig.isClassicStyle) {
                ConfirmDetailExtraFragment.defaultConfig
            } else {
                when (onlineConfig.layoutMode) {
                    1 -> {
                        val config = ConfirmDetailExtraFragment.config1.copy()
                        // The title is the config's confirm date text, and bgColor and textSize
                        // are taken from the album detail text config.
                        config.title = onlineConfig.getConfirmDateText()
                        config.enabled = config.title.isEmpty()
                        config.bgColor =
                            onlineConfig.album.layout.detail.textConfig.textColor
                        config.textSize =
                            onlineConfig.album.layout.detail.textConfig.fontSize
                        config
                    }
                    2 -> {
                        val config = ConfirmDetailExtraFragment.config2.copy()
                        config.title = onlineConfig.getConfirmDateText()
                        config.bgColor =
                            onlineConfig.album.layout.detail.textConfig.textColor
                        config.textSize =
                            onlineConfig.album.layout.detail.textConfig.fontSize
                        config
                    }
                    else -> {
                        ConfirmDetailExtraFragment.defaultConfig
                    }
                }
            }
    }

    /**
     * When the fragment has no view, falls back to screen height and width. Both the input pair
     * and the result hold height first and width second.
     */
    override fun getSize(chicConfirmInfo: ChicConfirmInfo): Pair<Int, Int> {
        val rootView = view
        val pair = (if (rootView == null) null else getViewLocation(rootView))
            ?: Pair(
                DimenUtils.getScreenHeight(),
                DimenUtils.getScreenWidth(),
            )
        val bean = getPreViewInfo(
            chicConfirmInfo, pair.first,
            pair.second,
        )
        return Pair(bean.height, bean.width)
    }

    /**
     * Non-classic styles report a box as wide as extraWidth and as tall as the extra area with
     * extraTop above and below it: with the numbers above, 310 * 2 + 1080 = 1700 high by 1080
     * wide.
     */
    override fun getViewLocation(view: View): Pair<Int, Int> {
        val onlineConfig = cameraConfig().onlineConfig
        return if (onlineConfig != null && onlineConfig.isClassicStyle) {
            super.getViewLocation(view)
        } else {
            Pair(extraTop * 2 + extraHeight, extraWidth)
        }
    }

    /**
     * Classic style wins over style 1 or 2, and any other style leaves detailAdapter null.
     */
    override fun initExtra() {
        super.initExtra()
        val onlineConfig = cameraConfig().onlineConfig
        if (onlineConfig != null) {
            when {
                onlineConfig.isClassicStyle -> {
                    setupFullScreenPager(onlineConfig)
                }
                onlineConfig.style == 1 || onlineConfig.style == 2 -> {
                    setupStripPager(onlineConfig)
                }
            }
        }
    }

    /**
     * 设置下面的切换列表
     */
    open fun setupStripPager(onlineConfig: BaseCameraConfig) {
        // The strip adapter receives extraTop and extraGap through its containerWidth and
        // cellWidth fields, alongside the extra area size and the padding rect.
        detailAdapter = createDetailAdapter(context, onlineConfig, ArrayList(), this)
        detailAdapter?.apply {
            layoutWidth = extraWidth
            layoutHeight = extraHeight
            containerWidth = extraTop
            cellWidth = extraGap
            setFitToSize(true)
            padRect = this@ConfirmDetailFragment.paddingRect
        }
        getViewPager()?.adapter = detailAdapter
    }

    /**
     * 设置全屏列表
     */
    private fun setupFullScreenPager(onlineConfig: BaseCameraConfig) {
        detailAdapter = createDetailAdapter(context, onlineConfig, ArrayList(), this)
        // Each page fills the width. Its height is extraHeight less the top padding counted on
        // both sides, and offset is worked out the same way from containerRect's top.
        detailAdapter?.layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT
        // Reads paddingRect, containerRect and extraHeight, so it must run after computeExtraBounds.
        detailAdapter?.layoutHeight = extraHeight - paddingRect.top * 2
        detailAdapter?.offset = extraHeight - containerRect.top * 2
        detailAdapter?.apply {
            padRect = this@ConfirmDetailFragment.paddingRect
            imageRect = this@ConfirmDetailFragment.containerRect
            setHorizontal(true)
        }
        getViewPager()?.adapter = detailAdapter
    }

    /**
     * Open for subclasses; the default builds with an empty list and passes this fragment as
     * callback.
     */
    open fun createDetailAdapter(
        context: Context?,
        onlineConfig: BaseCameraConfig,
        data: MutableList<ChicConfirmInfo>,
        callback: OnlineConfirmDetailAdapter.Callback,
    ): OnlineConfirmDetailAdapter {
        return OnlineConfirmDetailAdapter(context, onlineConfig, ArrayList(), this)
    }

    /**
     * Classic style fits the item, grown by the chosen rect's insets, into the view location with
     * FIT_CENTER. Other styles use the extra area shrunk by 1px on each side: extraTop 310 and a
     * 1080 by 1080 area give (1, 311, 1079, 1390).
     */
    override fun getPreviewRect(item: ChicConfirmInfo, rootView: View): Rect {
        val location = getViewLocation(rootView)
        val size: Pair<Int, Int> = getSize(item)
        val containerRect: Rect
        val onlineConfig = cameraConfig().onlineConfig
        if (onlineConfig != null && onlineConfig.isClassicStyle) {
            // Landscape items (width greater than height) use containerRect's insets, all others use
            // paddingRect's.
            val offset: Rect = if (item.width > item.height) {
                this.containerRect
            } else {
                paddingRect
            }
            // Width and height of the item plus the chosen insets; size holds the height first and
            // the width second.
            val preWidth = offset.left + size.second + offset.right
            val preHeight = offset.top + size.first + offset.bottom
            containerRect = ImageScaleUtils.computeFitRect(
                location.second,
                location.first,
                preWidth,
                preHeight,
                Rect(),
                ImageView.ScaleType.FIT_CENTER,
            )
        } else {
            val top = extraTop + 1
            containerRect = Rect(
                1, top, extraWidth - 1,
                extraHeight + top - 1,
            )
        }
        // When enabled, the rect is shrunk evenly to the item's size: a 1080px tall rect and a
        // 900px tall item lose 90px at top and bottom.
        if (isExtraEnabled()) {
            val paddingVertical: Float = (containerRect.height() - size.first) / 2f
            val paddingHorizontal: Float = (containerRect.width() - size.second) / 2f
            containerRect.inset(paddingHorizontal.roundToInt(), paddingVertical.roundToInt())
        }
        return containerRect
    }

    /**
     * Classic style returns the whole containerRect or paddingRect depending on orientation, using
     * the same choice as getPreviewRect.
     */
    override fun getThumbnailRectOf(item: ChicConfirmInfo?, firstIndex: Int, secondIndex: Int): Rect {
        val onlineConfig = cameraConfig().onlineConfig
        return if (onlineConfig != null && onlineConfig.isClassicStyle) {
            if (item != null && item.width > item.height) {
                containerRect
            } else {
                paddingRect
            }
        } else {
            // Zero-height rect at the top of the extra area, spanning paddingRect's left and right.
            val top = extraTop + paddingRect.top
            Rect(paddingRect.left, top, paddingRect.right, top)
        }
    }

    /**
     * Non-classic styles also pass the extra area's position, size and background color; in
     * classic style those fields are left untouched.
     */
    override fun onBindPreViewInfo(
        preViewInfoBean: PreViewInfoBean,
        info: ChicConfirmInfo?,
        firstIndex: Int,
        secondIndex: Int,
    ) {
        val onlineConfig = cameraConfig().onlineConfig
        if (onlineConfig != null) {
            if (!onlineConfig.isClassicStyle) {
                preViewInfoBean.extraViewLocation[0] = 0
                preViewInfoBean.extraViewLocation[1] = extraTop
                preViewInfoBean.extraViewHeight = extraHeight
                preViewInfoBean.extraViewWidth = extraWidth
                preViewInfoBean.extraViewBackgroundColor = info?.getConfirmBgColor(
                    onlineConfig, true,
                )
            }
            preViewInfoBean.targetScaleType =
                MaterialUiHelper.getScaleType(cameraConfig().resolveMaterialId(), onlineConfig)
            preViewInfoBean.scaleType = getImageViewScaleType(onlineConfig)
            // A CENTER_CROP target forces scaleType to CENTER_CROP as well, whatever the config's
            // image view scale type.
            if (preViewInfoBean.targetScaleType == ImageView.ScaleType.CENTER_CROP) {
                preViewInfoBean.scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }
    }

    override fun getAdapter(): OnlineConfirmDetailAdapter? {
        return detailAdapter
    }

    /**
     * The border transformation, when the config yields one, is appended after the transformations
     * the base class adds.
     */
    override fun addTransformations(transformations: MutableList<Transformation<Bitmap>>) {
        super.addTransformations(transformations)
        cameraConfig().onlineConfig?.run {
            val borderTransformation = createBorderTransformation()
            if (borderTransformation != null) {
                transformations.add(borderTransformation)
            }
        }
    }

    /**
     * getPreviewRect shrinks its rect to the item size only when this returns true; open so
     * subclasses can decide differently.
     */
    open fun isExtraEnabled(): Boolean {
        return cameraConfig().onlineConfig.isBgColorDisabled
    }
}
