/*
 * Shows a guide overlay and lines up its views with a highlighted image on screen. showGuideLayer
 * builds the overlay from a content layout id and hands over a lambda that passes the layer to
 * bindGuideData. That method copies the highlighted image's drawable and size into a cover image
 * view, shifts it and any other listed views by the image's window position, then calls the
 * caller's onCustomHandle. All view ids come from GuideImageViewBindCallback.
 */
package com.renvozo.chic.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renvozo.library.anylayer.DialogLayer
import com.renvozo.library.anylayer.e
import com.renvozo.library.anylayer.j

/**
 * 显示引导浮层的工具类
 */
object GuideLayerUtils {

    /**
     * 引导浮层中视图的绑定回调
     */
    interface GuideImageViewBindCallback {
        /**
         * @return 点击后关闭浮层的 view id，为空时不设置
         */
        fun getViewsOnClickToDismiss(): IntArray?

        /**
         * 浮层绑定完成后的自定义处理
         *
         * @param layer 引导浮层
         */
        fun onCustomHandle(layer: j) { /*提供一个扩展*/
        }

        /**
         * @return 用于显示高亮图片的 ImageView id
         */
        fun getCoverImageViewId(): Int

        /**
         * @return 需要移动到高亮图片位置的其他 view id
         */
        fun getOtherViewIds(): Array<Int>
    }

    /**
     * 显示引导浮层
     * @param callback 绑定浮层中的 view
     */
    fun showGuideLayer(
        context: Context,
        contentViewId: Int,
        highlightImageView: ImageView,
        drawable: Drawable = highlightImageView.drawable,
        layoutParams: ViewGroup.LayoutParams = highlightImageView.layoutParams,
        orientation: Int = 1,
        callback: GuideImageViewBindCallback? = null
    ) {
        // The drawable and layoutParams defaults read the highlighted image's current values at
        // call time, so later changes to it are not picked up.
        e.a(context).apply {
            N(contentViewId)
            M(0.7f)
            L(DialogLayer.AnimStyle.ALPHA)
            // Cover and other view ids are resolved against the layer passed into this lambda, not
            // against the activity's views.
            e { layer ->
                bindGuideData(callback, highlightImageView, drawable, layoutParams, layer)
            }
            // Dismiss ids are registered only when the callback returns a non-null array, and each
            // id is spread into the vararg call.
            callback?.getViewsOnClickToDismiss()?.let {
                o(null, *it)
            }
            y()
        }
    }

    /**
     * 绑定浮层中的 view：设置高亮图片并移动到对应位置
     */
    private fun bindGuideData(
        callback: GuideImageViewBindCallback?,
        destImageView: ImageView,
        destImageViewDrawable: Drawable,
        destLayoutParams: ViewGroup.LayoutParams,
        layer: j
    ) {
        // Without a callback there are no ids to look up, so no view is moved and onCustomHandle
        // is not reached.
        if (callback == null) {
            return
        }
        // The nullable cast turns a null lookup into a skipped block, but an id naming a view that
        // is not an ImageView throws ClassCastException.
        val targetImgView = layer.k(callback.getCoverImageViewId()) as ImageView?
        val otherViews = getViews(layer, callback.getOtherViewIds())
        // 高亮图片在窗口中的位置，作为浮层中 view 的平移基准
        val location = IntArray(2).also {
            destImageView.getLocationInWindow(it)
        }
        targetImgView?.apply {
            setImageDrawable(destImageViewDrawable)
            //imageview的布局参数
            layoutParams.copySize(destLayoutParams)
            setTranslationFromLocation(location)
        }
        // Ids that resolve to null are skipped by the safe call.
        otherViews.forEach {
            it?.setTranslationFromLocation(location)
        }
        // This runs last, so custom handling sees the drawable and offsets already applied; the
        // default body does nothing.
        callback.onCustomHandle(layer)
    }

    /**
     * 得到一个view的数组
     */
    private fun getViews(
        layer: j,
        viewIds: Array<Int>
    ): MutableList<View?> {
        // Builds one entry per id, in order, with null kept wherever the lookup returns null.
        val ret = mutableListOf<View?>()
        viewIds.forEach {
            ret.add(layer.k(it))
        }
        return ret
    }

}
