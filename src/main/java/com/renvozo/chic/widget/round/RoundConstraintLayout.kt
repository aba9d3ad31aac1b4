/*
 * ConstraintLayout whose background is a GradientDrawable set up from the round* XML attributes
 * through RoundDrawables, with a corner radius that code can change later.
 */
package com.renvozo.chic.widget.round

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.renvozo.library.util.display.DimenUtils

class RoundConstraintLayout(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {
  private val roundBackground = GradientDrawable()

  init {
    RoundDrawables.applyAttributes(roundBackground, context, attrs)

    background = roundBackground
  }

  /**
   * The setter takes dp and converts it to pixels; the getter returns the drawable's radius in
   * pixels.
   */
  var roundCornerRadius: Float
    get() = roundBackground.cornerRadius
    set(value) {
      roundBackground.cornerRadius = DimenUtils.dpToPxFloat(value)
    }

  /**
   * Changes only the fill color and keeps the rounded shape.
   */
  override fun setBackgroundColor(color: Int) {
    roundBackground.setColor(color)
  }
}
