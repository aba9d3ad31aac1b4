/*
 * Small extensions that scale and round rectangles, convert dp values to pixels through
 * DimenUtils, and copy, replace or remove list contents. Scaling and RectF conversion round each
 * edge with roundToInt; the in-place variants mutate and return the receiver.
 */
package com.renvozo.chic.utils

import android.graphics.Rect
import android.graphics.RectF
import androidx.annotation.Px
import com.renvozo.library.util.display.DimenUtils
import kotlin.math.roundToInt

/**
 * Returns a new Rect and leaves the receiver untouched; each axis has its own factor, so Rect(10,
 * 20, 30, 40) with 1.5 and 2 gives (15, 40, 45, 80).
 */
fun Rect.scaleRect(scaleX: Float, scaleY: Float): Rect {
    return Rect(
        (left * scaleX).roundToInt(),
        (top * scaleY).roundToInt(),
        (right * scaleX).roundToInt(),
        (bottom * scaleY).roundToInt()
    )
}

fun Rect.scaleRectInPlace(scale: Float): Rect {
    // A negative scale leaves the rect as it is, while a scale of zero collapses every edge to 0.
    if (scale < 0) return this
    left = (left * scale).roundToInt()
    right = (right * scale).roundToInt()
    top = (top * scale).roundToInt()
    bottom = (bottom * scale).roundToInt()
    return this
}

inline fun Float.convertFloatDimen() = DimenUtils.dpToPxFloat(this)

/**
 * Returns the Float result of dpToPxFloat even though the receiver is an Int.
 */
inline fun Int.convertIntDimen() = DimenUtils.dpToPxFloat(this.toFloat())

/**
 * 将dp尺寸转换为px,和原来dp指定的大小一致
 */
@Px
inline fun Float.convertFloatToPx() = DimenUtils.dpToPx(this)

@Px
inline fun Int.convertIntToPx() = DimenUtils.dpToPx(this.toFloat())

/**
 * 把 Rect 中的所有字段都转换成「按系统密度计算后的 px 值」。
 *
 * 当 Rect 里存的是 dp 值时，就地完成单位转换并返回自身。
 */
fun Rect.roundRectToPx() = this.apply {
    left = left.convertIntToPx()
    top = top.convertIntToPx()
    right = right.convertIntToPx()
    bottom = bottom.convertIntToPx()
}

/**
 * The returned list is a separate snapshot, so later additions to the cleared receiver do not show
 * in it.
 */
fun <T> MutableList<T>.copyAndClear(): List<T> {
    val copy = mutableListOf<T>().apply {
        for (entry in this@copyAndClear) {
            add(entry)
        }
    }
    clear()
    return copy
}

internal fun <T> MutableList<T>.replaceAll(list: List<T>) {
    // Because clearing comes first, passing the receiver itself as list leaves it empty.
    clear()
    addAll(list)
}

/**
 * 将RectF类型的矩形转换为Rect类型
 */

fun RectF.toRect(): Rect {
    return Rect(
        left.roundToInt(),
        top.roundToInt(),
        right.roundToInt(),
        bottom.roundToInt()
    )
}

fun <T> MutableList<T>.removeAtOrNull(index: Int): T? {
    // An out-of-range index gives null instead of throwing; a stored null element also gives null.
    return if (index in indices) removeAt(index) else null
}

val Boolean.booleanToInt: Int
    get() = if (this) 1 else 0

val Boolean.booleanToString: String
    get() = if (this) "1" else "0"
