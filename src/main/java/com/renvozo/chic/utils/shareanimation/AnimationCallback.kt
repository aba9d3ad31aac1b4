package com.renvozo.chic.utils.shareanimation

import android.view.View
import android.view.ViewGroup

/**
 * 分享动画开始运动过程与结束的回调
 */
interface AnimationCallback {

    /**
     * 进度回调，progress范围为[0.0,1.0]
     *
     * @param progress 进度
     */
    fun onProgress(progress: Float) {}

    /**
     * 动画结束回调
     *
     * @param type 动画的类型
     * @param view 用来执行动画的控件
     * @param fromCancel 是否手动取消了动画
     * @return true 返回 true 由外部负责回收，false 内部负责回收
     */
    fun onAnimationFinish(type: Int, fromCancel: Boolean, view: View? = null, group: ViewGroup? = null): Boolean
}
