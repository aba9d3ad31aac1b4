/*
 * Optional hooks for FileTarget; each ready method returns true when it has consumed the result,
 * and the default false leaves FileTarget to apply it to the ImageView itself.
 */
package com.renvozo.chic.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable

interface GlideCallback {
    /**
     * 九宫图回调
     */
    fun onNinePatchReady(drawable: NinePatchDrawable): Boolean {
        return false
    }

    /**
     * 处理图像
     */
    fun onBitmapReady(bitmap: Bitmap): Boolean {
        return false
    }

    /**
     * 取消处理
     */
    fun onLoadCleared(placeholder: Drawable?) {

    }
}
