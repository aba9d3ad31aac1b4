/*
 * Builds and runs property animations on views through AnimatorSet, all with the shared duration
 * that createAnimatorSet applies. The two pulse methods animate one view out to a target and back
 * to its current value. They can repeat and return the set, so the caller may start it later. The
 * two batch methods move several nullable views to final values, always start at once, and report
 * through CallbackAnimatorListener whether the set was cancelled.
 */
package com.renvozo.chic.utils.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

object ViewAnimator {

    /**
     * Each child goes current → scale → current, so a cycle ends where it began; for example,
     * scaleX 1 with scale 1.2 and duration 300 runs 1 → 1.2 → 1 over 300 ms, because the set's
     * duration is applied to each child.
     */
    fun scalePulse(
        view: View,
        scale: Float,
        repeatCount: Int = 0,
        duration: Long = 300,
        adapter: AnimatorListenerAdapter? = null,
        start: Boolean = true
    ): AnimatorSet {
        return createAnimatorSet(duration).apply {
            val animators = ArrayList<Animator>()
            animators.add(
                ObjectAnimator.ofFloat(
                    view,
                    "scaleX",
                    view.scaleX,
                    scale,
                    view.scaleX
                ).apply {
                    // The repeat count goes on each ObjectAnimator because AnimatorSet has no
                    // repeat count of its own.
                    this.repeatCount = repeatCount
                }
            )
            animators.add(
                ObjectAnimator.ofFloat(
                    view,
                    "scaleY",
                    view.scaleY,
                    scale,
                    view.scaleY
                ).apply {
                    this.repeatCount = repeatCount
                }
            )
            playTogether(animators)
            adapter?.let { this.addListener(it) }
            // When start is false the caller must start the returned set; the adapter is already
            // attached either way.
            if (start) {
                start()
            }
        }
    }

    /**
     * Same shape as scalePulse for translationX and translationY; x and y are absolute translation
     * values, not offsets from the current ones.
     */
    fun translatePulse(
        view: View,
        x: Float,
        y: Float,
        repeatCount: Int = 0,
        duration: Long = 300,
        adapter: AnimatorListenerAdapter? = null,
        start: Boolean = true
    ): AnimatorSet {
        return createAnimatorSet(duration).apply {
            val animators = ArrayList<Animator>()
            animators.add(
                ObjectAnimator.ofFloat(
                    view,
                    "translationX",
                    view.translationX,
                    x,
                    view.translationX
                ).apply {
                    this.repeatCount = repeatCount
                }
            )
            animators.add(
                ObjectAnimator.ofFloat(
                    view,
                    "translationY",
                    view.translationY,
                    y,
                    view.translationY
                ).apply {
                    this.repeatCount = repeatCount
                }
            )
            playTogether(animators)
            adapter?.let { this.addListener(it) }
            if (start) {
                start()
            }
        }
    }

    /**
     * Start values are read when the set is built, so each view animates from its present state;
     * null entries add no animators.
     */
    fun animateScaleAndAlpha(
        views: Array<View?>,
        scale: Float,
        alpha: Float,
        duration: Long = 300,
        callback: ((Boolean) -> Unit)? = null
    ) {
        createAnimatorSet(duration).apply {
            val animators = ArrayList<Animator>()
            views.forEach { view ->
                if (view != null) {
                    animators.add(ObjectAnimator.ofFloat(view, "scaleX", view.scaleX, scale))
                    animators.add(ObjectAnimator.ofFloat(view, "scaleY", view.scaleY, scale))
                    animators.add(ObjectAnimator.ofFloat(view, "alpha", view.alpha, alpha))
                }
            }
            playTogether(animators)
            // The callback gets true when the set is cancelled and false when it ends normally.
            addListener(createListener(callback))
            start()
        }
    }

    /**
     * Unlike translatePulse, views stay at x, y and alpha after the set ends.
     */
    fun animateTranslateAndAlpha(
        views: Array<View?>,
        x: Float,
        y: Float,
        alpha: Float,
        duration: Long = 300,
        callback: ((Boolean) -> Unit)? = null
    ) {
        createAnimatorSet(duration).apply {
            val animators = ArrayList<Animator>()
            views.forEach { view ->
                if (view != null) {
                    animators.add(
                        ObjectAnimator.ofFloat(
                            view,
                            "translationX",
                            view.translationX,
                            x
                        )
                    )
                    animators.add(
                        ObjectAnimator.ofFloat(
                            view,
                            "translationY",
                            view.translationY,
                            y
                        )
                    )
                    animators.add(ObjectAnimator.ofFloat(view, "alpha", view.alpha, alpha))
                }
            }
            playTogether(animators)
            addListener(createListener(callback))
            start()
        }
    }

    private fun createListener(callback: ((Boolean) -> Unit)?): AnimatorListenerAdapter {
        return CallbackAnimatorListener(callback)
    }

    private fun createAnimatorSet(duration: Long): AnimatorSet {
        return AnimatorSet().apply {
            this.duration = duration
        }
    }

    /**
     * Android calls onAnimationEnd after onAnimationCancel, so this flag keeps a cancelled run
     * from also reporting false; each set gets its own listener, so the flag covers one run.
     */
    private class CallbackAnimatorListener(private val callback: ((Boolean) -> Unit)?) :
        AnimatorListenerAdapter() {

        private var cancelled = false

        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            // Only a run that was not cancelled reports false.
            if (!cancelled) {
                callback?.invoke(false)
                cancelled = false
            }
        }

        override fun onAnimationCancel(animation: Animator?) {
            super.onAnimationCancel(animation)
            // Reports true first, then sets the flag that makes the following onAnimationEnd skip
            // its callback.
            callback?.invoke(true)
            cancelled = true
        }
    }
}
