/*
 * Holds layout values shared by online view configs: a corner radius, mask insets and dp sizes
 * stored as string lists under a key. The binding methods turn those sizes into px layout params
 * on a view.
 */
package com.renvozo.chic.basecamera.online.config

import android.view.View
import com.renvozo.chic.basecamera.helper.DictValueHelper
import com.renvozo.chic.widget.RectFrameLayout
import com.renvozo.core.parse.MteDict
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.display.DimenUtils

open class OnlineViewLayoutConfig(private val dict: MteDict<Any>?) {
    val cornerRadius = DictValueHelper.getInt(dict, "cornerRadius", 0)
    /**
     * Parsed on first access; an entry that is not an integer makes Integer.parseInt throw at that
     * point.
     */
    val maskInsets: List<Int> by lazy { DictValueHelper.getStringList(dict, "maskInsets", emptyList()).map { Integer.parseInt(it) } }

    fun bindViewSize(view: View?, key: String = "size") {
        // With a single size entry, getSize(1) falls back to 0, so the height becomes 0.
        if (getSizes(key).isEmpty()) return
        view?.layoutParams?.let {
            it.width = DimenUtils.dpToPx(getSize(0, key).toFloat())
        }
        view?.layoutParams?.let {
            it.height = DimenUtils.dpToPx(getSize(1, key).toFloat())
        }
    }

    fun bindViewSizeByInsets(view: View?, key: String = "size") {
        if (getSizes(key).isEmpty()) return
        var width = DimenUtils.dpToPx(getSize(0, key).toFloat())
        var height = DimenUtils.dpToPx(getSize(1, key).toFloat())
        Debug.d("OnlineConfig", "bindCamera album size=$width*$height")
        // Only a list of exactly four insets is applied: entries 0 and 2 are taken off the width,
        // and 1 and 3 off the height. For example, 100x60 dp with insets 5,5,5,5 gives 90x50 dp in
        // px.
        if (maskInsets.size == 4) {
            width -= DimenUtils.dpToPx(maskInsets[0].toFloat() + maskInsets[2])
        }
        if (maskInsets.size == 4) {
            height -= DimenUtils.dpToPx(maskInsets[1].toFloat() + maskInsets[3])
        }
        view?.layoutParams?.let {
            it.width = width
        }
        view?.layoutParams?.let {
            it.height = height
        }
        Debug.d("OnlineConfig", "bindCamera album content size=$width*$height")
    }

    fun applyCornerRadius(view: View?) {
        if (view is RectFrameLayout) {
            view.setCornerRadius(DimenUtils.dpToPx(cornerRadius.toFloat()))
        }
    }

    /**
     * Any exception, such as an index out of range or a bad number, gives 0. The list is parsed
     * again on every call.
     */
    fun getSize(index: Int = 0, key: String = "size"): Int {
        return try {
            getSizes(key)[index]
        } catch (e: Exception) {
            0
        }
    }

    fun getSizes(key: String = "size"): List<Int> {
        return DictValueHelper.getStringList(dict, key, emptyList()).map { Integer.parseInt(it) }
    }
}
