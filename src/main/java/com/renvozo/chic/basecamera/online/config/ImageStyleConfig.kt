/*
 * Exposes image styling values from an optional dictionary and binds an image to a view. Only the
 * nine-patch flag is read once; the colors and font size are getters that query the dictionary on
 * every access. Image paths come from the string stored under a key, resolved through the view
 * binder.
 */
package com.renvozo.chic.basecamera.online.config

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.basecamera.common.binder.ImageViewBinder
import com.renvozo.chic.basecamera.common.binder.ViewInterceptor
import com.renvozo.chic.basecamera.helper.DictValueHelper
import com.renvozo.chic.glide.GlideExt
import com.renvozo.core.parse.MteDict

class ImageStyleConfig(
    private val dict: MteDict<Any>?,
    val viewBinder: ImageViewBinder
) {
    val isNinePatchDrawable: Boolean =
        DictValueHelper.getBoolean(dict, "isNinePatchDrawable", false)

    val backgroundColor: Int
        get() = DictValueHelper.getColor(dict, "bgColor", 0)

    fun getIntValue(key: String, default: Int = 0) =
        DictValueHelper.getColor(dict, key, default)

    val textColor: Int
        get() = DictValueHelper.getColor(dict, "textColor", 0)

    val fontSize: Int
        get() = DictValueHelper.getInt(dict, "fontSize", 0)

    fun getStringValue(
        key: String = "image"
    ) = DictValueHelper.getString(dict, key, "")

    fun getImagePath(
        key: String = "image"
    ): String = viewBinder.resolveImagePath(getStringValue(key))

    fun bindImage(
        view: View?,
        interceptor: ViewInterceptor? = null,
        requestOptions: RequestOptions = RequestOptions(),
        key: String = "image",
        listener: RequestListener<Drawable>? = null
    ) {
        // A null view makes the call a no-op.
        if (view == null) return

        // Nine-patch images skip both the interceptor and the binder and load the resolved file
        // path straight into the view.
        if (isNinePatchDrawable) {
            GlideExt.loadFileIntoView(
                view, getImagePath(key), view
            )
        } else if (interceptor?.onInterceptView(view, this, viewBinder) != true) {
            viewBinder.bindView(view, this, requestOptions, key, listener)
        }
    }
}
