/*
 * Turns finished camera captures into saved media and confirm records. A photo goes from
 * onCaptureComplete to onSaveImage, passing first through getEffectBitmap and the shared
 * ImageHubProcessor when face optimisation or defocus is needed. onSaveImage hands it to
 * onInsertChicConfirmInfo, or shows a confirm screen when the material needs a charge. A video
 * starts with prepareCapture; onVideoRecordSuccess stores a confirm info in CaptureSaveManager and
 * runs a save strategy whose videoSaveCallback reads that info back. onInsertChicConfirmInfo then
 * stores the record, notifies the UI and copies the file to the album.
 */
package com.renvozo.chic.basecamera.viewmodel

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Bundle
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.config.AspectRatioCameraConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.ConfirmDispatcher
import com.renvozo.chic.basecamera.guide.PreviewView
import com.renvozo.chic.basecamera.guide.SaveResultCallback
import com.renvozo.chic.basecamera.helper.CameraTraceHelper
import com.renvozo.chic.basecamera.helper.CaptureSaveManager
import com.renvozo.chic.basecamera.helper.ChicNameHelper
import com.renvozo.chic.basecamera.helper.video.VideoRecordListener
import com.renvozo.chic.basecamera.helper.video.VideoSize
import com.renvozo.chic.basecamera.online.config.isNeedRemoveSpots
import com.renvozo.chic.basecamera.online.config.isNeedDefocus
import com.renvozo.chic.data.bean.mediakit.MediaInfo
import com.renvozo.chic.glide.BitmapConsumer
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.utils.NativeBitmapProcessorUtil
import com.renvozo.chic.utils.StoragePaths
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.library.ai.render.ImageHubProcessor
import com.renvozo.library.chic.camera.listener.CameraSettings
import com.renvozo.library.chic.camera.listener.VideoRecorderService
import com.renvozo.library.chic.camera.simplecamera.SimpleCameraViewModel
import com.renvozo.library.media.camera.common.Size
import com.renvozo.library.media.renderarch.arch.data.frame.FrameData
import com.renvozo.library.media.core.arch.capture.CaptureRequest
import com.renvozo.library.util.res.ResourceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class BasePreviewViewModel : SimpleCameraViewModel() {
    /**
     * Created on the main thread by the first getEffectBitmap call, then reused for later captures
     * and stopped in onCleared.
     */
    private var imageHub: ImageHubProcessor? = null

    /**
     * Listener handed to runSaveStrategy for recorded videos; it relies on the confirm info stored
     * by onVideoRecordSuccess before the strategy runs.
     */
    private val videoSaveCallback = object : VideoRecordListener {
        override fun onStateChanged(packageId: Int, cost: Int) {
            // A state change is reported to the UI as a failed share with an empty path and no
            // bitmap.
            SaveResultCallback.resolve(interfaceHelper.getImpl())
                ?.onShareCompleted(false, "", null)
        }

        override fun onProgressChanged(step: Int, total: Int) {}

        override fun onSegmentReady(totals: Int, progress: Int, output: VideoSize) {
            // The stored confirm info is updated with the output size only when both dimensions
            // are positive; a size of 0x0 keeps the recorded size. If the info or a
            // ChicCameraConfig is missing, the stored info is cleared.
            CoroutineScopes.getIoScope().launch {
                val outInfo = CaptureSaveManager.getConfirmInfo()
                val config = cameraSettings as? ChicCameraConfig
                if (outInfo != null && config != null) {
                    if (output.width > 0 && output.height > 0) {
                        outInfo.setSize(output.width, output.height)
                    }

                    if (MTSubHelper.needsCharge(config.shopMaterial)) {
                        withContext(Dispatchers.Main) {
                            PreviewView.resolve(interfaceHelper.getImpl())
                                ?.showConfirmResult(outInfo, null)
                        }
                    } else {
                        onInsertChicConfirmInfo(config, outInfo, null)
                    }
                } else {
                    CaptureSaveManager.setConfirmInfo(null)
                }
            }
        }

        override fun checkSavePath(path: String?): Boolean {
            // Returns false for every path.
            return false
        }
    }

    override fun onCleared() {
        super.onCleared()
        imageHub?.stop()
    }

    override fun onCameraConfigCreated(settings: CameraSettings) {
    }

    override fun onCaptureComplete(
        originalBitmap: Bitmap?, effectBitmap: Bitmap?,
        oriData: FrameData?, effectData: FrameData?, rotation: Int,
    ) {
        // Without an effect bitmap nothing is saved and an export failure is reported at once.
        if (effectBitmap == null) {
            SaveResultCallback.resolve(interfaceHelper.getImpl())?.onExportCompleted(false, "", null)
            return
        }
        CameraTraceHelper.logCaptureFinish()
        CoroutineScopes.getIoScope().launch {
            val config = cameraSettings as? ChicCameraConfig ?: return@launch
            // The unprocessed frame is saved as an extra file, separate from the processed result
            // below.
            if (AppSwitches.isSaveOriginalEnabled && originalBitmap != null) {
                CaptureSaveManager.saveBitmap(
                    originalBitmap,
                    ChicNameHelper.createOriginalImageName(),
                    StoragePaths.getCameraSaveDir(),
                    false
                )
            }
            // Decides whether the frame goes through the ImageHubProcessor pipeline;
            // getEffectBitmap computes the same two flags again to configure that pipeline.
            val needFaceOptimize = CameraPrefs.isBeautySwitchOn &&
                    isNeedRemoveSpots(config.onlineConfig)
            val needDefocus = isNeedDefocus(config.onlineConfig)
            if (needFaceOptimize || needDefocus) {
                val processListener = object : ImageHubProcessor.ProcessListener() {
                    override fun onBitmapReady(bitmap: Bitmap?) {
                        super.onBitmapReady(bitmap)
                        // The preview is restarted on the main thread once processing delivers a
                        // bitmap; the save runs on the IO scope only when that bitmap is non-null.
                        MainThreadUtils.runOnMainThread {
                            cameraControlPanel.operator?.cameraHub
                                ?.startPreview()
                        }
                        if (null != bitmap) {
                            CoroutineScopes.getIoScope().launch {
                                onSaveImage(config, bitmap, rotation)
                            }
                        }
                    }
                }
                // The pipeline starts from the original frame, not the effect bitmap. When
                // viewCallback has no context, getEffectBitmap returns early and the listener is
                // not called, so no save or callback follows.
                getEffectBitmap(originalBitmap, null, config, viewCallback?.context,
                    processListener)
            } else {
                onSaveImage(config, effectBitmap, rotation)
            }
        }
    }

    private fun needsRotation(config: ChicCameraConfig): Boolean {
        // True only when online effects are supported and no secondary index is set, the same case
        // in which captureConfig leaves the capture orientation unset.
        return config.isSupportsOnlineEffects && config.mediaProcessParamConfig.isSecondaryIndexUnset()
    }

    private suspend fun onSaveImage(config: ChicCameraConfig, effectFrame: Bitmap, rotation: Int) {
        var content = effectFrame

        // 如果需要旋转保存且当前是横屏（90°或270°），则按 360 - 角度 旋转后保存
        if (needsRotation(config) && (rotation == 90 || rotation == 270)) {
            val rotated = TransformationUtils.rotateImage(content, 360 - rotation)
            // The incoming frame is recycled here, so only content may be used from this point on.
            content.recycle()
            content = rotated
        }

        val manager = CaptureSaveManager
        val path =
            manager.saveBitmap(
                content,
                ChicNameHelper.createImageName(),
                config.getOutputDir(),
                true
            )
        // A blank path from saveBitmap counts as failure; that false result and the blank path go
        // to onExportCompleted.
        val result = path.isNotBlank()

        if (result) {
            val outInfo = manager.buildPhotoConfirmInfo(path, rotation)
            outInfo.setSize(content.width, content.height)
            // When the material needs a charge, the result is only shown on the confirm screen; no
            // record is inserted and nothing is copied to the album here.
            if (MTSubHelper.needsCharge(config.shopMaterial)) {
                withContext(Dispatchers.Main) {
                    PreviewView.resolve(interfaceHelper.getImpl())
                        ?.showConfirmResult(outInfo, content)
                }
            } else {
                onInsertChicConfirmInfo(config, outInfo, content)
            }
        } else {
            withContext(Dispatchers.Main) {
                SaveResultCallback.resolve(interfaceHelper.getImpl())
                    ?.onExportCompleted(result, path, content)
            }
        }
    }

    suspend fun onInsertChicConfirmInfo(
        config: ChicCameraConfig,
        outputInfo: ChicConfirmInfo,
        bitmap: Bitmap?
    ) {
        // The insert returns the stored info, and its path and isVideo flag drive every later step
        // in this method.
        val info = ChicConfirmInfoModel.insertChicConfirmInfo(outputInfo)
        val path = info.path
        ConfirmDispatcher.dispatchConfirmWithBitmap(
            config,
            info,
            bitmap
        )
        if (info.isVideo) {
            // A video's info is kept in CaptureSaveManager, where videoSaveCallback can read it
            // later.
            CaptureSaveManager.setConfirmInfo(info)
        }
        withContext(Dispatchers.Main) {
            if (info.isVideo) {
                SaveResultCallback.resolve(interfaceHelper.getImpl())?.showConfirmInfo(info)
                // The video thumbnail is loaded as a square whose side is the normal_album_width
                // dimension; the share is reported as successful only if Glide returns a bitmap.
                val dimensionValue = ResourceUtils.getDimension(R.dimen.normal_album_width).toInt()
                GlideExt.loadBitmap(interfaceHelper.getImpl() as? Context, path, RequestOptions(), dimensionValue,
                    dimensionValue, object : BitmapConsumer {
                        override fun accept(bm: Bitmap?) {
                            SaveResultCallback.resolve(interfaceHelper.getImpl())
                                ?.onShareCompleted(bm != null, path, bm)
                        }
                    })
            } else {
                SaveResultCallback.resolve(interfaceHelper.getImpl())
                    ?.onExportCompleted(true, path, bitmap)
            }
        }
        // Copying to the system album happens after the UI has been notified and runs on the
        // caller's context, which is the IO scope on the paths shown here.
        val saveManager = CaptureSaveManager
        if (info.isVideo) {
            saveManager.saveVideoToAlbum(path, ChicNameHelper.createSystemVideoName())
        } else {
            saveManager.saveImageToAlbum(path, ChicNameHelper.createSystemImageName(),
                info.width, info.height)
        }
    }

    fun prepareCapture(videoBitrate: Long?) {
        val rotation = imageRotation
        val name = ChicNameHelper.createVideoName()
        val params = VideoRecorderService.RecordParams()
        params.fileName = name
        // An explicit value wins over the configured record length.
        params.bitrate = videoBitrate ?: cameraSettings.delay
        params.scale = 1.0f
        // toggleRecording(false) runs before the operator check, so without an operator the call
        // stops here and no recording is started.
        toggleRecording(false)
        val device = cameraControlPanel.operator ?: return
        params.saveSize = device.previewSize
        val scaledSize = device.scaledPreviewSize
        params.scaleSize = Size(
            scaledSize.width,
            scaledSize.height
        )
        params.targetSize = Size(
            scaledSize.width,
            scaledSize.height
        )
        // Without a focus area the crop covers the whole frame in normalised 0..1 coordinates.
        params.cropRect = focusArea ?: RectF(0f, 0f, 1f, 1f)
        params.rotation = rotation
        startSimpleVideoRecording(params, rotation)
    }

    /**
     * Builds a new AspectRatioCameraConfig around the panel and the settings' preview config on
     * every read.
     */
    override val previewParamConfig: Any?
        get() = AspectRatioCameraConfig(cameraControlPanel,
            cameraSettings.previewParamConfig)

    override val imageRotation: Int
        get() {
            val config = cameraSettings as? ChicCameraConfig ?: return super.imageRotation
            // A set primary index overrides the base rotation; with no ChicCameraConfig or an
            // unset index, the base value is used.
            if (!config.mediaProcessParamConfig.isPrimaryIndexUnset()) {
                return config.mediaProcessParamConfig.primaryIndex
            }
            return super.imageRotation
        }

    override fun captureConfig(): CaptureRequest.Options.Builder {
        val captureParams = super.captureConfig()
        val config = cameraSettings as? ChicCameraConfig
        if (config != null) {
            val mediaProcessParamConfig = config.mediaProcessParamConfig
            if (!mediaProcessParamConfig.isSecondaryIndexUnset()) {
                // The secondary index is treated as degrees: 0 or 180 gives PORTRAIT, while 90 or
                // 270 gives LANDSCAPE because 90 % 180 is 90.
                captureParams.setOrientation(if (mediaProcessParamConfig.secondaryIndex % 180 == 0)
                    CaptureRequest.Options.CaptureOrientation.PORTRAIT else CaptureRequest.Options.CaptureOrientation.LANDSCAPE)
            }
            if (CameraPrefs.isMuteCameraSound) {
                captureParams.setPlaySound(false)
            }
        }
        return captureParams
    }

    suspend fun getEffectBitmap(
        bitmap: Bitmap?,
        savedInstanceState: Bundle?,
        cameraSettings: ChicCameraConfig,
        context: Context?,
        listener: ImageHubProcessor.ProcessListener
    ) {
        if (context == null) {
            return
        }
        withContext(Dispatchers.Main) {
            if (imageHub == null) {
                imageHub = createMediaSession(savedInstanceState, context)
            }
            // The hub is stopped before the new listener is installed, and both steps run on the
            // main thread before native processing starts.
            imageHub?.stop()
            imageHub?.setListener(listener)
        }
        val needFaceOptimize = CameraPrefs.isBeautySwitchOn &&
                isNeedRemoveSpots(cameraSettings.onlineConfig)
        val needDefocus = isNeedDefocus(cameraSettings.onlineConfig)

        // The native callback pushes the face mask only when one exists, then sets the segment
        // mask, loads the effect image and recycles it, then refreshes. The result arrives later
        // through the listener's onBitmapReady.
        NativeBitmapProcessorUtil.processResultNativeBitmap(bitmap,
            needFaceOptimize,
            needDefocus
        ) { mask, segmentMask, effectBitmap ->
            mask?.let {
                imageHub?.pushBitmapMask(it, true)
            }
            imageHub?.updateSegmentMask(segmentMask)
            imageHub?.loadBitmap(effectBitmap?.image, null, true, false, -1)
            effectBitmap?.recycle()
            imageHub?.refresh()
        }
    }

    override fun onVideoRecordSuccess(
        path: String,
        width: Int,
        height: Int,
        rotation: Int,
        duration: Long
    ) {
        super.onVideoRecordSuccess(path, width, height, rotation, duration)
        // The duration reaches the UI before the save strategy runs on the IO scope.
        SaveResultCallback.resolve(interfaceHelper.getImpl())?.setDuration(duration)
        CoroutineScopes.getIoScope().launch {
            val config = cameraSettings as? ChicCameraConfig
            if (config != null) {
                val oldPath = path
                // The saved video gets a fresh name in the configured output directory. The
                // recorded file at oldPath is passed to saveMedia as MediaInfo, together with the
                // recorded size and duration.
                val newPath = config.getOutputDir() + File.separator + ChicNameHelper
                    .createVideoName()
                val outputInfo = CaptureSaveManager.buildVideoConfirmInfo(
                    newPath,
                    rotation
                )
                outputInfo.setSize(width, height)
                outputInfo.duration = duration
                CaptureSaveManager.setConfirmInfo(outputInfo)
                CaptureSaveManager.runSaveStrategy(
                    config.saveMedia(
                        viewCallback?.context as? Activity,
                        1,
                        MediaInfo(
                            oldPath,
                            2,
                            duration,
                            outputInfo.width,
                            outputInfo.height
                        ),
                        newPath,
                        duration
                    ),
                    videoSaveCallback
                )
            }
        }
    }
}
