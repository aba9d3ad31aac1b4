package com.renvozo.chic.widget.swiperefresh

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Swipe refresh layout that records when the current refresh started, for subclasses that keep
 * the indicator up for a minimum time.
 */
open class MTSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    protected var mStartRefreshTime = 0L

    interface OnRefreshListener : SwipeRefreshLayout.OnRefreshListener
}
