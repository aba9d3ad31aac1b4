/*
 * Manages temporary media files made for web views under the app work directory. Paths from
 * createTrackedFile are recorded per CommonWebView in webViewFiles and deleted together by
 * clearFiles, unless untrackFile has taken them out first. getTempPath returns paths that are not
 * tracked, in webview_media_tmp or webview_media_tmp_7. At startup, init sweeps both directories
 * on an IO coroutine. Methods that change webViewFiles are synchronized; the files themselves are
 * deleted off that lock.
 */
package com.renvozo.webview.core

import android.content.Context
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.io.FileUtils
import com.renvozo.library.util.io.StorageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.ArrayList
import java.util.HashMap

object FileCacheManager {

    /**
     * 只用于启动初始化
     */
    private var needsInit = true

    /**
     * WebView关联的生成文件，启动其生命周期会清理
     */
    private val webViewFiles = HashMap<CommonWebView, ArrayList<String>>()

    /**
     * 从WebView文件列表移除后的文件列表
     */
    private val removedFiles = arrayListOf<String>()

    fun init(context: Context) {
        if (needsInit) {
            needsInit = false
            GlobalScope.launch(Dispatchers.IO) {
                val workDir = StorageUtils.getWorkDir(context)
                val mediaTempDir = workDir + File.separator + "webview_media_tmp"

                // 删除临时图片文件
                val imagePickingDir =
                    File(StorageUtils.getWorkDir(context), "webview_temp_image")
                FileUtils.deleteDirectory(imagePickingDir, true)

                // 删除非7天过期的数据
                File(mediaTempDir).apply {
                    FileUtils.deleteDirectory(this, false)
                }
                // The age limit is 7*24*60*60*1000 = 604,800,000 ms, checked against each direct
                // child's last-modified time.
                File(workDir + File.separator + "webview_media_tmp_7")
                    .listFiles()
                    ?.forEach {
                        // 删除超过7天的文件
                        if (System.currentTimeMillis() - it.lastModified() > 7 * 24 * 60 * 60 * 1000L) {
                            it.delete()
                        }
                    }
            }
        }
    }

    @Synchronized
    fun untrackFile(commonWebView: CommonWebView, filePath: String) {
        // Taking the path out of the web view's list stops clearFiles from deleting it. A web view
        // or path that is not tracked is ignored.
        webViewFiles[commonWebView]?.let {
            if (it.remove(filePath)) {
                removedFiles.add(filePath)
            }
        }
    }

    @Synchronized
    fun clearFiles(commonWebView: CommonWebView) {
        // The entry leaves the map under the lock before the IO coroutine starts. Later calls for
        // the same web view therefore find nothing, and no synchronized method touches the list
        // being deleted.
        webViewFiles.remove(commonWebView)?.let { filePaths ->
            if (filePaths.isNotEmpty()) {
                GlobalScope.launch(Dispatchers.IO) {
                    filePaths.forEach {
                        File(it).delete()
                    }
                }
            }
        }
    }

    /**
     * 生成缓存图片文件的全路径，并加入到待清理列表
     * @param commonWebView 关联的WebView，可为空
     */
    fun createImagePath(
        commonWebView: CommonWebView?,
        extension: String = "jpg"
    ): String = createTrackedFile(commonWebView, "IMG_${System.currentTimeMillis()}.$extension")

    /**
     * 生成缓存视频文件的全路径，并加入到待清理列表
     * @param commonWebView 关联的WebView
     */
    fun createVideoPath(commonWebView: CommonWebView) = createTrackedFile(commonWebView, "MT_VID_${System.currentTimeMillis()}.mp4")

    /**
     * 生成关联WebView的缓存文件的全路径，并加入到待清理列表
     */
    @Synchronized
    fun createTrackedFile(commonWebView: CommonWebView?, filename: String): String {
        val mediaTempDir =
            StorageUtils.getWorkDir(BaseApplication.getApplication()) + File.separator + "webview_media_tmp"
        if (!FileUtils.isFileExist(mediaTempDir)) {
            FileUtils.createDir(mediaTempDir)
        }
        val path = mediaTempDir + File.separator + filename
        // Only an attached web view gets the path tracked. A null or detached one still receives
        // the path, but clearFiles will never delete it.
        commonWebView?.let { wv ->
            if (wv.isAttachedToWindow) {
                webViewFiles.getOrPut(wv) {
                    arrayListOf()
                }.add(path)
            }
        }
        return path
    }

    /**
     * 创建 7 天过期的文档保存地址
     */
    fun getTempPath(needKeeping: Boolean, filename: String): String {
        // needKeeping true gives <workDir>/webview_media_tmp_7/<filename>, which init prunes after
        // seven days. False gives <workDir>/webview_media_tmp/<filename>, which init hands to
        // deleteDirectory.
        val tmpDir = "webview_media_tmp${if (needKeeping) "_7" else ""}"
        val workDir = StorageUtils.getWorkDir(BaseApplication.getApplication())
        val downloadTempDir = workDir + File.separator + tmpDir
        if (!FileUtils.isFileExist(downloadTempDir)) {
            FileUtils.createDir(downloadTempDir)
        }
        return "${downloadTempDir}${File.separator}$filename"
    }
}
