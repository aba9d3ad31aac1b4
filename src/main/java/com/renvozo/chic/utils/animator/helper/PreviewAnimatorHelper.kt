/*
 * Adapts one ShareAnimatorManager to the PreviewCallback interface, forwarding each callback to a
 * single manager call. The manager is initialised with the activity at construction, and release
 * frees it when the caller is done. Some calls map under different names, such as isPreviewable to
 * prepare, refreshPreview to attachToContainer and onItemChanged to startTransition.
 */
package com.renvozo.chic.utils.animator.helper

import android.app.Activity
import android.view.View
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.utils.animator.callback.PreviewCallback
import com.renvozo.chic.utils.shareanimation.AnimationCallback
import com.renvozo.chic.utils.shareanimation.ShareAnimatorManager

class PreviewAnimatorHelper(activity: Activity) : PreviewCallback {

    private val animator = ShareAnimatorManager()

    init {
        animator.init(activity)
    }

    override fun shouldShowPreview(bean: PreViewInfoBean, path: String, index: Int, count: Int): Boolean {
        return animator.show(bean, path, index, count)
    }

    override fun animateTransition(alphaView: View, callback: ((Boolean) -> Unit)?) {
        animator.animateAlpha(alphaView, callback)
    }

    /**
     * Reports the manager's animating state as the preview state.
     */
    override fun isPreviewing(): Boolean = animator.isAnimating()

    override fun setRequestListener(requestListener: RequestOptions) {
        animator.setRequestOptions(requestListener)
    }

    override fun onItemChanged(animationCallback: AnimationCallback?) {
        animator.startTransition(animationCallback)
    }

    override fun isPreviewable(bean: PreViewInfoBean): Boolean {
        return animator.prepare(bean)
    }

    override fun refreshPreview() {
        animator.attachToContainer()
    }

    fun release() {
        animator.release()
    }
}
