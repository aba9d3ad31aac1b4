/*
 * View holder base whose video player component defaults to null until a subclass overrides it.
 */
package com.renvozo.chic.video

import android.view.View
import androidx.annotation.Keep
import com.renvozo.chic.library.baseapp.base.BaseViewHolder

@Keep
open class BaseVideoViewHolder(view: View) : BaseViewHolder(view) {
    /**
     * A null result means this holder has no player attached.
     */
    open val videoPlayComponent: VideoPlayComponent?
        get() = null
}
