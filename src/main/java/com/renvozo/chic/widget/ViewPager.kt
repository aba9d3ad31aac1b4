/*
 * Forces single-argument setCurrentItem calls to switch pages without smooth scrolling.
 */
package com.renvozo.chic.widget

import android.content.Context
import android.util.AttributeSet

class ViewPager(context: Context, attrs: AttributeSet?) :
    androidx.viewpager.widget.ViewPager(context, attrs) {
    override fun setCurrentItem(item: Int) {
        setCurrentItem(item, false)
    }
}
