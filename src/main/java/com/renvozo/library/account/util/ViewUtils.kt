package com.renvozo.library.account.util

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The login layouts' binding adapters: margins and constraints that a binding sets on its views.
 */
object ViewUtils {

    @JvmStatic
    fun setMarginTop(view: View, margin: Number) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = margin.toInt()
            view.layoutParams = it
        }
    }

    @JvmStatic
    fun setMarginBottom(view: View, margin: Number) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.bottomMargin = margin.toInt()
            view.layoutParams = it
        }
    }

    /** Pins the view to its parent's bottom (0), or lets it go (-1). */
    @JvmStatic
    fun setParentConstraint(view: View, gravity: Int) {
        (view.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.bottomToBottom = if (gravity == -1) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
            view.layoutParams = it
        }
    }

    /** Places the view above the view [anchorId], its bottom on the anchor's top. */
    @JvmStatic
    fun layoutAbove(view: View, anchorId: Int) {
        (view.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.topToBottom = ConstraintLayout.LayoutParams.UNSET
            it.topToTop = ConstraintLayout.LayoutParams.UNSET
            it.bottomToTop = anchorId
            view.layoutParams = it
        }
    }

    /** Places the view below the view [anchorId] (-1: below nothing). */
    @JvmStatic
    fun setAnchorConstraint(view: View, anchorId: Int) {
        (view.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.topToBottom = if (anchorId == -1) ConstraintLayout.LayoutParams.UNSET else anchorId
            view.layoutParams = it
        }
    }

    /** The view's vertical place in its constraint parent (0 top, 1 bottom). */
    @JvmStatic
    fun setBias(view: View, bias: Float) {
        (view.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.verticalBias = bias
            view.layoutParams = it
        }
    }
}
