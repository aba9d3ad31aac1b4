/*
 * Captures a view's drawable, window position and size, plus an optional extra view's position and
 * size, as the start state of a preview. Values are read once in init, so later layout changes are
 * not reflected. The no-arg constructor leaves the defaults for a caller to fill in.
 */
package com.renvozo.chic.data.bean

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

class PreViewInfoBean(
    preView: View?,
    view: ImageView?,
    extraView: View? = null
) {
    constructor() : this(null, null, null)

    /**
     * Set in init only when the constructor's preView is non-null, because this initializer runs
     * before init.
     */
    var preView: View? = null
    var location = IntArray(2)
    var thumbnail: Drawable? = null

    var originalWidth = 0
    var originalHeight = 0

    var width = 0
    var height = 0

    var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
    var targetScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER

    /**
     * Nothing in this class sets originalWidth or originalHeight, so this stays false until a
     * caller assigns both.
     */
    fun hasOriginalSize(): Boolean {
        return originalWidth > 0 && originalHeight > 0
    }

    fun setVisible(visible: Boolean) {
        preView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    var orientation : Int=Configuration.ORIENTATION_PORTRAIT
    //位置是否取自 view 在窗口中的坐标
    var getLocationFromView = false
    var extraViewLocation = IntArray(2)
    var extraViewWidth = 0
    var extraViewHeight = 0
    var extraViewBackground : Drawable? = null
    var extraViewBackgroundColor : Int? = null

    init {
        if (preView != null) {
            this.preView = preView
        }
        if (view != null) {
            thumbnail = view.drawable
            view.getLocationInWindow(location)
            width = view.width
            height = view.height
            getLocationFromView = true
        }
        if (extraView!=null){
            extraView.getLocationInWindow(extraViewLocation)
            extraViewWidth  = extraView.width
            extraViewHeight = extraView.height
            getLocationFromView = true
        }
    }
}
