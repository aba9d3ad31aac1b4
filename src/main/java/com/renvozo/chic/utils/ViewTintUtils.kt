package com.renvozo.chic.utils

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Tints a view in one colour: a TextView's text, an ImageView's image.
 */
object ViewTintUtils {
    fun setTintColor(view: View?, color: Int) {
        when (view) {
            is TextView -> view.setTextColor(color)
            is ImageView -> view.imageTintList = ColorStateList.valueOf(color)
        }
    }
}
