/*
 * Video fragment for online configs. After the base views exist, it applies the online background
 * to the preview background and binds the capture-button styling onto the mask background view. It
 * also loads the skin's camera background into the video mask with the config's image
 * transformation. Without an online config only the base setup runs.
 */
package com.renvozo.chic.online.fragment

import android.view.View
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.basecamera.fragment.BaseVideoFragment
import com.renvozo.chic.basecamera.online.config.bindCaptureButton
import com.renvozo.chic.basecamera.online.config.applyBgView
import com.renvozo.chic.basecamera.online.config.getImageTransformation

class OnlineVideoFragment : BaseVideoFragment() {

    override fun initViews(result: View) {
        super.initViews(result)

        val config = cameraConfig
        config.onlineConfig?.let { onlineConfig ->

            onlineConfig.applyBgView(previewBgView)
            onlineConfig.bindCaptureButton(previewMaskBgView)

            config.onlineConfig?.camera?.skinConfig?.let { skinConfig ->
                skinConfig.cameraBGView.bindImage(videoMaskView, requestOptions = RequestOptions().transform(getImageTransformation(onlineConfig)))
            }
        }
    }
}
