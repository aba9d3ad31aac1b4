/*
 * Bundles the per-camera layout, button, guide, effect and preview settings, and stores per-camera
 * choices in preference helpers keyed by cameraName. Saving goes through saveMediaList, which asks
 * the RecordCallback for a recorder first and otherwise picks a copy or video-editor strategy. A
 * ShopMaterial applied through updateShopMaterial points the effect base path and the guide cache
 * directory at its unzip folder. The companion keeps a reassignable shared default instance.
 */
package com.renvozo.chic.basecamera.config

import android.app.Activity
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.guide.RecordCallback
import com.renvozo.chic.basecamera.helper.VideoEditorHelper
import com.renvozo.chic.basecamera.helper.video.CopySaveStrategy
import com.renvozo.chic.basecamera.helper.video.MTVideoEditorSaveStrategy
import com.renvozo.chic.basecamera.helper.video.VideoProgressListener
import com.renvozo.chic.basecamera.helper.video.VideoRecorder
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.basecamera.online.config.isClickToRecord
import com.renvozo.chic.basecamera.online.config.isVideoTheme
import com.renvozo.chic.data.LocalShopMaterialHelper
import com.renvozo.chic.data.bean.mediakit.MediaInfo
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.utils.StoragePaths
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.chic.utils.prefs.GuidePrefs
import com.renvozo.library.chic.camera.config.CameraConfig
import com.renvozo.library.chic.camera.config.PreviewParamConfig
import com.renvozo.library.media.camera.common.AspectRatio
import com.renvozo.library.util.io.FileUtils
import java.io.File

class ChicCameraConfig(
    val cameraName: String,
    val previewParamsConfig: PreviewParamConfig,
    val cameraResourceConfig: CameraLayoutConfig,
    val cameraButtonConfig: CameraButtonConfig,
    val cameraGuideConfig: CameraGuideConfig,
    val chicEffectConfig: EffectConfig,
    val mediaProcessParamConfig: IndexState,
    val fragmentFactory: CameraFragmentFinder,
    val isAutoStart: Boolean,
    val sourceMode: Int = 1,
    internal val chicCameraListener: RecordCallback = EmptyCameraCallback(),
    val extraConfig: ConfirmHandler? = null,
    val isSupportsOnlineEffects: Boolean = false,
    enabled: Boolean = true,
    delay: Long = 30049L,
    val isLongPressRecord: Boolean = false
) : CameraConfig(previewParamsConfig, enabled, delay) {

    var shopMaterial: ShopMaterial? = null
        private set
    /**
     * An empty string means the directory has not been computed yet, and getOutputDir fills it in
     * on first use.
     */
    private var outputDir: String = ""

    internal var onlineConfig: BaseCameraConfig? = null

    var sizeRatio = 0f

    var scaleRatio = 0f

    /**
     * When false, the fallback in saveMediaList goes through the video editor instead of a plain
     * copy.
     */
    var saveEnable = true

    /**
     * Empty until a material has been applied.
     */
    val unZipPath: String
        get() = shopMaterial?.currentUnZipPath ?: ""

    fun setFrontCamera(front: Boolean) {
        CameraPrefs.setFrontCamera(cameraName, front)
    }

    /**
     * Builds the photo directory plus cameraName on the first call, creating the folder if it is
     * absent, and then returns the cached string on every later call.
     */
    open fun getOutputDir(): String {
        if (outputDir.isEmpty()) {
            outputDir = StoragePaths.getChicPhotoDir() + File.separator + cameraName
            if (!FileUtils.isFileExist(outputDir)) {
                FileUtils.createDir(outputDir)
            }
        }
        return outputDir
    }

    open fun getSaveDir(): String {
        return getOutputDir()
    }

    /**
     * Wraps the single item in a list and delegates; mediaId defaults to 0.
     */
    fun saveMedia(
        activity: Activity?,
        mode: Int,
        mediaInfo: MediaInfo,
        savePath: String,
        mediaId: Long = 0L,
        progressListener: VideoProgressListener? = null
    ): VideoRecorder {
        return saveMediaList(activity, mode, mutableListOf(mediaInfo), savePath, mediaId, progressListener)
    }

    fun saveMediaList(
        activity: Activity?,
        mode: Int,
        mediaInfoList: MutableList<MediaInfo>,
        savePath: String,
        mediaId: Long,
        progressListener: VideoProgressListener?,
    ): VideoRecorder {
        // The listener gets the first chance, and a non-null recorder is returned as it is. Both
        // fallback strategies read only the first list entry, so an empty list throws here. For
        // example, mode 1 with saveEnable true copies the file, while mode 2 goes to the editor.
        return chicCameraListener.createVideoRecorder(this, activity, mode, mediaInfoList, savePath, mediaId, progressListener)
            // Without a listener result: plain copy, unless mode 2 or saving is disabled, which go through the video editor
            ?: if (mode != 2 && saveEnable) {
                val mediaInfo = mediaInfoList[0]
                CopySaveStrategy(mediaInfo.path, savePath, null)
            } else {
                val mediaInfo = mediaInfoList[0]
                // Progress is reported only on the editor path, because the copy strategy is given
                // null instead of progressListener.
                val params = VideoEditorHelper.createVideoProcessor(this)
                params.listener = progressListener
                MTVideoEditorSaveStrategy(mediaInfo.path, savePath, params)
            }
    }

    /**
     * Accepts the material only when none is set or the materialId matches, so a different
     * material never replaces the first one. Local materials are stored but do not redirect the
     * effect and guide paths.
     */
    internal fun updateShopMaterial(shopMaterial: ShopMaterial) {
        if (this.shopMaterial == null || this.shopMaterial?.materialId == shopMaterial.materialId) {
            this.shopMaterial = shopMaterial
            if (LocalShopMaterialHelper.isShopMaterialLocal(shopMaterial.materialId)) return
            chicEffectConfig.setBasePath(shopMaterial.currentUnZipPath + "/Effect/")
            cameraGuideConfig.cacheDir = shopMaterial.currentUnZipPath
        }
    }

    fun hasShopMaterial(): Boolean {
        return shopMaterial != null
    }

    /**
     * False when no online config is attached.
     */
    fun isSupportedOnline(): Boolean {
        return onlineConfig?.let { isClickToRecord(it) } ?: false
    }

    fun isDefaultSourceMode(): Boolean {
        return sourceMode == 0
    }

    /**
     * "capsule" and online cameras are never special. Any other camera needs the guide video on
     * disk plus either the stored guide flag or the global switch.
     */
    fun isSpecialCamera(): Boolean {
        return if (cameraName == "capsule" || isOnlineCameraName(cameraName)) {
            false
        } else {
            cameraGuideConfig.isDownloaded() && (GuidePrefs.isCameraGuideShown(cameraName) || AppSwitches.isCameraGuideEnabled)
        }
    }

    fun isOnlineCamera(): Boolean {
        return isOnlineCameraName(cameraName)
    }

    fun isOnlineEffect(): Boolean {
        return onlineConfig?.let { isVideoTheme(it) } ?: false
    }

    /**
     * Writes the guide flag that isSpecialCamera reads.
     */
    fun setSavedFlag(value: Boolean) {
        GuidePrefs.setCameraGuideShown(cameraName, value)
    }

    /**
     * Answered from the stored front-camera preference for this camera, with isAutoStart passed to
     * the lookup; no hardware is queried.
     */
    override val isAvailable: Boolean
        get() = CameraPrefs.isFrontCamera(cameraName, isAutoStart)

    companion object {

        // The shared default uses a 5:4 preview, an empty guide video and no auto-download;
        // because it is a var, callers can swap it.
        var instance: ChicCameraConfig = ChicCameraConfig(
            "default",
            PreviewParamConfig(AspectRatio("[AspectRatio 5:4]", 5f, 4f)),
            CameraLayoutConfig(
                R.layout.fragment_base_chic_camera,
                R.layout.fragment_base_top,
                R.layout.fragment_base_bottom,
                R.layout.fragment_base_preview,
                R.layout.fragment_base_video
            ),
            CameraButtonConfig(),
            CameraGuideConfig(videoUrl = "", autoDownload = false),
            EffectConfig(),
            IndexState(),
            CameraFragmentFinder("default"),
            isAutoStart = true
        )

        // Only the exact name "online" matches.
        fun isOnlineCameraName(chicCameraName: String): Boolean {
            return chicCameraName == "online"
        }
    }
}
