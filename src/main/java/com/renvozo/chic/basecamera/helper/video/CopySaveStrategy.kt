/*
 * Saves a recorded video from a source path to an output path as one save strategy, moving or
 * copying the file off the calling thread and then reporting the outcome. start posts initial
 * progress and runs the transfer on the IO coroutine scope. It registers a successful output with
 * the callback and the media scanner, then switches to the main thread to fire either a
 * segment-ready or a state-changed callback. The copy path tries a direct channel copy first and,
 * under scoped storage, falls back to writing through a MediaStore insert. Every transfer reports
 * through a CopyResult whose success flag drives the callbacks.
 */
package com.renvozo.chic.basecamera.helper.video

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.provider.MediaStore
import android.text.TextUtils
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.utils.DirUtils
import com.renvozo.chic.utils.MyPro
import com.renvozo.chic.utils.StoragePaths
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.io.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import java.nio.channels.FileChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CopySaveStrategy(
    src: String,
    dst: String,
    input: VideoInput?
) : BaseVideoSaveStrategy(src, dst) {

    /**
     * Fixed at true, so start takes the rename branch and copyVideo is not reached from there.
     */
    private val useCopy = true

    /**
     * Progress value 1 is posted synchronously before the background work begins. The final
     * callback always arrives on the main thread, whether the source is missing, the transfer
     * fails or it succeeds.
     */
    override fun start() {
        super.start()
        callback?.onProgressChanged(taskId, 1)

        CoroutineScopes.getIoScope().launch {
            val startTime = System.currentTimeMillis()
            // An empty or missing source skips the transfer entirely and reports failure.
            if (!TextUtils.isEmpty(getSourcePath()) && FileUtils.isFileExist(getSourcePath())) {
                Debug.n("CopySaveStrategy", "saveVideo: 保存开始")
                // With useCopy true this moves the file, so after success the source no longer
                // exists at its old path.
                val copyResult = if (!useCopy) {
                    copyVideo(getSourcePath(), getOutputPath())
                } else {
                    renameFile(getSourcePath(), getOutputPath())
                }
                Debug.n(
                    "CopySaveStrategy",
                    "copyOriginVideo use time: ${System.currentTimeMillis() - startTime}"
                )
                Debug.d(
                    "CopySaveStrategy",
                    "拷贝视频 >>>>> save path: ${getOutputPath()} cost: ${System.currentTimeMillis() - startTime} ms"
                )
                if (!copyResult.getSuccess()) {
                    FileUtils.isFileExist(File(getOutputPath()).parent)
                    Debug.n(
                        "CopySaveStrategy",
                        "copyOriginVideo error: 直接拷贝视频-失败后原视频存在"
                    )
                    Debug.i("CopySaveStrategy", "Copy video failed!")
                } else {
                    // Only a successful transfer registers the output with the callback and the
                    // media scanner, and this happens before the main-thread notification.
                    callback?.checkSavePath(getOutputPath())
                    MyPro.scanMediaFile(getOutputPath())
                }

                withContext(Dispatchers.Main) { notifySaveState(copyResult.getSuccess()) }
            } else {
                Debug.n(
                    "CopySaveStrategy",
                    "copyOriginVideo error : 原视频异常不存在"
                )
                Debug.i("CopySaveStrategy", "Video file not exist!")

                withContext(Dispatchers.Main) { notifySaveState(false) }
            }
        }
    }

    /**
     * Success reports a segment sized from the file at the output path; failure reports state 1
     * instead.
     */
    private fun notifySaveState(success: Boolean) {
        if (success) {
            callback?.onSegmentReady(taskId, 1, VideoSize(getOutputPath()))
        } else {
            callback?.onStateChanged(taskId, 1)
        }
    }

    /**
     * Copies the source into a new MediaStore video entry rather than to dstPath itself; dstPath
     * only supplies the display name. Any exception, or a null insert URI or stream, yields an
     * unsuccessful result.
     */
    fun copyToPublicMedia(
        srcPath: String,
        dstPath: String
    ): CopyResult {
        val result = CopyResult()
        val relativePath: String = StoragePaths.getVideoRelativeDir()
        var os: OutputStream? = null
        var fis: FileInputStream? = null
        try {
            // The name is the text after the last slash, cut at its first dot, e.g.
            // "/a/b/clip.v1.mp4" gives "clip.v1.mp4" and then "clip". With no slash, lastIndexOf
            // returns -1, so the whole string is used.
            var displayName = dstPath.substring(dstPath.lastIndexOf("/") + 1)
            if (displayName.isNotEmpty()) {
                val sep = displayName.indexOf('.')
                if (sep > -1 && sep < displayName.length) {
                    displayName = displayName.substring(0, sep)
                }
            }

            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.n(
                    "CopySaveStrategy",
                    "copyPrivateToPublic srcPath:$srcPath, relativePath:$relativePath, displayName:$displayName"
                )
            }

            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName) // 组合出来文件名
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4") // 媒体类型
            values.put(MediaStore.MediaColumns.TITLE, displayName)
            // 此项API Q（29）以上才加入
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            val external = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

            val resolver: ContentResolver =
                BaseApplication.getApplication().contentResolver
            val insertUri = resolver.insert(external, values)
            fis = FileInputStream(File(srcPath))
            // insert can return null, in which case no stream is opened and the result is marked
            // unsuccessful with the null-stream message.
            os = if (insertUri != null) {
                resolver.openOutputStream(insertUri)
            } else {
                null
            }

            if (os != null) {
                // Copies in 4 KB chunks until read returns -1 at end of file; only a completed
                // loop marks success.
                val buffer = ByteArray(1024 * 4)
                var len: Int
                while (fis.read(buffer).also { len = it } != -1) {
                    // 使用OutputStream将数据写入该URI中
                    os.write(buffer, 0, len)
                }
                result.setSuccess(true)
            } else {
                result.setSuccess(false)
                result.setMessage("拷贝异常-URI方式：OutputStream is null")
            }
        } catch (e: Exception) {
            result.setSuccess(false)
            result.setMessage("拷贝异常-URI方式：$e")
            e.toString()
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.j("CopySaveStrategy", "copyPrivateToPublic exception.$e", e)
            }
            e.printStackTrace()
        } finally {
            try {
                fis?.close()
                os?.close()
            } catch (e: Exception) {
            }
        }
        return result
    }

    @SuppressLint("NewApi")
    fun copyVideo(srcPath: String, dstPath: String): CopyResult {
        var result = copyFile(File(srcPath), File(dstPath))
        if (!result.getSuccess()) {
            if (DirUtils.isScopedStorage()) {
                result = copyToPublicMedia(srcPath, dstPath)
            }
        }
        return result
    }

    /**
     * Holds only the success flag, starting false. setMessage stores nothing, so messages set by
     * the copy methods cannot be read back.
     */
    class CopyResult {
        private var success: Boolean = false

        fun getSuccess(): Boolean {
            return success
        }

        fun setMessage(msg: String){

        }

        fun setSuccess(success: Boolean) {
            this.success = success
        }

    }

    /**
     * Copies the whole source in one transferFrom call starting at position 0, with the source
     * size as the count; FileOutputStream creates or truncates dst first. Each channel is closed
     * in its own try, so a failure closing one still lets the other close.
     */
    private fun copyFile(src: File, dst: File): CopyResult {
        val result = CopyResult()
        var inChannel: FileChannel? = null
        var outChannel: FileChannel? = null
        try {
            inChannel = FileInputStream(src).channel
            outChannel = FileOutputStream(dst).channel
            outChannel.transferFrom(inChannel, 0, inChannel.size())
            result.setSuccess(true)
        } catch (e: Exception) {
            result.setSuccess(false)
            result.setMessage("拷贝异常：$e")
        } finally {
            try {
                inChannel?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                outChannel?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * Moves src to dst with File.renameTo, which reports failure by returning false rather than
     * throwing. An existing dst is never overwritten and makes the result fail, as does a missing
     * src.
     */
    private fun renameFile(src: String, dst: String): CopyResult {
        val result = CopyResult()
        try {
            val file = File(src)
            if (file.exists()) {
                val newFile = File(dst)
                if (!newFile.exists()) {
                    val success = file.renameTo(newFile)
                    result.setSuccess(success)
                } else {
                    result.setSuccess(false)
                    result.setMessage("新文件已存在:$dst")
                }
            } else {
                result.setSuccess(false)
                result.setMessage("原文件不存在:$src")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            result.setSuccess(false)
            result.setMessage("重命名文件异常:$e")
        }
        return result
    }

}
