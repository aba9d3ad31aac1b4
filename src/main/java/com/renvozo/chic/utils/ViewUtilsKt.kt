/*
 * Extension helpers that capture a view hierarchy into a bitmap, measure how much of a view is on
 * screen, find row edges in a RecyclerView, and style views with padding, tagged colours and
 * gradient or rounded backgrounds. captureView draws the view first, then overlays TextureView
 * content and extra views at their window positions, and finally crops to dstRect. Several
 * top-level values are computed once, when the file's class is first loaded, and are shared by
 * every call: the default padding, the screen size, a lazily created Rect and a location array.
 */
package com.renvozo.chic.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.annotation.IntRange
import androidx.annotation.Px
import androidx.annotation.UiThread
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.framework.R
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.library.util.res.ResourceUtils

@Px
private val defaultPadding = DimenUtils.dpToPx(10f)

/**
 * Read once at load, so later changes to the screen size are not picked up here.
 */
private val screenWidth: Int = DimenUtils.getScreenWidth()

private val screenHeight: Int = DimenUtils.getScreenHeight()

/**
 * Shared default for isMostlyVisible, which overwrites it on every call that uses the default.
 */
private val rectLazy: Rect by lazy { Rect() }

fun View.captureView(
    originBitmap: Bitmap? = null,
    @ColorInt bgColor: Int? = null,
    dstRect: Rect = Rect(0, 0, width, height),
    textureViews: List<TextureView?>? = null,
    cubismGLSurfaceViews: List<View?>? = null
): Bitmap? {
    // Picks ARGB_4444 when DeviceLevelUtils.isMemoryNormal() is true and ARGB_8888 otherwise; a
    // copied originBitmap keeps its own config unless that is null.
    val config: Bitmap.Config = if (DeviceLevelUtils.isMemoryNormal()) {
        Bitmap.Config.ARGB_4444
    } else {
        Bitmap.Config.ARGB_8888
    }
    // When originBitmap is given, the view draws onto a mutable copy of that bitmap, and its size,
    // not the view's, bounds dstRect below.
    val bitmap: Bitmap =
        originBitmap?.let { originBitmap.copy(originBitmap.config ?: config, true) } ?: Bitmap.createBitmap(
            width, height, config
        )
    val canvas = Canvas(bitmap)
    bgColor?.let { canvas.drawColor(it) }
    val paint = Paint()
    // The view draws itself at the canvas origin, on top of the optional background colour, so the
    // colour fills any area the view leaves transparent.
    draw(canvas)

    // TextureViews and extra views are placed at their window locations rather than relative to
    // this view, so they line up only when this view starts at the window's top-left.
    textureViews?.forEach { it?.drawTextureView(canvas, paint) }

    //draw cubismGLSurfaceView
    cubismGLSurfaceViews?.forEach { it?.drawViewInWindow(canvas) }

    // dstRect must fit inside the drawn bitmap, otherwise the result is null: for a 1080x1920
    // bitmap, (0, 100, 1080, 2000) fails because 100 + 1900 > 1920.
    if ((dstRect.left + dstRect.width()) > bitmap.width) return null
    if ((dstRect.top + dstRect.height()) > bitmap.height) return null
    // Negative edges are clamped to 0 only after the bounds checks, which shrinks the crop: left
    // -20 with right 500 becomes a 500-wide crop starting at 0.
    if (dstRect.top < 0) dstRect.top = 0
    if (dstRect.left < 0) dstRect.left = 0
    if (bitmap.isRecycled) return null
    // Both this call and the earlier createBitmap throw for a zero width or height, so the view
    // must be laid out unless originBitmap and a non-empty dstRect are given.
    return Bitmap.createBitmap(
        bitmap,
        dstRect.left,
        dstRect.top,
        dstRect.width(),
        dstRect.height()
    )
}

fun TextureView.drawTextureView(canvas: Canvas, paint: Paint) {
    // TextureView.getBitmap gives a snapshot of the current content, or null when none is
    // available; in that case nothing is drawn.
    val bitmap = bitmap
    bitmap?.let {
        val locationInWindow: IntArray = intArrayOf(0, 0)
        getLocationInWindow(locationInWindow)
        canvas.save()
        // getTransform(null) returns a new Matrix holding the view's content transform.
        // Translating it by the window location puts the frame where the view sits, and the clip
        // keeps the frame inside the view's bounds.
        val mMatrix: Matrix = getTransform(null)
        mMatrix.postTranslate(
            locationInWindow[0].toFloat(),
            locationInWindow[1].toFloat()
        )
        canvas.clipRect(
            locationInWindow[0], locationInWindow[1],
            width + locationInWindow[0], height + locationInWindow[1]
        )
        canvas.drawBitmap(bitmap, mMatrix, paint)
        canvas.restore()
    }
}

fun View.drawViewInWindow(canvas: Canvas) {
    val locationInWindow: IntArray = intArrayOf(0, 0)
    getLocationInWindow(locationInWindow)
    // save and restore keep the translation from affecting later drawing on the shared canvas.
    canvas.save()
    canvas.translate(
        locationInWindow[0].toFloat(),
        locationInWindow[1].toFloat()
    )
    draw(canvas)
    canvas.restore()
}

/**
 * 获取View在宽度上不在屏幕中的部分
 */
fun getOffscreenWidth(view: View?): Int {
    view ?: return 0
    val rect = Rect()
    val isShow = view.getGlobalVisibleRect(rect)
    // The hidden part is the view size minus its global visible rect; a view that is not visible
    // at all counts as 0, not as its full width.
    val width = if (isShow) view.width - (rect.right - rect.left) else 0
    // The sign tells which side is cut: a 300px-wide view with 200px visible gives -100 when x <=
    // 0 and 100 otherwise.
    return if (view.x <= 0) width * -1 else width
}

/**
 * 获取View在高度上不在屏幕中的部分
 */
fun getOffscreenHeight(view: View?): Int {
    view ?: return 0
    val rect = Rect()
    val isShow = view.getGlobalVisibleRect(rect)
    val height = if (isShow) view.height - (rect.bottom - rect.top) else 0
    return if (view.y <= 0) height * -1 else height
}

fun ViewGroup.LayoutParams.copySize(other: ViewGroup.LayoutParams) {
    width = other.width
    height = other.height
}


fun View.getMinSize(): Int {
    val w: Int
    val h: Int
    // Uses the laid-out size when there is one. Before layout it falls back to positive layout
    // params, using one dimension for both when the other is not positive: width -1 with height
    // 120 gives 120.
    if (width != 0 && height != 0) {
        w = width
        h = height
    } else if (layoutParams.width > 0 || layoutParams.height > 0) {
        w = if (layoutParams.width > 0) layoutParams.width else layoutParams.height
        h = if (layoutParams.height > 0) layoutParams.height else layoutParams.width
    } else {
        // Neither laid out nor given a fixed size, so the result is 0.
        return 0
    }
    return w.coerceAtMost(h)
}


private val locationInWindow = intArrayOf(0, 0)

/**
 * 坐标是否在屏幕中
 */
fun View.isLocalVisible(): Boolean {
    // getLocalVisibleRect overwrites this screen-sized initial value, so only the call's return
    // value decides the result.
    val rect = Rect(0, 0, screenWidth, screenHeight)
    // 当前view在窗口的位移情况
    getLocationInWindow(locationInWindow)
    return getLocalVisibleRect(rect)
}

/**
 * 返回高度基本可见
 */
fun View?.isMostlyVisible(
    rect: Rect? = rectLazy,
    @IntRange(from = 0) threshold: Int = defaultPadding
): Boolean {
    //返回view的在屏幕中可见的区域的代表的矩形
    //如果view设置了android:clipChildren=true属性，那么子view超出父类界面的时候，超出部分
    //会被自动裁减。但是如果设置了false，超出会被全部展现出来，那么需要使用
    //getGlobalVisibleRect()来判断当前的view到底有多少个像素时可见的
    //当没有界面被遮掩的时候该函数返回true，其中left, top, right, bottom返回的整形数值以屏幕的左上角为基点
    if (this == null) return false
    // With the default argument, the visible rect is written into the shared rectLazy; passing
    // null uses a fresh Rect instead.
    val visibleRect = rect ?: Rect()
    val isGlobalVisible = getGlobalVisibleRect(visibleRect)
    if (!isGlobalVisible) return false
    // Mostly visible means at most threshold pixels hidden: with height 500 and threshold 30, a
    // visible height of 470 passes and 469 fails.
    return (visibleRect.bottom - visibleRect.top) >= (height - threshold)
}

/**
 * Returns a pair of boolean values indicating if the view at [position] is
 * in the first and last visible row of a grid or linear layout.
 *
 * The first value is `true` if the view is in the same row as [firstVisibleItemPosition], and the
 * second value is `true` if it's in the same row as [lastVisibleItemPosition].
 *
 * @param position The position of the view within the adapter.
 * @param firstVisibleItemPosition The position of the first visible item.
 * @param lastVisibleItemPosition The position of the last visible item.
 * @return A pair of booleans indicating if the view is in the first/last row.
 */
fun RecyclerView?.getRowEdgeFlags(
    position: Int,
    firstVisibleItemPosition: Int,
    lastVisibleItemPosition: Int
): Pair<Boolean, Boolean> {
    if (this == null) return false to false
    // GridLayoutManager extends LinearLayoutManager, so the grid branch must stay first. A row is
    // position / spanCount, which holds only when every item takes one span: with spanCount 3,
    // position 7 is in row 2 and counts as first when firstVisibleItemPosition is 6, 7 or 8. In a
    // linear list, only exact positions match.
    return when (this.layoutManager) {
        is GridLayoutManager -> {
            val spanCount = (this.layoutManager as GridLayoutManager).spanCount
            val currentRow = position / spanCount
            val isFirst = (firstVisibleItemPosition / spanCount) == currentRow
            val isLast = (lastVisibleItemPosition / spanCount) == currentRow
            isFirst to isLast
        }
        is LinearLayoutManager -> {
            (position == firstVisibleItemPosition) to (position == lastVisibleItemPosition)
        }

        else -> false to false
    }
}


fun RecyclerView?.isSameRow(position1: Int, position2: Int): Boolean {
    if (this == null) return false
    // Uses the same row rule as getRowEdgeFlags. In a linear list each item is its own row, so
    // only equal positions match, and any other layout manager gives false.
    return when (this.layoutManager) {
        is GridLayoutManager -> {
            val spanCount = (this.layoutManager as GridLayoutManager).spanCount
            val currentRow = position1 / spanCount
            val otherRow = position2 / spanCount
            currentRow == otherRow
        }

        is LinearLayoutManager -> {
            position1 == position2
        }

        else -> false
    }
}

fun View.setOnThrottledClickListener(listener: (view: View) -> Unit) {
    this.setOnClickListener {
        // Every listener set this way asks the same BaseActivity.helper; a click for which
        // shouldThrottle(400L) returns true is dropped without calling listener.
        if (BaseActivity.helper.shouldThrottle(400L)) {
            return@setOnClickListener
        }
        listener(this)
    }
}

@UiThread
fun View.addPaddingTop(@Px paddingTop: Int) {
    // Adds to the current top padding instead of replacing it, so two calls with 8 add 16; the
    // parameter shadows the property, hence this.paddingTop.
    setPadding(
        paddingLeft,
        paddingTop + this.paddingTop,
        paddingRight,
        paddingBottom
    )
}

fun View.applyPadding(rect: Rect) {
    // setPadding has no effect on a CardView, so its content padding is set instead.
    if (this is CardView) {
        setContentPadding(
            rect.left, rect.top,
            rect.right, rect.bottom
        )
    } else {
        setPaddingRect(rect)
    }
}

/**
 * 根据矩形设置view的padding
 */
fun View.setPaddingRect(padding: Rect) {
    setPadding(padding.left, padding.top, padding.right, padding.bottom)
}

fun View.setRoundedBackground(
    width: Float? = null,
    height: Float? = null,
    @Dimension(unit = Dimension.DP) radius: Float? = null,
) {
    val shape = GradientDrawable()
    shape.applyGradientStyle()
    // The size is set only when both width and height are given. Both are dp converted to whole
    // pixels, while radius becomes a Float pixel value.
    if (width != null && height != null) {
        shape.setSize(width.convertFloatToPx(), height.convertFloatToPx())
    }
    radius?.let { shape.cornerRadius = radius.convertFloatDimen() }
    background = shape
}

fun View.setTranslationFromLocation(location: IntArray) {
    // Expects an [x, y] pair like the one getLocationInWindow fills; any other length is ignored.
    if (location.size != 2) return
    translationX = location[0].toFloat()
    translationY = location[1].toFloat()
}

fun View.setBackgroundColorByTag(targetTag: String, @ColorInt color: Int) {
    if (this !is ViewGroup) {
        return
    }
    // Walks the whole subtree depth-first without checking the receiver itself, and a matching
    // child is still searched for matching descendants. Tags are compared with equals, so any tag
    // equal to targetTag matches.
    for (index in 0 until this.childCount) {
        val child = this.getChildAt(index)
        if (child.tag == targetTag) {
            child.setBackgroundColor(color)
        }
        child.setBackgroundColorByTag(targetTag, color)
    }
}

fun View.setTextColorByTag(targetTag: String, @ColorInt color: Int) {
    if (this !is ViewGroup) {
        return
    }
    for (index in 0 until this.childCount) {
        val child = this.getChildAt(index)
        // Only TextView children change colour; other views with the tag are skipped but still
        // searched.
        if (child.tag == targetTag && child is TextView) {
            child.setTextColor(color)
        }
        child.setTextColorByTag(targetTag, color)
    }
}

fun GradientDrawable.applyGradientStyle() {
    shape = GradientDrawable.RECTANGLE
    gradientType = GradientDrawable.LINEAR_GRADIENT
    orientation = GradientDrawable.Orientation.TL_BR
    // Five colours spread along the diagonal from top-left to bottom-right.
    colors = intArrayOf(
        ResourceUtils.getColor(R.color.color_D7A66B),
        ResourceUtils.getColor(R.color.color_EEC89B),
        ResourceUtils.getColor(R.color.color_F8D7B0),
        ResourceUtils.getColor(R.color.color_FCD5A8),
        ResourceUtils.getColor(R.color.color_D8A76C)
    )
}

/**
 * A rounded background with each corner's own radius in dp; its colour comes from the view's
 * background tint.
 */
fun View.setCornerRadius(
    @Dimension(unit = Dimension.DP) topLeft: Float = 0f,
    @Dimension(unit = Dimension.DP) topRight: Float = 0f,
    @Dimension(unit = Dimension.DP) bottomRight: Float = 0f,
    @Dimension(unit = Dimension.DP) bottomLeft: Float = 0f
) {
    // Each dp radius is converted to pixels. cornerRadii takes eight values as x, y pairs ordered
    // top-left, top-right, bottom-right, bottom-left, so each radius is duplicated to give a
    // circular corner.
    val radii = listOf(topLeft, topRight, bottomRight, bottomLeft).map { DimenUtils.dpToPx(it).toFloat() }
    background = GradientDrawable().apply {
        setColor(android.graphics.Color.WHITE)
        cornerRadii = radii.flatMap { listOf(it, it) }.toFloatArray()
    }
}
