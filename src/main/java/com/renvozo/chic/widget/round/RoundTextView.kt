/*
 * TextView with a GradientDrawable background set up from the round* XML attributes through
 * RoundDrawables. Code can change its corner radius later.
 */
package com.renvozo.chic.widget.round

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.renvozo.library.util.display.DimenUtils

class RoundTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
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
   * Changes only the fill, keeping corners and stroke.
   */
  override fun setBackgroundColor(color: Int) {
    roundBackground.setColor(color)
  }
}
