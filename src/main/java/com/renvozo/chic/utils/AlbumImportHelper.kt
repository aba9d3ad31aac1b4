/*
 * Drives an import of album pictures and videos through a caller-supplied Callback, tracking
 * progress and failures. startImport resets every counter and moves the list into a private queue,
 * and nothing runs until the caller calls advance. In modes 1 and 2 advance hands the whole queue
 * over in one call; otherwise it pops one item at a time to processPicture or processVideo.
 * Per-item progress comes back through setPictureProgress or setVideoProgress, advance or
 * onHandleFail moves on, and finishImport fires once the queue is empty. A companion slot passes
 * one list along for a single take.
 */
package com.renvozo.chic.utils

import android.graphics.Bitmap
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumImportHelper(val callback: Callback) {
    private var totalCount = 1
    private var pictureProgress = 0
    var pictureCount = 0
    var videoCount = 0
    private var videoProgress = 0
    /**
     * Sum of every item's 0..100 progress; divided by progressDenominator it gives the overall
     * percent.
     */
    private var progressSum = 100
    private var progressDenominator = 1
    private var videoFailCount = 0
    /**
     * 1 and 2 process the whole queue in one callback; any other value goes item by item.
     */
    private var mode = 0
    private var pictureFailCount = 0
    var currentIndex = -1
    /**
     * Set true by startImport and false as soon as any item fails.
     */
    var isInitialState = true
    var currentMedia: AlbumMedia? = null
    private val pendingMedia = ArrayList<AlbumMedia>()

    fun getTotalCount() = totalCount
    fun getMode() = mode
    fun getFailCount(): Int {
        return videoFailCount + pictureFailCount
    }

    /**
     * Truncating division: with 4 items, two finished at 100 and the third at 50, progressSum is
     * 250 and the result is 62.
     */
    fun getProgressPercent(): Int {
        return (progressSum * 1f / progressDenominator).toInt()
    }

    fun getPictureRemainingCount(): Int {
        return pictureCount - pictureFailCount
    }

    fun getVideoRemainingCount(): Int {
        return videoCount - videoFailCount
    }

    /**
     * Adds only the change since the last report, so each item contributes at most 100 to
     * progressSum; the per-item value is reset to 0 before the next item starts.
     */
    fun setPictureProgress(pictureProgress: Int) {
        progressSum += (pictureProgress - this.pictureProgress)
        this.pictureProgress = pictureProgress
        callback.onProgressChanged(getProgressPercent())
    }

    fun setVideoProgress(videoProgress: Int) {
        progressSum += (videoProgress - this.videoProgress)
        this.videoProgress = videoProgress
        callback.onProgressChanged(getProgressPercent())
    }

    private fun isPendingEmpty() = pendingMedia.isEmpty()

    /**
     * Does nothing on an empty list. The caller's list is emptied after its items are copied into
     * the queue.
     */
    fun startImport(albumMediaList: MutableList<AlbumMedia>, mode: Int) {
        if (albumMediaList.isEmpty()) return
        pictureProgress = 0
        videoProgress = 0
        currentIndex = -1
        totalCount = albumMediaList.size
        progressDenominator = albumMediaList.size
        progressSum = 0
        pictureFailCount = 0
        videoFailCount = 0
        pictureCount = 0
        videoCount = 0
        albumMediaList.forEach {
            if (it.isPicture()) pictureCount++ else videoCount++
        }
        isInitialState = true
        this.mode = mode
        // list modes report progress as a whole
        if (mode == 1 || mode == 2) {
            // With a denominator of 1, the batch's own 0..100 progress is the overall percent
            // directly.
            progressDenominator = 1
        }
        pendingMedia.clear()
        pendingMedia.addAll(albumMediaList)
        albumMediaList.clear()
    }

    private suspend fun handlePendingList() {
        // Copies and clears the queue first, so the next advance in list mode finds it empty and
        // finishes the import.
        val temp = ArrayList<AlbumMedia>()
        temp.addAll(pendingMedia)
        pendingMedia.clear()
        if (temp.isEmpty()) {
            callback.finishImport()
            return
        }
        pictureProgress = 0
        videoProgress = 0
        when (mode) {
            1 -> callback.processList(temp)
            2 -> callback.processPuzzleList(temp)
        }
    }

    private suspend fun handleDefaultNext() {
        currentMedia = pendingMedia.removeFirstOrNull()
        val media = currentMedia
        if (media == null) {
            callback.finishImport()
            return
        }
        // A null path is treated like an empty one: the item is reported failed with a NO_PATH
        // reason and the next item starts at once.
        val path = media.imagePath ?: ""
        pictureProgress = 0
        videoProgress = 0
        if (path.isNotEmpty()) {
            if (media.isVideo()) {
                callback.processVideo(media, path)
            } else {
                callback.processPicture(media, path)
            }
        } else {
            isInitialState = false
            val from = if (media.isPicture()) {
                ProgressErrorFrom.FROM_PICTURE_NO_PATH
            } else {
                ProgressErrorFrom.FROM_VIDEO_NO_PATH
            }
            callback.onMediaFailed(media, currentIndex, from)
            advance()
        }
    }

    suspend fun advance() {
        // currentIndex starts at -1, so the first item gets index 0.
        currentIndex++
        if (mode == 1 || mode == 2) {
            handlePendingList()
        } else {
            handleDefaultNext()
        }
    }

    fun onHandleFail(from: ProgressErrorFrom, handleNext: Boolean = true) {
        isInitialState = false
        when (from) {
            ProgressErrorFrom.FROM_PICTURE_FAIL, ProgressErrorFrom.FROM_PICTURE_NO_PATH -> {
                pictureFailCount++
            }
            ProgressErrorFrom.FROM_VIDEO_FAIL, ProgressErrorFrom.FROM_VIDEO_CANCEL, ProgressErrorFrom.FROM_VIDEO_NO_PATH -> {
                videoFailCount++
            }
            ProgressErrorFrom.FROM_PUZZLE_ERROR -> {
                // A puzzle error counts every picture as failed, so getPictureRemainingCount drops
                // to 0.
                pictureFailCount = pictureCount
            }
        }
        // The rest continues asynchronously on the scope from CoroutineScopes.getIoScope(), so
        // onHandleFail returns before the next item starts. With handleNext false the import ends
        // even if items remain.
        CoroutineScopes.getIoScope().launch {
            if (isPendingEmpty() || !handleNext) {
                callback.finishImport()
                return@launch
            }
            // Tops up the failed item to 100 so the overall percent keeps moving; an item that
            // reported no progress yet adds nothing.
            if (pictureProgress > 0) {
                setPictureProgress(100)
            }
            if (videoProgress > 0) {
                setVideoProgress(100)
            }
            callback.onMediaFailed(currentMedia, currentIndex, from)
            advance()
        }
    }

    suspend fun handleVipThemeConfirm(info: ChicConfirmInfo, bitmap: Bitmap) {
        // Sets the sum to 100 and reports it as is, not divided by progressDenominator, so 100
        // percent is shown before the confirm callback runs on the main dispatcher.
        progressSum = 100
        withContext(Dispatchers.Main) {
            callback.onProgressChanged(progressSum)
            callback.confirmVipTheme(info, bitmap)
        }
    }

    /**
     * 回调
     */
    interface Callback {
        /**
         * 处理多张图
         */
        suspend fun processList(list: List<AlbumMedia>) {}

        /**
         * 处理拼图
         */
        suspend fun processPuzzleList(list: List<AlbumMedia>) {}

        /**
         * 处理单张图
         */
        suspend fun processPicture(media: AlbumMedia, path: String) {}

        /**
         * 处理单个视频
         */
        suspend fun processVideo(media: AlbumMedia, path: String) {}

        /**
         * 进度改变
         */
        fun onProgressChanged(percent: Int)

        /**
         * 有媒体失败
         */
        suspend fun onMediaFailed(media: AlbumMedia?, index: Int, from: ProgressErrorFrom) {}

        /**
         * 处理结束
         */
        suspend fun finishImport()

        /**
         * vip主题确认
         */
        suspend fun confirmVipTheme(info: ChicConfirmInfo, bitmap: Bitmap)
    }

    /**
     * 失败类型
     */
    enum class ProgressErrorFrom {
        FROM_VIDEO_CANCEL, FROM_VIDEO_FAIL, FROM_PICTURE_FAIL,
        FROM_PICTURE_NO_PATH, FROM_VIDEO_NO_PATH,
        FROM_PUZZLE_ERROR
    }

    companion object {
        /**
         * One-shot slot shared by all instances: takePendingMedia returns the stored list and
         * clears it, so a second call returns null.
         */
        private var pendingMediaList: List<AlbumMedia>? = null
        fun setPendingMedia(albumMediaList: List<AlbumMedia>) {
            pendingMediaList = albumMediaList
        }

        fun takePendingMedia(): List<AlbumMedia>? {
            val result = pendingMediaList
            pendingMediaList = null
            return result
        }
    }
}
