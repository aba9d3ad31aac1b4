/*
 * Resolves an image name from an ImageStyleConfig into a file path under rootPath and loads it
 * into an ImageView with Glide. bindView tries three steps in order: load an image, then style a
 * TextView, then set a background color. The binder also serves as the default Glide listener, and
 * its callbacks change nothing. imagePath keeps the path from the most recent non-empty load.
 */
package com.renvozo.chic.basecamera.common.binder

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.online.config.ImageStyleConfig
import com.renvozo.chic.glide.GlideExt
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.display.DimenUtils
import java.io.File

/**
 * rootPath is joined to the image name with no separator added, so it must already end with one.
 */
class ImageViewBinder(private val rootPath: String) : RequestListener<Drawable> {
    /**
     * Updated whenever loadImage gets a non-empty name, even when the view turns out not to be an
     * ImageView.
     */
    var imagePath: String = ""
        private set

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide go on with its normal failure handling for the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide hand the drawable to the target as usual.
        return false
    }

    fun loadImage(
        view: View,
        image: String,
        requestOptions: RequestOptions = RequestOptions(),
        listener: RequestListener<Drawable>? = null
    ): Boolean {
        // An empty name leaves imagePath unchanged and makes bindView fall through to the styling
        // steps.
        if (image.isEmpty()) {
            return false
        }
        imagePath = resolveImagePath(image)
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d("CommonViewBinder", "getImagePath=$imagePath file exists=${File(imagePath).exists()}")
        }
        // True means a request was issued, not that the file loaded; a null request manager still
        // returns true.
        return if (view is ImageView) {
            // With no caller listener, this binder's do-nothing callbacks are used.
            val requestListener: RequestListener<Drawable> = listener ?: this
            GlideExt.getRequestManager(view)?.load(GlideExt.toFileUri(imagePath))?.apply(requestOptions)
                ?.listener(requestListener)?.into(view)
            true
        } else {
            false
        }
    }

    fun bindView(
        view: View, viewConfig: ImageStyleConfig, requestOptions: RequestOptions, key: String,
        listener: RequestListener<Drawable>?
    ): Boolean {
        // An ImageView whose key is empty is not a TextView, so it ends up in bindBackground.
        if (loadImage(view, viewConfig.getStringValue(key), requestOptions, listener)) {
            return true
        }

        if (bindTextStyle(view, viewConfig)) {
            return true
        }

        // bindBackground always returns true, so bindView only ever returns true.
        return bindBackground(view, viewConfig)
    }

    fun resolveImagePath(image: String): String {
        if (image.isEmpty()) {
            return ""
        }
        // Names without an extension refer to the @3x PNG asset
        return if (image.indexOf('.') != -1) rootPath + image else rootPath + image + "@3x.png"
    }

    private fun bindTextStyle(view: View, viewConfig: ImageStyleConfig): Boolean {
        if (view is TextView) {
            val fontSize = viewConfig.fontSize
            // The font size is in dp and is converted to px; zero or negative keeps the current
            // size.
            if (fontSize > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(fontSize.toFloat()).toFloat())
            }

            val textColor = viewConfig.textColor
            // A transparent color (0) keeps the current text color. The method returns true for
            // any TextView, even if nothing was applied.
            if (textColor != Color.TRANSPARENT) {
                view.setTextColor(textColor)
            }
            return true
        }
        return false
    }


    private fun bindBackground(view: View, viewConfig: ImageStyleConfig): Boolean {
        val backgroundColor = viewConfig.backgroundColor
        // Applied without checks, so a transparent value clears any existing background color.
        view.setBackgroundColor(backgroundColor)
        return true
    }
}
