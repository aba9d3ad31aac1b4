/*
 * Makes saved images visible to the gallery and checks external storage before writes. flushPhoto
 * moves work off the main thread and calls insertImageToMediaStore, which builds a ContentValues
 * row with fillImageValues and inserts it into the external images table. scanMediaFile is a
 * separate route that asks the media scanner to index an existing file. checkStorageAvailable
 * combines isSdCardMounted with hasEnoughSpace, which relies on getAvailableStorageSize returning
 * free space in KB, and shows the storage-full toast when either check fails.
 */
package com.renvozo.chic.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.os.StatFs
import android.provider.MediaStore
import android.text.TextUtils
import com.renvozo.chic.framework.R
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.io.FileUtils
import com.renvozo.library.util.ui.toast.ToastUtils
import java.io.File
import kotlinx.coroutines.launch

object MyPro {

    /**
     * 在主线程提示用户内存卡空间不足
     */
    private fun showSdCardFullTip() {
        // Routed through MainThreadUtils so callers do not have to be on the main thread
        // themselves.
        MainThreadUtils.runOnMainThread {
            showSdCardFullToast()
        }
    }

     private fun showSdCardFullToast() {
        ToastUtils.showToast(R.string.setting_sd_card_full)
    }



    // 在向存储器中保存图片时，必须让系统执行媒体库Media scanner，
    // 完成图片信息的保存，图库才会识别到该图片。
    fun scanMediaFile(path: String) {
        // Paths that do not exist are skipped; no completion callback is passed, so callers are
        // not told when indexing finishes.
        if (FileUtils.isFileExist(path)) {
            MediaScannerConnection.scanFile(
                BaseApplication.getApplication(),
                arrayOf(path), null, null
            )
        }
    }

    fun flushPhoto(
        path: String,
        picWidth: Int,
        picHeight: Int,
    ) {
        // Empty paths are ignored. On the main thread the insert is launched in the IO scope so
        // bounds decoding and the provider insert stay off the UI thread; elsewhere it runs
        // inline. The returned Uri is discarded in both branches.
        if (!TextUtils.isEmpty(path)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                CoroutineScopes.getIoScope().launch {
                    insertImageToMediaStore(
                        path,
                        BaseApplication.getApplication(),
                        picWidth,
                        picHeight
                    )
                }
            } else {
                insertImageToMediaStore(
                    path,
                    BaseApplication.getApplication(),
                    picWidth,
                    picHeight
                )
            }
        }
    }

    fun getAvailableStorageSize(path: String?): Long {
        var sizeKB = 0L
        try {
            // A null path makes File throw, which the catch turns into a 0 result. A missing
            // directory is created first because StatFs needs an existing path; if creation fails
            // the result is 0.
            val file = File(path)
            if (!file.exists()) {
                val rst = file.mkdirs()
                if (!rst) {
                    return 0
                }
            }
            //获取可用的block数量，总block数量
            val stat = StatFs(file.path)
            //获取系统block的大小
            val blockSize = stat.blockSizeLong
            val totalBlockCount = stat.blockCountLong
            val availableBlockCount = stat.availableBlocksLong
            // Free bytes divided by 1024 gives KB: 4096-byte blocks with 1000 available give
            // 4,096,000 bytes, or 4000 KB.
            val availableMemory = blockSize * availableBlockCount
            sizeKB = availableMemory / 1024
            Debug.a(
                "MyPro",
                "block大小:" + blockSize + ",block数目:" + totalBlockCount + ",总大小:" + blockSize * totalBlockCount / 1024 + "KB"
            )
            Debug.a(
                "MyPro",
                "可用的block数目：:" + availableBlockCount + ",剩余空间:" + sizeKB + "KB"
            )
        } catch (e: Exception) {
            Debug.a("MyPro", "SD卡不可用")
            Debug.b(e)
        }
        return sizeKB
    }

    fun insertImageToMediaStore(
        fpath: String,
        context: Context,
        picWidth: Int,
        picHeight: Int,
    ): Uri? {
        // The name is the text after the last slash; with no slash lastIndexOf gives -1, so the
        // whole path is used.
        val fName = fpath.substring(fpath.lastIndexOf("/") + 1)
        val picName = fName
        try {
            val values = ContentValues()
            values.put(MediaStore.Images.ImageColumns.TITLE, picName)
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, picName)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.MediaColumns.DATA, fpath)
            fillImageValues(fpath, values, picWidth, picHeight)
            // The provider client only confirms the images provider is reachable and is closed
            // before the insert; a null resolver, a missing provider or any exception yields null.
            val resolver = context.contentResolver ?: return null
            val provider = resolver.acquireContentProviderClient(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            ) ?: return null
            provider.close()
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: Exception) {
            Debug.v(e)
        }
        return null
    }

    fun hasEnoughSpace(path: String?, size: Int): Boolean {
        // Free space is in KB, so size counts units of 1024 KB: size 25 needs more than 25600 KB
        // free.
        return getAvailableStorageSize(path) > size * 1024
    }

    //内存是否充足
    fun checkStorageAvailable(path: String?): Boolean {
        // Both failures below show the same storage-full tip and return false.
        if (!isSdCardMounted()) {
            // SD卡未插入
            showSdCardFullTip()
            return false
        }
        if (!hasEnoughSpace(path, 25)) {
            // 空间不足
            showSdCardFullTip()
            return false
        }
        return true
    }

    fun isSdCardMounted(): Boolean {
        return android.os.Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    fun fillImageValues(
        fpath: String,
        values: ContentValues,
        picWidth: Int,
        picHeight: Int,
    ) {
        var realWidth = picWidth
        var realHeight = picHeight
        // Either dimension at -1 triggers a bounds-only decode that reads the size without
        // allocating pixels; if decoding fails, BitmapFactory leaves -1 in the out values, and
        // that is what gets stored.
        if (realWidth == -1 || realHeight == -1) {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            options.inSampleSize = 1
            BitmapFactory.decodeFile(fpath, options)
            realWidth = options.outWidth
            realHeight = options.outHeight
        }
        values.put(MediaStore.MediaColumns.WIDTH, realWidth)
        values.put(MediaStore.MediaColumns.HEIGHT, realHeight)
        // DATE_TAKEN is set only from Android Q on, using the current time rather than anything
        // read from the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        }
    }

}
