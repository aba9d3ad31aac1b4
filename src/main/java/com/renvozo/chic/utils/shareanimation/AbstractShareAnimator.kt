/*
 * Drives a shared-element transition frame by frame. setInfos turns a source and a target
 * PreViewInfoBean into position deltas and start and end sizes, for a main view and an extra view.
 * setViews supplies the views, and each ValueAnimator update passes the float progress to the
 * subclass's applyProgress. Subclasses read the stored geometry through the protected getters.
 * Both setters reset the first-frame flag, so one instance can be reused across transitions and
 * still fire onFirstFrame once per run.
 */
package com.renvozo.chic.utils.shareanimation

import android.animation.ValueAnimator
import android.view.View
import com.renvozo.chic.data.bean.PreViewInfoBean

abstract class AbstractShareAnimator : ValueAnimator.AnimatorUpdateListener {

    private var sourceView: View? = null
    private var targetView: View? = null

    private var deltaX = 0
    private var deltaY = 0
    private var deltaExtraX = 0
    private var deltaExtraY = 0

    private var toWidth = 0
    private var toHeight = 0
    private var fromWidth = 0
    private var fromHeight = 0

    private var toExtraWidth = 0
    private var toExtraHeight = 0
    private var fromExtraWidth = 0
    private var fromExtraHeight = 0

    private var callback: AnimationCallback? = null

    private var firstFrame = true

    /**
     * 源位置与目标位置
     */
    open fun setInfos(from: PreViewInfoBean, to: PreViewInfoBean) {
        // Deltas are target minus source, with index 0 as x and index 1 as y: going from (100,
        // 200) to (40, 500) gives deltaX -60 and deltaY 300.
        deltaX = to.location[0] - from.location[0]
        deltaY = to.location[1] - from.location[1]
        deltaExtraX = to.extraViewLocation[0] - from.extraViewLocation[0]
        deltaExtraY = to.extraViewLocation[1] - from.extraViewLocation[1]
        toWidth = to.width
        toHeight = to.height
        fromWidth = from.width
        fromHeight = from.height
        toExtraWidth = to.extraViewWidth
        toExtraHeight = to.extraViewHeight
        fromExtraWidth = from.extraViewWidth
        fromExtraHeight = from.extraViewHeight
        firstFrame = true
    }

    /**
     * 动画回调
     */
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        // The cast needs an animator built with ofFloat. Progress is applied before the callback
        // hears it, and onFirstFrame runs only after that first frame has been applied.
        val progress = animation!!.animatedValue as Float
        applyProgress(progress)

        callback?.onProgress(progress)

        if (firstFrame) {
            firstFrame = false
            onFirstFrame()
        }
    }

    /**
     * Hook for subclasses, called once per run after the first applyProgress; it is empty by
     * default.
     */
    protected open fun onFirstFrame() {

    }

    abstract fun applyProgress(progress: Float)

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    open fun setCallback(callback: AnimationCallback?) {
        this.callback = callback
    }

    protected fun getDeltaX(): Int {
        return deltaX
    }

    protected fun getDeltaY(): Int {
        return deltaY
    }

    protected fun getDeltaExtraX(): Int {
        return deltaExtraX
    }

    protected fun getDeltaExtraY(): Int {
        return deltaExtraY
    }

    protected fun getToWidth(): Int {
        return toWidth
    }

    protected fun getToHeight(): Int {
        return toHeight
    }

    protected fun getToExtraWidth(): Int {
        return toExtraWidth
    }

    protected fun getToExtraHeight(): Int {
        return toExtraHeight
    }

    protected fun getFromWidth(): Int {
        return fromWidth
    }

    protected fun getFromHeight(): Int {
        return fromHeight
    }

    protected fun getFromExtraWidth(): Int {
        return fromExtraWidth
    }

    protected fun getFromExtraHeight(): Int {
        return fromExtraHeight
    }

    protected fun getSourceView(): View? {
        return sourceView
    }

    protected fun getTargetView(): View? {
        return targetView
    }

    open fun setViews(sourceView: View?, targetView: View?) {
        this.sourceView = sourceView
        this.targetView = targetView
        firstFrame = true
    }
}
