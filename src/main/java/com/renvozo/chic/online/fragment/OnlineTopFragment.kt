/*
 * Top bar for online configs. bindViews sizes and centres the top divider, applies the online
 * layout to the four top buttons and binds their skin images. It finishes by showing the flash
 * mode. Flash changes store the mode in cameraSettings and rebind the flash button through
 * flashBinder, which picks the image for that mode. Flash and switch availability are narrowed by
 * config flags. An online effect strips grids, timer and mute from the settings.
 */
package com.renvozo.chic.online.fragment

import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.basecamera.fragment.BaseTopFragment
import com.renvozo.chic.basecamera.online.config.ImageStyleConfig
import com.renvozo.chic.basecamera.online.config.applyLayout
import com.renvozo.chic.basecamera.online.config.getAutoFlashImage
import com.renvozo.chic.basecamera.online.config.getLayoutDimen
import com.renvozo.chic.basecamera.online.config.getOffFlashImage
import com.renvozo.chic.basecamera.online.config.getOnFlashImage
import com.renvozo.chic.basecamera.online.config.getPreviewHeight
import com.renvozo.chic.basecamera.online.config.isFlashEnabled
import com.renvozo.chic.basecamera.online.config.isMaterialEnabled
import com.renvozo.chic.basecamera.common.binder.ImageViewBinder
import com.renvozo.chic.basecamera.common.binder.ViewInterceptor
import com.renvozo.chic.data.bean.setting.SettingParams

open class OnlineTopFragment : BaseTopFragment() {

    /**
     * Replaces the default flash image binding. It loads the image for the mode stored in
     * cameraSettings.state at the online layout size.
     */
    private val flashBinder = object : ViewInterceptor {
        private var requestOptions: RequestOptions = RequestOptions()

        // Returns true on every path, including when the flash button or online config is missing
        // or the mode is unknown. In those cases nothing is loaded.
        override fun onInterceptView(view: View, viewConfig: ImageStyleConfig, commonViewBinder: ImageViewBinder): Boolean {
            flashButton?.let { imageView ->
                cameraSettings.onlineConfig?.let {
                    // The stored options are rebuilt on each call from the current layout
                    // dimensions 0 and 1, so a changed config takes effect on the next bind.
                    requestOptions = requestOptions.override(it.getLayoutDimen(0), it.getLayoutDimen(1))
                    val cameraSetting = cameraSettings
                    // "torch" reuses the "on" image; any other mode string leaves the current
                    // image as it is.
                    val url = when (cameraSetting.state) {
                        "on" -> it.getOnFlashImage()
                        "off" -> it.getOffFlashImage()
                        "auto" -> it.getAutoFlashImage()
                        "torch" -> it.getOnFlashImage()
                        else -> return true
                    }
                    commonViewBinder.loadImage(imageView, url, requestOptions)
                }
            }
            return true
        }
    }

    /**
     * Does nothing without an online config or with a null mode. The mode is stored before
     * bindImage because flashBinder reads it from cameraSettings.
     */
    override fun applyFlashMode(init: String?, updateSettings: Boolean) {
        cameraSettings.onlineConfig?.let { onlineConfig ->
            init?.let { mode ->
                cameraSettings.state = mode

                onlineConfig.camera.skinConfig.flashButton.bindImage(flashButton, flashBinder)
            }
        }
    }

    override fun createSettingParams(): SettingParams {
        // For an online effect the settings omit grids, the timer and the mute option; otherwise
        // the base params are used.
        if (shouldSkipLockObserver()) {
            return SettingParams().apply {
                this.setNeedGrids(false)
                this.setNeedCameraTimer(false)
                this.setNeedMuteCameraSound(false)
            }
        } else {
            return super.createSettingParams()
        }
    }

    override fun bindViews(result: View) {
        super.bindViews(result)

        val cameraSettings = this.cameraSettings
        val onlineConfig = cameraSettings.onlineConfig ?: return

        topDivider?.let {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = onlineConfig.getPreviewHeight()
            // Centres the divider in the row: preview top margin + (row height − divider
            // height)/2. For example, 40 + (120 − 60)/2 = 70. An odd difference loses half a pixel
            // to integer division.
            layoutParams.topMargin = cameraSettings.previewParamsConfig.topMargin + (onlineConfig.getLayoutDimen(1) - layoutParams.height) / 2
            it.layoutParams = layoutParams
        }

        onlineConfig.applyLayout(moreButton)
        onlineConfig.applyLayout(flashButton)
        onlineConfig.applyLayout(switchButton)
        onlineConfig.applyLayout(backButton)

        val skinConfig = onlineConfig.camera.skinConfig
        skinConfig.rotateButton.bindImage(switchButton)
        skinConfig.settingButton.bindImage(moreButton)
        skinConfig.backButton.bindImage(backButton)
        skinConfig.cameraVideoDivider.bindImage(topDivider)

        // Runs after the layouts and skins are applied, so the flash image is reloaded at the
        // configured size with the stored mode.
        applyFlashMode(cameraSettings.state, false)
    }

    override fun isFlashAvailable(): Boolean {
        // A missing online config does not disable the buttons; only an explicit false from the
        // config flag does, and the base check must also pass.
        return super.isFlashAvailable() && cameraSettings.onlineConfig?.isFlashEnabled() != false
    }

    override fun isSwitchAvailable(): Boolean {
        return super.isSwitchAvailable() && cameraSettings.onlineConfig?.isMaterialEnabled() != false
    }

    override fun shouldSkipLockObserver(): Boolean {
        return cameraSettings.isOnlineEffect()
    }
}
