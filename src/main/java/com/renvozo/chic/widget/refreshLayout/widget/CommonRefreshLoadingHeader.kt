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
import com.renvozo.chic.widget.refreshLayout.constant.RefreshStateEnum
import com.renvozo.chic.widget.refreshLayout.constant.SpinnerStyle
import com.renvozo.chic.widget.refreshLayout.impl.RefreshHeaderWrapper
import com.renvozo.chic.widget.refreshLayout.layout.RefreshEvent
import com.renvozo.library.util.res.ResourceUtils

/**
 * Refresh header with a loading icon that spins while refreshing and turns with the pull offset
 * while dragging.
 */
class CommonRefreshLoadingHeader(context: Context, attributeSet: AttributeSet?) :
    RefreshHeaderWrapper(context, attributeSet, 0) {

    private var animator: ObjectAnimator? = null

    private var titleView: TextView? = null

    private var loadingView: ImageView? = null

    init {
        View.inflate(context, R.layout.common_refresh_loading_header_layout, this)
        titleView = findViewById(R.id.tv_refresh)

        loadingView = findViewById(R.id.iv_loading)
    }

    /**
     * The animator is built once and reused, and each call restarts it.
     */
    override fun d(
        layout: RefreshEvent,
        headerHeight: Int,
        extendHeight: Int
    ) {
        if (null == animator) {
            animator = ObjectAnimator.ofFloat(
                loadingView!!,
                "rotation",
                0f,
                360f
            ).apply {
                interpolator = LinearInterpolator()
                // One full turn takes 1100 ms. It repeats until o cancels it on None or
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

    override fun o(
        refreshLayout: RefreshEvent,
        oldState: RefreshStateEnum,
        newState: RefreshStateEnum
    ) {
        // The title shows only after release. States not listed leave the title and the animator
        // as they are.
        when (newState) {
            RefreshStateEnum.None, RefreshStateEnum.RefreshFinish -> {
                titleView?.visibility = View.GONE
                animator?.cancel()
            }
            RefreshStateEnum.PullDownToRefresh -> {
                titleView?.visibility = View.GONE
            }
            RefreshStateEnum.RefreshReleased -> {
                titleView?.text = ResourceUtils.getString(R.string.common_refreshing_tips)
                titleView?.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    override fun p(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        headerHeight: Int,
        extendHeight: Int
    ) {
        // Integer division turns the icon by offset/20 degrees per callback, so offset 150 adds 7
        // degrees and offsets below 20 add nothing. The angle wraps at 360.
        loadingView?.rotation =
            (loadingView!!.rotation + (offset / 20).toDouble()).toFloat() % 360f
    }
}
