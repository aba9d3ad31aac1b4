/*
 * Temporarily lifts views out of their layout into the overlay of the activity's content view,
 * then puts them back. animateOut records each view's current parent under its id before moving
 * it, and animateIn uses that record to return it, so animateOut must come first for a view to be
 * restored.
 */
package com.renvozo.chic.utils.animator.helper

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroupOverlay
import android.view.ViewParent
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.utils.animator.callback.ViewAnimatorCallback

class OverlayHelper(private var activity: FragmentActivity) : ViewAnimatorCallback {

    private val overlay: ViewGroupOverlay

    // Original parent of each view moved to the overlay, keyed by view id
    private val viewParents by lazy {
        SparseArray<ViewParent>(8)
    }

    init {
        val contentView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        overlay = contentView.overlay
    }

    override fun animateIn(vararg views: View?) {
        views.forEach {
            if (it == null) {
                return@forEach
            }
            overlay.remove(it)
            if (viewParents[it.id] is ViewGroup) {
                (viewParents[it.id] as ViewGroup).addView(it)
                viewParents.remove(it.id)
            }
        }
    }

    override fun animateOut(vararg views: View?) {
        views.forEach {
            // A view already recorded is skipped; otherwise its current parent, now the overlay,
            // would overwrite the original one.
            if (it == null || viewParents.indexOfKey(it.id) >= 0) {
                return@forEach
            }
            viewParents.put(it.id, it.parent)
            overlay.add(it)
        }
    }
}
