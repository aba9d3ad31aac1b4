/*
 * Fades views in or out. Fading in sets the start alpha and adds the view to the parent before
 * animating. Fading out starts from the current alpha and removes the view from the parent once
 * the animation ends.
 */
package com.renvozo.chic.utils

import android.view.View
import android.view.ViewGroup

fun View.animateAlphaIn(
    startAlpha: Float = 0f,
    endAlpha: Float = 1f,
    durationMills: Long,
    parent: ViewGroup?
) {
    alpha = startAlpha
    // Adding a view that already has a parent throws IllegalStateException, so a parent should be
    // passed only for a detached view.
    parent?.addView(this)
    animate()
        .alpha(endAlpha)
        .setDuration(durationMills)
        .start()
}

fun View.alphaRemoved(
    startAlpha: Float = alpha,
    endAlpha: Float = 0f,
    durationMills: Long,
    parent: ViewGroup?
) {
    alpha = startAlpha
    animate().alpha(endAlpha)
        .setDuration(durationMills)
        .withEndAction {
            removeAfterFade(parent, this)
        }
        .start()
}

private fun removeAfterFade(parent: ViewGroup?, view: View) {
    parent?.removeView(view)
}
