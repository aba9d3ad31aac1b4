/*
 * Runs a captured bitmap through an ImageHubProcessor so the confirmed shot carries the current
 * effect, and writes the camera config into that processor's settings. getEffectBitmap releases
 * the processor, installs the caller's listener, then loads the bitmap directly. When spot removal
 * or defocus is needed, it first runs native processing on the IO scope and feeds the resulting
 * mask, segment data and portrait image in. saveEffect applies the config once unless forced.
 */
package com.renvozo.chic.basecamera.helper

import android.graphics.Bitmap
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.online.config.isNeedRemoveSpots
import com.renvozo.chic.basecamera.online.config.isNeedDefocus
import com.renvozo.chic.utils.NativeBitmapProcessorUtil
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.library.ai.ImageHubManager
import com.renvozo.library.ai.render.ImageHubProcessor
import kotlinx.coroutines.launch

/**
 * 确定使用当前拍摄的效果帮助类
 */
class ConfirmEffectHelper(
    bundle: Bundle?, fragment: Fragment?, private val cameraConfig: ChicCameraConfig
) {

    /**
     * Created with the hub config from ImageHubManager; the init block then applies the shared
     * settings and sets the frame data type before any method can run.
     */
    private val imageHub: ImageHubProcessor =
        ImageHubProcessor(bundle, fragment, ImageHubManager.getInstance().getHubConfig(), null)

    /**
     * Set by saveEffect so that later non-forced calls return early.
     */
    private var applied = false

    init {
        imageHub.applySettings(ImageHubManager.getInstance().getSettings())
        imageHub.setFrameDataType(3)
    }

    fun getEffectBitmap(
        bitmap: Bitmap?, orientation: Int,
        imageHubResultCallback: ImageHubProcessor.ProcessListener
    ) {
        // Released before the listener is replaced and the new bitmap is loaded.
        imageHub.release()
        imageHub.setListener(imageHubResultCallback)
        // 是否需要处理修复
        val isNeedRemoveSpot = CameraPrefs.isBeautySwitchOn && isNeedRemoveSpots(cameraConfig.onlineConfig)
        // 是否需要虚化
        val isNeedDefocus = isNeedDefocus(cameraConfig.onlineConfig)
        // When neither step is needed, the bitmap is loaded and refreshed on the calling thread;
        // otherwise all processor calls happen inside the native callback.
        if (!isNeedRemoveSpot && !isNeedDefocus) {
            imageHub.loadBitmap(bitmap, null, true, true, orientation)
            imageHub.refresh()
        } else {
            CoroutineScopes.getIoScope().launch {
                NativeBitmapProcessorUtil.processResultNativeBitmap(
                    bitmap, isNeedRemoveSpot, isNeedDefocus
                ) { segmentBitmap, imageNativeBitmap, portraitNativeBitmap ->
                    segmentBitmap?.let {
                        // The mask is pushed only when segmentation produced one; the segment mask
                        // update and the load still run when it is null.
                        imageHub.pushBitmapMask(it, true)
                    }
                    imageHub.updateSegmentMask(imageNativeBitmap)
                    imageHub.loadBitmap(
                        portraitNativeBitmap?.image, null, true, true, orientation
                    )
                    // Recycled after loadBitmap has been given its image and before refresh.
                    portraitNativeBitmap?.recycle()
                    imageHub.refresh()
                }
            }
        }
    }

    /**
     * 将当前相机配置应用到渲染参数，已应用过时仅在 force 为 true 时重新应用
     */
    fun saveEffect(force: Boolean) {
        // For example, saveEffect(false) called twice applies the config once, while
        // saveEffect(true) reapplies it every time.
        if (!force && applied) {
            return
        }
        imageHub.release()
        EffectConfigHelper.applyCameraConfig(true, cameraConfig, imageHub.cameraSettings)
        applied = true
    }

}
