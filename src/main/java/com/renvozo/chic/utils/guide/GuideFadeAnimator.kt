/*
 * Fades a guide view in and out through the view's property animator, as a GuideViewHelper
 * animator. onShow starts the view transparent, makes it visible and fades it to opaque. When that
 * fade ends, the view is registered with GuideViewHelper if hideOnEnd is set, and then onShown is
 * reported. onDismiss fades the view to transparent, and FadeOutListener then sets it GONE and
 * reports onHidden.
 */
package com.renvozo.chic.utils.guide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class GuideFadeAnimator(
  private val duration: Long,
  private val hideOnEnd: Boolean,
  private var callback: Callback? = null
) : GuideViewHelper.GuideViewAnimator() {

  override fun onShow(guideView: View) {
    // Alpha is zeroed before the view becomes visible, so it never draws a frame at full opacity.
    guideView.alpha = 0f
    guideView.visibility = View.VISIBLE
    guideView.animate()
      .alpha(1f)
      .setDuration(duration)
      .setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          if (hideOnEnd) {
            GuideViewHelper.addShownView(guideView)
          }
          callback?.onShown()
        }
      })
      .start()
  }

  override fun onDismiss(guideView: View) {
    guideView.alpha = 1f
    guideView.animate()
      .alpha(0f)
      .setDuration(duration)
      .setListener(FadeOutListener(guideView, this))
      .start()
  }

  interface Callback {
    fun onShown()
    fun onHidden()
  }

  class FadeOutListener(
    private val guideView: View,
    private val fadeAnimator: GuideFadeAnimator
  ) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
      super.onAnimationEnd(animation)
      // GONE is set only after the fade ends, so the view stays visible while it fades out.
      guideView.visibility = View.GONE
      fadeAnimator.callback?.onHidden()
    }
  }
}
