/*
 * Clears and measures the app's internal and external cache directories, switching to the IO
 * dispatcher for the file work. Both public suspend functions include the external cache only
 * while external storage reports MEDIA_MOUNTED. Sizes are summed recursively and then turned into
 * a K/M/G text by formatSize.
 */
package com.renvozo.chic.setting

import android.content.Context
import android.os.Environment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object CacheDataManager {

    suspend fun clearAllCache(context: Context): Boolean = withContext(Dispatchers.IO) {
        var isAllCacheClear = true
        //清空内置存储cache
        context.cacheDir.apply {
            // Deletes the cache directory's contents and then the directory itself.
            isAllCacheClear = CacheDataManager.deleteRecursively(this)
        }
        //清空外置存储cache
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            context.externalCacheDir.apply {
                isAllCacheClear = CacheDataManager.deleteRecursively(this)
            }
        }
        isAllCacheClear
    }

    suspend fun getTotalCacheSize(context: Context): String = withContext(Dispatchers.IO) {
        val cacheSize = CacheDataManager.calculateSize(context.cacheDir) +
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            CacheDataManager.calculateSize(context.externalCacheDir)
        } else {
            0
        }
        CacheDataManager.formatSize(cacheSize)
    }

    /**
     * Works depth-first: the children go before their parent. It stops at the first child that
     * cannot be deleted, returns false and leaves that child's later siblings in place.
     */
    private fun deleteRecursively(file: File?): Boolean {
        if (file?.isDirectory == true) {
            file.list()?.forEach {
                if (!deleteRecursively(File(file, it))) {
                    return false
                }
            }
        }

        // Runs once the directory is empty, or at once for a plain file; a null file gives false.
        return file?.delete() ?: false
    }

    /**
     * Counts only file lengths, not the entries of the directories themselves. An exception is
     * logged and the total gathered up to that point is returned.
     */
    private fun calculateSize(file: File?): Long {
        var size = 0L
        if (file != null) {
            try {
                val fileList = file.listFiles()
                if (fileList != null) {
                    fileList.forEach { innerFile ->
                        size +=
                            if (innerFile.isDirectory) {
                                calculateSize(innerFile)
                            } else {
                                innerFile.length()
                            }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return size
    }

    // Sizes below 1 KB yield an empty string
    fun formatSize(size: Long): String {
        val kb = 1024L
        val m: Long = kb * kb
        val g: Long = kb * kb * kb
        var sizeString = ""
        when {
            size < kb -> return sizeString
            size < m -> {
                // For example, 1536 bytes gives 1536 / 1024 = 1.5, which "%.0f" rounds half-up to
                // "2K".
                sizeString = String.format("%.0f", size * 1.0f / kb) + "K"
            }
            size < g -> {
                // For example, 1572864 bytes gives 1.5 MB, shown as "1.50M" with the default
                // locale's decimal separator.
                sizeString = String.format("%.2f", size * 1.0f / m) + "M"
            }
            else -> {
                sizeString = String.format("%.2f", size * 1.0f / g) + "G"
            }
        }
        return sizeString
    }
}
