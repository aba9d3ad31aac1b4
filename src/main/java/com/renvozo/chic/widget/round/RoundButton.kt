/*
 * Button whose background is a GradientDrawable filled from the round* XML attributes through
 * RoundDrawables.
 */
package com.renvozo.chic.widget.round

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class RoundButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
  private val roundBackground = GradientDrawable()

  init {
    RoundDrawables.applyAttributes(roundBackground, context, attrs)

    background = roundBackground
  }

  /**
   * Recolors the shape instead of replacing the background, so corners and stroke stay.
   */
  override fun setBackgroundColor(color: Int) {
    roundBackground.setColor(color)
  }
}
