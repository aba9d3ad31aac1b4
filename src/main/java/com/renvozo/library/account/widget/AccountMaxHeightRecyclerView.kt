/*
 * RecyclerView whose height can be capped by maxHeight and which can stop a scrolling parent from
 * taking vertical drags. Both values come from XML attributes.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R

/**
 * 可限制最大高度的 RecyclerView
 *
 * [disallowIntercept] 为 true 时，可纵向滚动则请求父布局不拦截触摸事件
 */
class AccountMaxHeightRecyclerView : RecyclerView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountMaxHeightRecyclerView)
        // Property initializers run before this constructor body, so the fallbacks passed here are
        // 0 and false.
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.AccountMaxHeightRecyclerView_maxHeight, maxHeight)
        disallowIntercept = typedArray.getBoolean(R.styleable.AccountMaxHeightRecyclerView_disallowInterceptTouchEvent, disallowIntercept)
        typedArray.recycle()
    }

    var maxHeight = 0
    private var disallowIntercept = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (disallowIntercept) {
            if (MotionEvent.ACTION_MOVE == ev.action) {
                // The parent may intercept during a move only when the list cannot scroll in
                // either direction; it gets the events back once the gesture ends or is cancelled.
                parent.requestDisallowInterceptTouchEvent(canScrollVertically(1) || canScrollVertically(
                        -1))
            } else if (MotionEvent.ACTION_CANCEL == ev.action || MotionEvent.ACTION_UP == ev.action) {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val newHeightSpec = if (maxHeight > 0) {
            // A positive maxHeight replaces the parent's height spec with AT_MOST maxHeight; with
            // maxHeight 300 px, 500 px of rows are measured at no more than 300.
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } else {
            heightSpec
        }
        super.onMeasure(widthSpec, newHeightSpec)
    }
}
