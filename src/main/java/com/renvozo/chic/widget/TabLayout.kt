/*
 * Reports which tab views are on screen once horizontal scrolling has settled. Each scroll event
 * stamps lastScrollTime and, if no check is queued, posts exposeRunnable; postPending keeps at
 * most one queued at a time. When the runnable runs, it reschedules itself while scrolling
 * continues. Once scrolling has stopped, it collects the indexes of the visible children of the
 * first child and passes them to tabsExposeReporter.
 */
package com.renvozo.chic.widget

import android.content.Context
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * com.renvozo.chic.widget.TabLayout 给 TabLayout 提供曝光功能
 * 滚动停止后，上报当前可见的 tab 下标
 */
class TabLayout(context: Context, attrs: AttributeSet?) :
    com.google.android.material.tabs.TabLayout(context, attrs) {

    /**
     * Receives the visible indexes in ascending order; if it is null when a settled check runs,
     * the check ends without rescheduling.
     */
    var tabsExposeReporter: ((IntArray) -> Unit)? = null

    private var lastScrollTime: Long = 0
    /**
     * Serves as both the quiet period that counts as stopped and the polling interval; an empty
     * result is retried after twice this, 400 ms.
     */
    private val exposeDelay = 200L

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (!postPending) {
            postDelayed(exposeRunnable, exposeDelay)
            postPending = true
        }
        lastScrollTime = SystemClock.elapsedRealtime()
    }

    /**
     * True while exposeRunnable is queued; run() clears it first, so any repost inside run() must
     * set it again.
     */
    private var postPending = false

    private val exposeRunnable = ExposeRunnable()

    private inner class ExposeRunnable : Runnable {

        override fun run() {
            postPending = false
            // A check posted 200 ms after a single scroll can see about 200 ms, which need not
            // exceed exposeDelay, so it may wait one more round.
            val scrollDuration = SystemClock.elapsedRealtime() - lastScrollTime
            // 距上次滚动超过 exposeDelay 才认为滚动已停止，否则继续等待
            if (scrollDuration > exposeDelay) {
                // With no child, the check stops and does not reschedule.
                val scrollView = if (childCount > 0) getChildAt(0) else return
                if (scrollView !is ViewGroup) {
                    return
                }
                tabsExposeReporter?.let { reporter ->
                    val visibleIndexes = scrollView.visibleChildren()
                    if (visibleIndexes.isNotEmpty()) {
                        reporter.invoke(visibleIndexes.toIntArray())
                    } else {
                        // Tabs exist but none report a visible rect yet, so try again later; with
                        // no tabs the check stops.
                        if (tabCount > 0) {
                            postDelayed(this, exposeDelay * 2)
                            postPending = true
                        }
                    }
                }
            } else {
                postDelayed(this, exposeDelay)
                postPending = true
            }
        }

        // getLocalVisibleRect is true for any partly visible child, so edge tabs count: if tabs 2
        // to 4 show, the result is [2, 3, 4].
        private fun ViewGroup.visibleChildren(): List<Int> {
            val container = this
            val count = container.childCount
            val visibleIndexes = mutableListOf<Int>()
            val rect = Rect()
            for (i in 0 until count) {
                val child = container.getChildAt(i)
                if (child.getLocalVisibleRect(rect)) {
                    visibleIndexes += i
                }
            }
            return visibleIndexes
        }
    }
}
