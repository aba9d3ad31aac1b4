package com.renvozo.library.account.util

import android.app.Activity
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.renvozo.library.account.R

/**
 * Loads the login screens' pictures (backgrounds, avatars) into their views.
 */
object AccountImageUtils {

    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?, placeholder: Int) {
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }

    /** Loads the picture at [url] as a bitmap into [target]. */
    @JvmStatic
    fun loadBitmap(activity: Activity, url: String?, target: CustomTarget<Bitmap>) {
        Glide.with(activity).asBitmap().load(url).into(target)
    }

    @JvmStatic
    fun loadAvatar(imageView: ImageView, url: String?) {
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.accountsdk_default_head_ic).into(imageView)
    }
}
