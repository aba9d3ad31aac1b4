/*
 * LinearLayout with a GradientDrawable background set up from the round* XML attributes through
 * RoundDrawables. Code can change its corner radius later.
 */
package com.renvozo.chic.widget.round

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import com.renvozo.library.util.display.DimenUtils

class RoundLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
  private val roundBackground = GradientDrawable()

  init {
    RoundDrawables.applyAttributes(roundBackground, context, attrs)

    background = roundBackground
  }

  /**
   * The setter takes dp and stores pixels; the getter returns pixels.
   */
  var roundCornerRadius: Float
    get() = roundBackground.cornerRadius
    set(value) {
      roundBackground.cornerRadius = DimenUtils.dpToPxFloat(value)
    }

  /**
   * Recolors the shape rather than swapping the background.
   */
  override fun setBackgroundColor(color: Int) {
    roundBackground.setColor(color)
  }
}
