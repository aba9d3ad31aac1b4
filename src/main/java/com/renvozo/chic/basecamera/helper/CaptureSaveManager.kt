/*
 * Holds shared save state and helpers for camera captures: an optional camera-config override, the
 * current confirm record, a bitmap-to-file saver, builders for ChicConfirmInfo records, and
 * copying of finished files into the system album. getCameraConfig returns the override when one
 * is set and otherwise asks ChicCameraConfigManager on each call, and both record builders read
 * it. Album saves go through MediaStoreSaver when DirUtils.isScoped is true; otherwise the file is
 * copied into a StoragePaths directory and the media library is refreshed. The result is reported
 * through FileSaveCallback, with type 1 for video and 2 for image. The state lives in plain object
 * fields shared by every caller in the process.
 */
package com.renvozo.chic.basecamera.helper

import android.graphics.Bitmap
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.basecamera.helper.video.VideoRecordListener
import com.renvozo.chic.basecamera.helper.video.VideoRecorder
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.DirUtils
import com.renvozo.chic.utils.FileUtils
import com.renvozo.chic.utils.MediaStoreSaver
import com.renvozo.chic.utils.MyPro
import com.renvozo.chic.utils.PictureSaver
import com.renvozo.chic.utils.StoragePaths
import com.renvozo.chic.utils.prefs.CameraPrefs
import java.io.File

object CaptureSaveManager {

    /**
     * Null until setConfirmInfo is called, and it can be read back only through getConfirmInfo.
     */
    private var currentConfirmInfo: ChicConfirmInfo? = null
    private var cameraConfig: ChicCameraConfig? = null

    fun getCameraConfig(): ChicCameraConfig {
        // When no config has been set, each call goes to
        // ChicCameraConfigManager.findConfig(). resetCameraConfig returns to this
        // behaviour.
        return cameraConfig ?: ChicCameraConfigManager.findConfig()
    }

    fun setCameraConfig(config: ChicCameraConfig?) {
        cameraConfig = config
    }

    fun resetCameraConfig() {
        cameraConfig = null
    }

    /**
     * 保存bitmap，成功返回保存路径，失败返回空串
     */
    fun saveBitmap(
        bitmap: Bitmap,
        picName: String,
        parentPath: String,
        forSaveAlbum: Boolean
    ): String {
        // For example, "dir" and "a.jpg" give "dir/a.jpg", as does "dir/" with "a.jpg".
        val fileSavePath = joinPath(parentPath, picName)
        // The cache flag is the inverse of forSaveAlbum and is passed straight to PictureSaver.
        val cache = !forSaveAlbum
        // A recycled bitmap returns "" before anything is written, which is the same result as a
        // failed save.
        if (bitmap.isRecycled) {
            return ""
        }

        val picSaverState = PictureSaver.saveBitmap(
            bitmap,
            fileSavePath,
            100,
            picName,
            cache
        )
        if (picSaverState.success) {
            // The media refresh runs only on a fully successful, non-album save. A save that
            // succeeds only partly still returns the path, but skips the refresh.
            if (picSaverState.isFullySuccessful && !forSaveAlbum) {
                MyPro.flushPhoto(fileSavePath, bitmap.width, bitmap.height)
            }
            return fileSavePath
        }
        return ""
    }

    fun buildPhotoConfirmInfo(path: String, time: Int): ChicConfirmInfo {
        // Photo records pass 0 in the third constructor argument, where buildVideoConfirmInfo
        // passes 1. materialId is set after construction and stays null when the config has no
        // shopMaterial.
        return ChicConfirmInfo(
            null,
            path,
            0,
            System.currentTimeMillis(),
            getCameraConfig().cameraName,
            time
        ).apply {
            this.materialId = getCameraConfig().shopMaterial?.materialId
        }
    }

    fun buildVideoConfirmInfo(path: String, time: Int): ChicConfirmInfo {
        return ChicConfirmInfo(
            null,
            path,
            1,
            System.currentTimeMillis(),
            getCameraConfig().cameraName,
            time
        ).apply {
            this.materialId = getCameraConfig().shopMaterial?.materialId
        }
    }

    private fun joinPath(parentPath: String, fileName: String): String {
        // Adds a separator only when parentPath lacks a trailing '/', so a path never gains a
        // doubled slash from this join.
        return if (parentPath.endsWith('/')) {
            parentPath + fileName
        } else {
            parentPath + "/" + fileName
        }
    }

    /**
     * 执行保存具体策略
     */
    fun runSaveStrategy(
        strategy: VideoRecorder,
        videoSaveCallback: VideoRecordListener
    ) {
        // The listener is attached before start so that any callback fired while starting reaches
        // it.
        strategy.setRecordListener(videoSaveCallback)
        strategy.start()
    }

    fun setConfirmInfo(info: ChicConfirmInfo?) {
        currentConfirmInfo = info
    }

    fun getConfirmInfo() = currentConfirmInfo

    interface FileSaveCallback {
        fun onSuccess(type: Int)

        fun onFailure(type: Int)
    }

    /**
     * 保存视频至相册
     *
     * @param path 视频路径
     * @param fileName 视频文件名
     * @param width 视频宽度
     * @param height 视频高度
     * @param onlySystemAlbum 为true时即使关闭了保存至相册开关也仍然保存
     * @param callback 文件保存成功/失败回调
     */
    fun saveVideoToAlbum(
        path: String,
        fileName: String,
        width: Int = -1,
        height: Int = -1,
        onlySystemAlbum: Boolean = false,
        callback: FileSaveCallback? = null
    ) {
        // When the album preference is off and the save is not forced, the method returns at once,
        // and the callback receives neither onSuccess nor onFailure.
        if (!CameraPrefs.isSaveToPhoneAlbum && !onlySystemAlbum) return
        val success = if (DirUtils.isScoped) {
            MediaStoreSaver.saveVideoToAlbum(path, fileName)
        } else {
            // The target path is the directory string followed directly by fileName; unlike
            // joinPath, no separator is added here.
            val to = StoragePaths.getVideoSaveDir() + fileName
            val success = FileUtils.copyFile(File(path), File(to))
            if (success) {
                //刷新系统媒体库
                MyPro.flushPhoto(to, width, height)
            }
            success
        }

        // Video saves report type 1 to the callback, and saveImageToAlbum reports type 2.
        if (success) {
            callback?.onSuccess(1)
        } else {
            callback?.onFailure(1)
        }
    }

    /**
     * 保存图片至相册
     *
     * @param path 图片路径
     * @param fileName 图片文件名
     * @param width 图片宽度
     * @param height 图片高度
     * @param onlySystemAlbum 为true时即使关闭了保存至相册开关也仍然保存
     * @param callback 文件保存成功/失败回调
     */
    fun saveImageToAlbum(
        path: String,
        fileName: String,
        width: Int = -1,
        height: Int = -1,
        onlySystemAlbum: Boolean = false,
        callback: FileSaveCallback? = null
    ) {
        // The same early return applies: no save happens and no callback fires when the preference
        // is off and the save is not forced.
        if (!CameraPrefs.isSaveToPhoneAlbum && !onlySystemAlbum) return
        val success = if (DirUtils.isScoped) {
            MediaStoreSaver.saveImageFileToAlbum(path, fileName, width, height)
        } else {
            // In this copy branch the refresh uses scanMediaFile, so width and height matter only
            // on the MediaStore path.
            val to = StoragePaths.getCameraSaveDir() + fileName
            val success = FileUtils.copyFile(File(path), File(to))
            if (success) {
                //刷新系统媒体库
                MyPro.scanMediaFile(to)
            }
            success
        }

        // Image saves report type 2 on both success and failure.
        if (success) {
            callback?.onSuccess(2)
        } else {
            callback?.onFailure(2)
        }
    }
}
