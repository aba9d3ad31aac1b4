/*
 * Copies an asset into a file path, creating missing parent directories and deleting any existing
 * file first. It returns true once the whole stream is copied and false on an IOException while
 * opening, reading or writing. Both streams are closed in finally, and errors from closing are
 * ignored.
 */
package com.renvozo.chic.utils

import com.renvozo.library.application.BaseApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class FileCopier {

    companion object {

        /**
         * Asset文件拷贝
         * @param input 原文件
         * @param output 目的文件
         */
        fun copyAssetToFile(input: String, output: String): Boolean {
            val file = File(output)
            // These setup steps run outside the try, so an IOException from createNewFile reaches
            // the caller instead of producing false.
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            if (file.exists()){
                file.delete()
            }
            file.createNewFile()
            var inputStream: InputStream? = null
            var os: FileOutputStream? = null
            try {
                inputStream = BaseApplication.getApplication().assets.open(input)
                os = FileOutputStream(file)
                val buffer = ByteArray(8192)
                var c = -1
                // Each pass reads up to 8192 bytes. c holds the count read, and -1 ends the loop.
                while (inputStream.read(buffer).also { c = it } != -1) {
                    os.write(buffer, 0, c)
                }
                return true
            } catch (e: IOException) {
                return false
            } finally {
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                }
                try {
                    // The output is flushed before it is closed. This runs after the return true
                    // above has been decided.
                    os?.flush();os?.close()
                } catch (e: IOException) {
                }
            }
        }

    }
}
