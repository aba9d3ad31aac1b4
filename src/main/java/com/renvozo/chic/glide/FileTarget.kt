/*
 * Shows a file fetched by Glide. The file is decoded to a bitmap; when the bitmap carries a
 * nine-patch chunk it becomes a NinePatchDrawable with padding read from that chunk, otherwise the
 * plain bitmap is used. Either result is first offered to the GlideCallback, and the ImageView is
 * updated only when the callback does not consume it.
 */
package com.renvozo.chic.glide

import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.utils.ninepatch.NinePatchChunk
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.res.ResourceUtils
import java.io.File
import java.io.FileInputStream

internal class FileTarget(
    private val callback: GlideCallback?,
    private val view: ImageView?
) : CustomTarget<File>() {

    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        FileInputStream(resource).use { fileInputStream ->
            val bitmap = BitmapFactory.decodeStream(fileInputStream) ?: return
            if (NinePatch.isNinePatchChunk(bitmap.ninePatchChunk)) {
                val ninePatchDrawable = NinePatchDrawable(
                    ResourceUtils.getResources(),
                    bitmap,
                    bitmap.ninePatchChunk,
                    NinePatchChunk(bitmap.ninePatchChunk).padding, null
                )
                // A null callback and a false return both count as unhandled, so the view is
                // updated.
                if (callback?.onNinePatchReady(ninePatchDrawable) != true) {
                    // The nine-patch goes in as the background, so the foreground image is cleared
                    // to let it show.
                    view?.setImageResource(0)
                    view?.background = ninePatchDrawable
                }
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d("GlideExt", "file(${resource.absolutePath}) is NinePatchDrawable")
                }
            } else {
                if (callback?.onBitmapReady(bitmap) != true) {
                    view?.setImageBitmap(bitmap)
                }
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d("GlideExt", "file(${resource.absolutePath}) is not NinePatchDrawable")
                }
            }
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        callback?.onLoadCleared(placeholder)
        Debug.d("GlideExt", "onLoadCleared")
    }
}
