/*
 * Tracks the confirm record of the latest capture and moves it between the database, album export
 * and import progress. onVideoSaveSuccess takes the record held by CaptureSaveManager and fills in
 * its size and duration on the IO scope. It then hands the record to onInsertChicConfirmInfo,
 * which stores it, dispatches it without a bitmap and, for videos, makes it
 * currentChicConfirmInfo. saveCurrentToAlbum and deleteCurrentChicConfirmInfo act on that current
 * record and do nothing while it is null.
 */
package com.renvozo.chic.basecamera.viewmodel

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.ConfirmDispatcher
import com.renvozo.chic.basecamera.helper.CaptureSaveManager
import com.renvozo.chic.basecamera.helper.ChicNameHelper
import com.renvozo.chic.basecamera.helper.VideoEditorHelper
import com.renvozo.chic.basecamera.helper.video.VideoSize
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.lifecycle.BaseViewModel
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.AlbumImportHelper
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.library.util.Debug.Debug
import kotlinx.coroutines.launch
import java.io.File

class BaseVideoViewModel : BaseViewModel() {

    // 已拍的所有图片
    val albumMediaList: MutableList<AlbumMedia> = mutableListOf()

    // 当前的图片流水记录
    var currentChicConfirmInfo: ChicConfirmInfo? = null

    /**
     * 拍摄完成后保存
     */
    private fun savePictureToAlbum(chicConfirmInfo: ChicConfirmInfo, callback: CaptureSaveManager.FileSaveCallback) {
        // The save runs on the IO scope and this method returns at once, so the outcome reaches
        // the caller only through callback.
        CoroutineScopes.getIoScope().launch {
            CaptureSaveManager.saveImageToAlbum(
                chicConfirmInfo.path,
                ChicNameHelper.createSystemImageName(),
                chicConfirmInfo.width,
                chicConfirmInfo.height,
                callback = callback
            )
        }
    }

    /**
     * 拍摄完成后保存
     */
    private fun saveVideoToAlbum(path: String, callback: CaptureSaveManager.FileSaveCallback) {
        CoroutineScopes.getIoScope().launch {
            CaptureSaveManager.saveVideoToAlbum(path, ChicNameHelper.createSystemVideoName(), callback = callback)
        }
    }


    /**
     * 取消后之前保存了现在删除
     */
    fun deleteCurrentChicConfirmInfo() {
        // Does nothing when no record is current; otherwise it deletes the database row first,
        // then the file at its path, and only logs the boolean from delete.
        currentChicConfirmInfo?.let {
            CoroutineScopes.getIoScope().launch {
                ChicConfirmInfoModel.deleteChicConfirmInfo(it)
                val delete = File(it.path).delete()
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d("BaseVideoViewModel", "file delete:" + delete + ",path:" + it.path)
                }
            }
        }
    }

    //录制完成保存录制信息
    suspend fun onInsertChicConfirmInfo(
        cameraConfig: ChicCameraConfig,
        albumImportHelper: AlbumImportHelper,
        it: ChicConfirmInfo,
        isFromCapture: Boolean
    ) {
        // Keeps the row read back from the database instead of the argument, so the steps below
        // see the stored values.
        var chicConfirmInfo = ChicConfirmInfoModel.insertChicConfirmInfo(it)

        //remove bitmap It takes up too much
        ConfirmDispatcher.dispatchConfirmWithBitmap(cameraConfig, chicConfirmInfo, null)
        // Only videos become current; a picture is inserted and dispatched but leaves
        // currentChicConfirmInfo and CaptureSaveManager's record unchanged.
        if (chicConfirmInfo.isVideo) {
            CaptureSaveManager.setConfirmInfo(chicConfirmInfo)
            currentChicConfirmInfo = chicConfirmInfo
        }

        // For captures, sets the progress of the matching kind to 100 before advancing
        // albumImportHelper.
        if (isFromCapture) {
            if (chicConfirmInfo.isVideo) {
                albumImportHelper.setVideoProgress(100)
            } else {
                albumImportHelper.setPictureProgress(100)
            }
            albumImportHelper.advance()
        }
    }

    /**
     * 应用内视频制作完成回调
     */
    fun onVideoSaveSuccess(
        cameraConfig: ChicCameraConfig,
        originSrcWidth: Int,
        originSrcHeight: Int,
        outputSize: VideoSize,
        albumImportHelper: AlbumImportHelper
    ) {
        val videoConfirmInfo = CaptureSaveManager.getConfirmInfo()
        // Returns without inserting anything when CaptureSaveManager holds no record.
        videoConfirmInfo ?: return
        CoroutineScopes.getIoScope().launch {
            // If either output dimension is zero or negative, the record keeps its existing size.
            if (outputSize.width > 0 && outputSize.height > 0) {
                videoConfirmInfo.setSize(outputSize.width, outputSize.height)
            }

            // A negative duration counts as unknown; the value from getVideoDuration is multiplied
            // by 1000, so 12 becomes 12000.
            if (videoConfirmInfo.duration < 0) {
                val duration = VideoEditorHelper.getVideoDuration(videoConfirmInfo.path)
                videoConfirmInfo.duration = duration * 1000
            }

            // Always passes true for isFromCapture, so import progress is set and advanced for
            // every saved video.
            onInsertChicConfirmInfo(cameraConfig, albumImportHelper, videoConfirmInfo, true)
        }
    }

    /**
     * Chooses video or picture export by isVideo; pictures also pass their width and height.
     */
    fun saveCurrentToAlbum(callback: CaptureSaveManager.FileSaveCallback) {
        currentChicConfirmInfo?.let {
            if (it.isVideo) {
                saveVideoToAlbum(it.path, callback)
            } else {
                savePictureToAlbum(it, callback)
            }
        }
    }
}
