/*
 * Derives pixel sizes, insets, colors, text styles and border decorations for the album screens
 * from a BaseCameraConfig's album.layout list and detail sections. There are two scalings:
 * scaleByDensity multiplies by BaseCameraConfig.screenScale, while spacing, font sizes and borders
 * use DimenUtils dp conversion. A width or color of 0 counts as unset, so the matching style is
 * skipped or null is returned. Random background colors come from the list's bgColors and are
 * pinned per item path in ChicConfirmInfo.bgColorMap.
 */
package com.renvozo.chic.basecamera.online.config

import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.renvozo.chic.glide.transformation.BordTransformation
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.TimeUtils
import com.renvozo.chic.utils.ViewTintUtils
import com.renvozo.library.util.display.DimenUtils
import java.util.Date
import kotlin.math.roundToInt
import kotlin.random.Random

val BaseCameraConfig.containerInsetsRect: Rect get() = BaseCameraConfig.parseRect(album.layout.list.containerInsets)

val BaseCameraConfig.contentInsetsRect: Rect get() = BaseCameraConfig.parseRect(album.layout.list.contentInsets)

/**
 * Negative values are returned as they are, without scaling. Others are scaled by screenScale; for
 * example, 20 with a scale of 3.0 gives 60, and -1 stays -1.
 */
val BaseCameraConfig.offsetBottom get() = if (album.layout.detail.cellHeight < 0) album.layout.detail.cellHeight else scaleByDensity(album.layout.detail.cellHeight)

val BaseCameraConfig.cellWidthPx get() = if (album.layout.list.cellWidth < 0) album.layout.list.cellWidth else scaleByDensity(album.layout.list.cellWidth)

val BaseCameraConfig.cellHeightPx get() = if (album.layout.list.cellHeight < 0) album.layout.list.cellHeight else scaleByDensity(album.layout.list.cellHeight)

val BaseCameraConfig.offsetTop get() = if (album.layout.detail.cellWidth < 0) album.layout.detail.cellWidth else scaleByDensity(album.layout.detail.cellWidth)

val BaseCameraConfig.interitemSpacingPx get() = DimenUtils.dpToPx(album.layout.list.interitemSpacing.toFloat())

val BaseCameraConfig.lineSpacingPx get() = DimenUtils.dpToPx(album.layout.list.lineSpacing.toFloat())

/**
 * If newContainerInsets is empty, the old container insets are used with only the top replaced by
 * 5dp.
 */
val BaseCameraConfig.newContainerInsetsRect: Rect get() {
    return if (album.layout.list.newContainerInsets.isEmpty()) {
        containerInsetsRect.apply {
            top = DimenUtils.dpToPx(5.0f)
        }
    } else {
        BaseCameraConfig.parseRect(album.layout.list.newContainerInsets)
    }
}

val BaseCameraConfig.albumInsetsRect: Rect get() = BaseCameraConfig.parseRect(album.layout.detail.contentInsets)

/**
 * A null config counts as enabled. Otherwise this calls randomBgColor, so with several colors the
 * result can differ between calls.
 */
val BaseCameraConfig?.isBgColorDisabled get() = if (this == null) false else !album.layout.detail.isShowBgColor || randomBgColor == 0


val BaseCameraConfig.layoutMode get() = album.layout.detail.timeStyle

val BaseCameraConfig.styleIndexBinary get() = if (style == 0) 0 else 1

/**
 * Style 0 maps to 1 here but to 0 in styleIndexBinary.
 */
val BaseCameraConfig.styleIndexTernary get() = if (style == 2) 2 else 1

val BaseCameraConfig.style get() = album.layout.list.style

val BaseCameraConfig.isClassicStyle get() = album.layout.list.style == 0

/**
 * Returns 0 for a null config or an empty list, and the only color for a one-item list. Otherwise
 * it picks a uniform random index in [0, size), so each read may return a different color.
 */
val BaseCameraConfig?.randomBgColor get() =
    if (this == null) 0 else when {
        album.layout.list.bgColors.size == 1 -> album.layout.list.bgColors[0]
        album.layout.list.bgColors.size > 1 -> album.layout.list.bgColors[Random.nextInt(0, album.layout.list.bgColors.size)]
        else -> 0
    }

val BaseCameraConfig.isShowTime get() = album.layout.list.showTime

fun BaseCameraConfig.bindText(view: View?, text: String) {
    album.layout.detail.textConfig.bindText(view, text)
}

fun BaseCameraConfig.applyTimeTextStyle(view: View?) {
    if (view is TextView) {
        if (album.layout.list.timeFontSize > 0) {
            // The font size is converted from dp to px and set in PX units, so the density is
            // applied only once. A size of 0 or less keeps the view's current size.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPxFloat(album.layout.list.timeFontSize.toFloat()))
        }
        if (album.layout.list.timeTextColor != 0) {
            view.setTextColor(album.layout.list.timeTextColor)
        }
    }
}

/**
 * Unlike the two style methods, this tints any View rather than only TextViews, and it leaves the
 * view unchanged when the color is 0.
 */
fun BaseCameraConfig.applyTextColor(view: View?, isYearText: Boolean = false) {
    val textColor = if (isYearText) album.layout.list.yearTextColor else album.layout.list.timeTextColor
    if (textColor != 0) {
        ViewTintUtils.setTintColor(view, textColor)
    }
}

fun BaseCameraConfig.applyYearTextStyle(view: View?) {
    if (view is TextView) {
        if (album.layout.list.yearFontSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPxFloat(album.layout.list.yearFontSize.toFloat()))
        }
        if (album.layout.list.yearTextColor != 0) {
            view.setTextColor(album.layout.list.yearTextColor)
        }
    }
}

/**
 * Uses the detail color unless it is 0, and then falls back to the list color.
 */
val BaseCameraConfig.bottomTextColorFallback get() = if (album.layout.detail.bottomTextColor != 0) album.layout.detail.bottomTextColor else album.layout.list.bottomTextColor

val BaseCameraConfig.bottomTextColor get() = album.layout.list.bottomTextColor

/**
 * Order of choice: a fixed configured text, then a yyyy/MM/dd date when timeStyle is 3 and
 * confirmInfo is given, and otherwise an empty string.
 */
fun BaseCameraConfig.getConfirmDateText(confirmInfo: ChicConfirmInfo? = null): String {
    val detailConfig = album.layout.detail
    if (detailConfig.textConfig.text.isNotEmpty() ) {
        return detailConfig.textConfig.text
    }
    if (detailConfig.timeStyle == 3 && confirmInfo != null) {
        // The pattern is set on the object from getDateFormat(), and formatting depends on the
        // next call returning that same object.
        TimeUtils.getDateFormat().applyPattern("yyyy/MM/dd")
        return TimeUtils.getDateFormat().format(Date(confirmInfo.time))
    }
    return ""
}

/**
 * The first call for a path stores a random color, and later calls return the stored one, so an
 * item keeps its color; a stored 0 stays too. When clipToListType is set and the detail hides
 * background colors, it returns 0 without touching the map.
 */
fun ChicConfirmInfo.getConfirmBgColor(onlineConfig: BaseCameraConfig, clipToListType: Boolean = false): Int {
    if (clipToListType && !onlineConfig.album.layout.detail.isShowBgColor) return 0
    val bgColor = ChicConfirmInfo.bgColorMap[path]
        ?: onlineConfig.randomBgColor
    ChicConfirmInfo.bgColorMap[path] = bgColor
    return bgColor
}

fun BaseCameraConfig.createBorderDrawable(levelWidth: Int): GradientDrawable? {
    val listConfig = album.layout.list
    if (listConfig.borderWidth == 0 || listConfig.borderColor == 0) {
        return null
    }
    val drawable = GradientDrawable()
    // The intrinsic size is a square of borderRelativeSize dp. For example, at 3x density,
    // borderWidth 1, borderRelativeSize 100 and levelWidth 300 give a stroke of 3 * 300 / 300 = 3
    // px.
    drawable.setSize(DimenUtils.dpToPx(listConfig.borderRelativeSize.toFloat()), DimenUtils.dpToPx(listConfig.borderRelativeSize.toFloat()))
    // Stroke = DimenUtils.dpToPxFloat(borderWidth) * levelWidth / DimenUtils.dpToPx(borderRelativeSize), rounded. This scales the
    // border to the drawn width.
    drawable.setStroke((DimenUtils.dpToPxFloat(listConfig.borderWidth.toFloat()) * levelWidth / DimenUtils.dpToPx(listConfig.borderRelativeSize.toFloat())).roundToInt(), listConfig.borderColor)

    return drawable
}

fun BaseCameraConfig.createBorderTransformation(): com.bumptech.glide.load.resource.bitmap.BitmapTransformation? {
    val listConfig = album.layout.list
    if (listConfig.borderWidth == 0 || listConfig.borderColor == 0) {
        return null
    }
    // Uses the same zero checks as createBorderDrawable and passes the width and relative size in
    // px.
    return BordTransformation(DimenUtils.dpToPx(listConfig.borderWidth.toFloat()), listConfig.borderColor, DimenUtils.dpToPx(listConfig.borderRelativeSize.toFloat()))
}

/**
 * Rounds to the nearest integer; for example, 15 with a scale of 2.75 gives 41.25, which becomes
 * 41.
 */
private fun scaleByDensity(number: Int) = (number * BaseCameraConfig.screenScale).roundToInt()
