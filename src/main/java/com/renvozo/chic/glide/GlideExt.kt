/*
 * Starts Glide loads only while the given lifecycle owner still belongs to a live Activity.
 * getRequestManager turns an Activity, either Fragment type, a View or a context wrapper into a
 * RequestManager or null, and every load here goes through it, so a dead or unrecognised owner
 * skips the load. Bitmaps come back through a consumer or a blocking suspend call, and files are
 * handed to FileTarget.
 */
package com.renvozo.chic.glide

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.renvozo.library.util.Debug.Debug
import java.io.File

object GlideExt {

    /**
     * Peels off wrappers recursively until it reaches a context that is not a ContextWrapper.
     */
    fun unwrapContext(context: Context): Context {
        return if (context is ContextWrapper) {
            unwrapContext(context.baseContext)
        } else context
    }

    fun isActivityAlive(activity: Activity?): Boolean {
        return activity != null && !(activity.isFinishing || activity.isDestroyed)
    }

    fun loadBitmap(
        lifeCycle: Any?,
        path: String?,
        option: RequestOptions,
        width: Int,
        height: Int,
        bitmapGetter: BitmapConsumer
    ) {
        // A null or blank path replies null at once; a null request manager, by contrast, never
        // calls the consumer.
        if (path.isNullOrBlank()) {
            bitmapGetter.accept(null)
            return
        }

        getRequestManager(lifeCycle)?.run {
            this.asBitmap()?.load(path)?.apply(option)
                ?.into(BitmapTarget(bitmapGetter, width, height))
        }
    }

    suspend fun loadBitmapSuspend(
        lifeCycle: Any?,
        path: String?,
        option: RequestOptions?,
        width: Int,
        height: Int
    ): Bitmap? {
        if (path.isNullOrBlank()) {
            return null
        }
        try {
            // get() blocks the current thread until Glide finishes; a failed or interrupted load
            // throws and comes back as null through the catch below.
            return getRequestManager(lifeCycle)?.run {
                this@run.asBitmap()?.load(path)?.apply(option ?: RequestOptions())
                    ?.submit(width, height)?.get()
            }
        } catch (t: Exception) {
            Debug.k("GlideExt", t)
            return null
        }
    }

    fun loadFileIntoView(lifeCycle: Any?, path: String, view: View?, listener: RequestListener<File>? = null, callback: GlideCallback? = null) {
        // Views other than ImageView are ignored.
        if (view is ImageView) {
            loadFileIntoImageView(lifeCycle, path, view, listener, callback)
        }
    }

    fun loadFileIntoImageView(lifeCycle: Any?, path: String, view: ImageView?, listener: RequestListener<File>? = null, callback: GlideCallback? = null) {
        getRequestManager(lifeCycle)?.apply {
            this.asFile()?.load(File(path))?.listener(listener)
                ?.into(FileTarget(
                    callback,
                    view
                ))
        }
    }

    fun getRequestManager(lifeCycle: Any?): RequestManager? {
        if (lifeCycle == null) {
            return null
        }

        if (lifeCycle is Activity && isActivityAlive(lifeCycle)) {
            return Glide.with(lifeCycle)
        }

        if (lifeCycle is Fragment && isActivityAlive(lifeCycle.activity)) {
            return Glide.with(lifeCycle)
        }

        if (lifeCycle is androidx.fragment.app.Fragment && isActivityAlive(lifeCycle.activity)) {
            return Glide.with(lifeCycle)
        }

        // Only a View whose own context is an Activity qualifies; a View inside a wrapped context
        // falls through to null.
        if (lifeCycle is View && (lifeCycle.context is Activity) && isActivityAlive(lifeCycle.context as Activity)) {
            return Glide.with(lifeCycle)
        }

        // Unwraps one layer and repeats the checks, so a wrapper around a live Activity resolves
        // to it; an Application or a dead Activity ends in null once its base context matches
        // nothing.
        if (lifeCycle is ContextWrapper) {
            return GlideExt.getRequestManager(lifeCycle.baseContext)
        }

        return null
    }

    fun toFileUri(path: String): String {
        return "file://${path}"
    }
}
