/*
 * Preview fragment for online configs. After the base class binds its views, it puts the online
 * background on the mask image and clips the preview to the box inset and the configured corner
 * radius. It then loads the skin's camera background into the background image. A nine-patch image
 * goes through a Glide callback that sets adjustViewBounds by the decoded result. Any other image
 * is bound directly with the config's image transformation.
 */
package com.renvozo.chic.online.fragment

import android.graphics.Bitmap
import android.graphics.drawable.NinePatchDrawable
import android.view.View
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.basecamera.fragment.BasePreviewFragment
import com.renvozo.chic.basecamera.online.config.applyBgView
import com.renvozo.chic.basecamera.online.config.getCornerRadius
import com.renvozo.chic.basecamera.online.config.getImageTransformation
import com.renvozo.chic.glide.GlideCallback
import com.renvozo.chic.glide.GlideExt

open class OnlinePreviewFragment : BasePreviewFragment() {

    override fun bindViews(result: View) {
        super.bindViews(result)

        val config = chicCameraConfig
        config.onlineConfig?.let { onlineConfig ->

            onlineConfig.applyBgView(previewMaskImage)

            // The clip uses the preview box inset from the preview params together with the online
            // corner radius.
            updateClipTag(config.previewParamsConfig.previewBoxInset, onlineConfig.getCornerRadius()) // 圆角设置

            config.onlineConfig?.camera?.skinConfig?.let { skinConfig ->
                if (skinConfig.cameraBGView.isNinePatchDrawable) {
                    GlideExt.loadFileIntoImageView(
                            this@OnlinePreviewFragment,
                            skinConfig.cameraBGView.getImagePath(),
                            previewBgImage,
                            callback = object : GlideCallback {
                                // A nine-patch turns adjustViewBounds off, so the stretchable
                                // image fills the view's own bounds. A plain bitmap turns it on,
                                // so the view follows the bitmap's aspect ratio. Both defer their
                                // return value to the default callback.
                                override fun onNinePatchReady(drawable: NinePatchDrawable): Boolean {
                                    previewBgImage?.apply {
                                        adjustViewBounds = false
                                    }
                                    return super.onNinePatchReady(drawable)
                                }

                                override fun onBitmapReady(bitmap: Bitmap): Boolean {
                                    previewBgImage?.apply {
                                        adjustViewBounds = true
                                    }
                                    return super.onBitmapReady(bitmap)
                                }
                            }
                    )
                } else {
                    // The non-nine-patch path always keeps the aspect-ratio bounds and applies the
                    // online image transformation.
                    previewBgImage?.apply {
                        adjustViewBounds = true
                    }
                    skinConfig.cameraBGView.bindImage(previewBgImage, requestOptions = RequestOptions().transform(getImageTransformation(onlineConfig)))
                }
            }
        }
    }
}
