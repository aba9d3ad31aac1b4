/*
 * Ends a transition by handing the container back. On end or cancel it reports type 300 to the
 * callback and makes the hidden source view visible again. Unless the callback returns true to
 * take over, it then hides the container and detaches it from the root. reset lets one instance
 * serve later runs.
 */
package com.renvozo.chic.utils.shareanimation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

class ContainerRemovalListener(private var container: View,
                               private var rootView: ViewGroup,
                               private var visibleView: View?,
                               private var callback: AnimationCallback?) :
        AnimatorListenerAdapter() {
    private var canceled = false

    private fun removeContainer(fromCancel: Boolean) {
        if (canceled) {
            return
        }

        val hasHandle = callback?.onAnimationFinish(300, fromCancel, container, rootView) ?: false
        visibleView?.visibility = View.VISIBLE
        if (!hasHandle) {
            container.alpha = 0f
            rootView.removeView(container)
        }

    }

    fun reset(container: View,
              rootView: ViewGroup,
              visibleView: View?,
              callback: AnimationCallback?) {
        this.canceled = false
        this.container = container
        this.rootView = rootView
        this.visibleView = visibleView
        this.callback = callback
    }

    override fun onAnimationCancel(animation: Animator?) {
        super.onAnimationCancel(animation)
        removeContainer(true)
        // This is set after the cancel report because a canceled Animator also calls
        // onAnimationEnd afterwards. The flag makes that second call return early, so the callback
        // fires once per run.
        this.canceled = true
    }

    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        removeContainer(false)
    }
}
