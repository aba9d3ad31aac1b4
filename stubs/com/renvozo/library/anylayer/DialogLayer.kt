// Stand-in for the floating-layer library's dialog layer: content layout, dim and dismiss ids.
package com.renvozo.library.anylayer

import android.content.Context
import android.view.View

class DialogLayer(context: Context) : j(context) {

    enum class AnimStyle { ALPHA, ZOOM, LEFT, TOP, RIGHT, BOTTOM }

    var animStyle: AnimStyle? = null
        private set

    fun N(layoutId: Int) = apply { setContent(layoutId) }

    fun M(dim: Float) = apply { setDim(dim) }

    fun L(style: AnimStyle) = apply { animStyle = style }

    fun o(listener: View.OnClickListener?, vararg ids: Int) = apply { dismissOnClick(listener, ids) }
}
