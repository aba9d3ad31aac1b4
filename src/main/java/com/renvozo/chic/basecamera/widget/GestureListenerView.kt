/*
 * Hands every touch on this view to a LayerGesture detector once a listener has been set, and
 * leaves touches unconsumed until then. Each call to setOnGestureListener replaces the detector
 * with a new one and widens its touch slop.
 */
package com.renvozo.chic.basecamera.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewConfiguration
import com.renvozo.library.application.BaseApplication
import com.renvozo.widget.layeredimageview.LayerGesture

@SuppressLint("ClickableViewAccessibility")
class GestureListenerView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr) {

    var mGestureDetector: LayerGesture? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // Returning false when there is no detector lets the touch fall through to views
        // underneath.
        setOnTouchListener { _, event ->
            if (mGestureDetector != null) {
                mGestureDetector!!.onTouchEvent(event)
            } else {
                false
            }
        }
    }

    fun setOnGestureListener(gestureListener: LayerGesture.GestureListener?) {
        // A null listener keeps the detector that is already there instead of clearing it.
        if (gestureListener == null) return
        val layerGesture = LayerGesture(context, gestureListener)
        mGestureDetector = layerGesture
        // Gestures start only after twice the system touch slop
        layerGesture.setTouchSlop(ViewConfiguration.get(BaseApplication.getApplication()).scaledTouchSlop * 2.0f)
    }
}
