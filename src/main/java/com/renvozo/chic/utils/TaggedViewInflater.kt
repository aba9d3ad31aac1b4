/*
 * Inflates a layout into a container with a fade-in, first fading out an earlier child that
 * carries the same tag, and optionally fades the new view out after a delay. All fades last 200
 * ms.
 */
package com.renvozo.chic.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 工具类，用于根据资源ID和标记动态添加视图到父容器中
 * 1.父容器是viewGroup，如果视图已存在，会移除并执行fadeOut动画
 * 2。inflate时会执行fadeIn动画
 * 3. 指定的时长后执行fadeOut动画，如果设置无限则不处理
 */
object TaggedViewInflater {

    fun inflateTaggedView(
        context: Context?, viewGroup: ViewGroup?, layoutId: Int,
        tag: String?, durationMillis: Long
    ): View? {
        if (viewGroup == null || context == null) {
            return null
        }
        // 如果已有相同标记的视图，先添加动画
        val inflater = LayoutInflater.from(context)
        // With attachToRoot false, the new view is not yet a child, so the tag lookup below cannot
        // find it.
        val newView = inflater.inflate(layoutId, viewGroup, false)
        if (tag != null) {
            newView.tag = tag //保存到新view中
        }
        // View.findViewWithTag returns null for a null tag, so an untagged call never removes an
        // older view.
        viewGroup.findViewWithTag<View>(tag)?.apply {
            clearAnimation()
            alphaRemoved(durationMills = 200, parent = viewGroup)
        }
        // 添加新视图的 fadeIn 动画
        newView.animateAlphaIn(durationMills = 200, parent = viewGroup)

        // 延迟后移除视图并执行 fadeOut 动画
        if (durationMillis != -1L) {
            // A durationMillis of -1 keeps the view until something else removes it; any other
            // value schedules its fade-out.
            viewGroup.postDelayed({
                newView?.let { tempView ->
                    tempView.alphaRemoved(durationMills = 200, parent = viewGroup)
                }
            }, durationMillis)
        }

        return newView
    }
}
