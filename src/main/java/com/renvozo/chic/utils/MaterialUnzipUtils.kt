/*
 * Extracts a zip archive into a folder and reports whether at least one regular file came out.
 * Entries stream one at a time through a shared 4096-byte buffer. Names containing "../" are
 * skipped, or end the extraction when the net-environment switch is on. Any error returns false,
 * and the stream is closed in finally.
 */
package com.renvozo.chic.utils

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.library.util.Debug.Debug
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object MaterialUnzipUtils {
    private const val TAG = "MaterialUtil"
    private const val BUFFER_SIZE = 4096

    /**
     * 单个文件解压方法
     *
     * @param zipFilePath 压缩包路径
     * @param destPath    目标文件夹
     *
     * @return 是否解压出了文件
     */
    fun unzip(zipFilePath: String?, destPath: String): Boolean {
        // A trailing slash is added so entry names can be appended directly; for example, "out"
        // and "a/b.png" give "out/a/b.png".
        var destPath = destPath
        if (!destPath.endsWith("/")) {
            destPath = "$destPath/"
        }

        var unzipSuccess = false
        var zis: ZipInputStream? = null
        try {
            zis = ZipInputStream(
                BufferedInputStream(
                    FileInputStream(
                        zipFilePath
                    )
                )
            )
            var ze: ZipEntry? = null
            val buffer = ByteArray(BUFFER_SIZE)
            var count = 0
            // Each nextEntry call positions the stream at that entry's data, which the inner loop
            // reads until -1; a null entry ends the loop.
            while (zis.nextEntry.also { ze = it } != null) {
                val zipEntryName: String? = ze!!.name
                // 检查zipEntryName是否合法
                if (zipEntryName != null && zipEntryName.contains("../")) {
                    Debug.i(TAG, "material unZip exception. file name contains '../' !")
                    if (AppSwitches.isNetEnvironmentEnabled()) {
                        // The Throwable handler below catches this exception, so it stops all
                        // further entries and makes the method return false.
                        throw RuntimeException("material unZip exception. file name contains '../' !")
                    }

                    continue
                }
                val file = File(destPath + zipEntryName)
                if (!ze!!.isDirectory) {
                    // unzip the file
                    unzipSuccess = true
                    val parent = file.parentFile
                    // Parent folders are created here for entries that arrive before their
                    // directory entry or have none; the mkdirs result is only logged.
                    if (!parent.exists()) {
                        val result = parent.mkdirs()
                        Debug.d(TAG, "parent.mkdirs result=$result")
                    }
                    // use closes the file even when a read or write throws, and an existing file
                    // at that path is overwritten.
                    BufferedOutputStream(FileOutputStream(file), BUFFER_SIZE).use { out ->
                        while (zis.read(buffer, 0, BUFFER_SIZE)
                                .also { count = it } != -1
                        ) {
                            out.write(buffer, 0, count)
                        }
                        out.flush()
                    }
                } else {
                    // create a directory
                    val result = file.mkdirs()
                    Debug.d(TAG, "file.mkdirs result=$result")
                }
                zis.closeEntry()
            }
        } catch (e: Throwable) {
            Debug.l(e)
            unzipSuccess = false
        } finally {
            try {
                if (zis != null) {
                    zis.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return unzipSuccess
    }
}
