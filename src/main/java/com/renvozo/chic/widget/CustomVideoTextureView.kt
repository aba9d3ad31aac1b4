/*
 * Video texture view that ignores every background set on it, whether through setBackground or
 * setBackgroundDrawable.
 */
package com.renvozo.chic.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.renvozo.meipaimv.mediaplayer.view.VideoTextureView

/*
* 自定义VideoTextureView，忽略代码设置的background
* */
class CustomVideoTextureView(context: Context, attrs: AttributeSet? = null) : VideoTextureView(context, attrs){
    override fun setBackground(background: Drawable?) {
        //nothing
    }

    /**
     * The older setter is overridden as well, so neither path applies a drawable.
     */
    override fun setBackgroundDrawable(background: Drawable?) {
        //nothing
    }

}
