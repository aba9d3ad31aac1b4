/*
 * Keeps the refresh indicator on screen for at least one second. Each refresh is timed from its
 * start, and a hide requested too early is postponed. Gesture-started refreshes and
 * setRefreshing(true) both stamp the inherited start time and call the registered
 * PullToRefreshListener.
 */
package com.renvozo.chic.widget.swiperefresh

import android.content.Context
import android.util.AttributeSet

/**
 * Swipe refresh layout that keeps the refresh indicator visible for at least one second.
 */
class PullToRefreshLayout(context: Context, attrs: AttributeSet) :
    MTSwipeRefreshLayout(context, attrs) {
    interface PullToRefreshListener {
        fun onRefresh()
    }

    private val hideRunnable = Runnable {
        stopRefreshing()
    }
    private var refreshListener: PullToRefreshListener? = null

    fun setOnPullToRefresh(onPullToRefresh: PullToRefreshListener) {
        refreshListener = onPullToRefresh
        setOnRefreshListener(object : MTSwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Stamps the start time so that even a fast gesture refresh shows the indicator
                // for a full second.
                mStartRefreshTime = System.currentTimeMillis()
                refreshListener?.onRefresh()
            }
        })
    }

    override fun setRefreshing(refreshing: Boolean) {
        if (refreshing) {
            removeCallbacks(hideRunnable)
            startRefreshing()
        } else {
            // Stopping 300ms after the start posts the hide 700ms later; stopping after more than
            // 1000ms hides at once.
            val handleTime = System.currentTimeMillis() - mStartRefreshTime
            val leftTime = 1000 - handleTime
            if (handleTime > 1000) {
                super.setRefreshing(refreshing)
            } else {
                removeCallbacks(hideRunnable)
                postDelayed(hideRunnable, leftTime)
            }
        }

        if (refreshing) {
            refreshListener?.onRefresh()
        }
    }

    fun startRefreshing() {
        mStartRefreshTime = System.currentTimeMillis()
        super.setRefreshing(true)
    }

    private fun stopRefreshing() {
        super.setRefreshing(false)
    }

    override fun onDetachedFromWindow() {
        // Hides the indicator immediately and drops any pending hide, so nothing runs after
        // detach.
        hideRunnable.run()
        removeCallbacks(hideRunnable)
        super.onDetachedFromWindow()
    }
}
