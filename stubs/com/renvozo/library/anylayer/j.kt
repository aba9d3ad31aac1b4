// Stand-in for the floating-layer library's layer: a view inflated from a layout and laid over the
// activity's content until dismissed.
package com.renvozo.library.anylayer

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

open class j(protected val context: Context) {

    private var layoutId = 0
    private var dim = 0f
    private val binders = ArrayList<(j) -> Unit>()
    private var root: FrameLayout? = null

    protected fun setContent(layoutId: Int) {
        this.layoutId = layoutId
    }

    protected fun setDim(dim: Float) {
        this.dim = dim
    }

    /** Adds a callback that binds the content's views each time the layer shows. */
    fun e(binder: (j) -> Unit) = apply {
        binders.add(binder)
        root?.let { binder(this) }
    }

    fun <T : View> k(id: Int): T? = root?.findViewById(id)

    protected fun dismissOnClick(listener: View.OnClickListener?, ids: IntArray) {
        binders.add { layer ->
            ids.forEach { id ->
                layer.k<View>(id)?.setOnClickListener {
                    listener?.onClick(it)
                    layer.g()
                }
            }
        }
    }

    fun isShowing(): Boolean = root?.parent != null

    /** Shows the layer over the activity's content. */
    fun y() {
        val activity = findActivity(context) ?: return
        val host = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        if (root == null) {
            root = FrameLayout(activity).apply {
                setBackgroundColor(Color.argb((dim * 255).toInt(), 0, 0, 0))
                if (layoutId != 0) LayoutInflater.from(activity).inflate(layoutId, this, true)
            }
        }
        if (root?.parent == null) {
            host.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        binders.forEach { it(this) }
    }

    /** Dismisses the layer. */
    fun g() {
        root?.let { (it.parent as? ViewGroup)?.removeView(it) }
    }

    private fun findActivity(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }
}
