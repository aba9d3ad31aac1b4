/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a loading icon and a refreshing
 * caption. init inflates the layout and finds both views. onMoving turns the icon by hand while
 * the user drags. onStartAnimator spins it without end during the refresh, and onStateChanged
 * hides the caption and stops the spin once the refresh finishes or resets. The rotation animator
 * is built once and reused for later refreshes.
 */
package com.renvozo.chic.widget.refreshLayout.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.chic.framework.R
import com.renvozo.library.util.res.ResourceUtils
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.simple.SimpleComponent

class CommonRefreshLoadingHeader(context: Context, attributeSet: AttributeSet?) :
    SimpleComponent(context, attributeSet, 0), RefreshHeader {

    private var animator: ObjectAnimator? = null

    private var titleView: TextView? = null

    private var loadingView: ImageView? = null

    init {
        // The inflate must run before the lookups, or both findViewById calls find nothing.
        View.inflate(context, R.layout.common_refresh_loading_header_layout, this)
        titleView = findViewById(R.id.tv_refresh)

        loadingView = findViewById(R.id.iv_loading)
    }

    override fun onStartAnimator(
        layout: RefreshLayout,
        headerHeight: Int,
        extendHeight: Int
    ) {
        // Created on the first refresh only; the !! relies on init having found iv_loading in the
        // inflated layout.
        if (null == animator) {
            animator = ObjectAnimator.ofFloat(
                loadingView!!,
                "rotation",
                0f,
                360f
            ).apply {
                interpolator = LinearInterpolator()
                // One full turn takes 1100 ms. It repeats until onStateChanged cancels it on None or
                // RefreshFinish.
                repeatCount = ValueAnimator.INFINITE
                duration = 1100
            }
        }
        animator?.start()
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        when (newState) {
            RefreshState.None, RefreshState.RefreshFinish -> {
                titleView?.visibility = View.GONE
                animator?.cancel()
            }
            RefreshState.PullDownToRefresh -> {
                titleView?.visibility = View.GONE
            }
            // The caption is filled and shown only after release, so it stays hidden during the
            // pull and is hidden again on finish.
            RefreshState.RefreshReleased -> {
                titleView?.text = ResourceUtils.getString(R.string.common_refreshing_tips)
                titleView?.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        headerHeight: Int,
        extendHeight: Int
    ) {
        // Adds to the current angle on every call, with integer division, e.g. offset 45 adds 2
        // degrees and any offset under 20 adds nothing; the sum wraps below 360.
        loadingView?.rotation =
            (loadingView!!.rotation + (offset / 20).toDouble()).toFloat() % 360f
    }
}
