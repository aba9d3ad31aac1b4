/*
 * Locates a guide video under a cache directory and, when auto-download is set, copies it there
 * from the app assets if it is not already present.
 */
package com.renvozo.chic.basecamera.config

import com.renvozo.chic.utils.FileCopier
import com.renvozo.chic.utils.StoragePaths
import com.renvozo.library.util.io.FileUtils
import java.io.File

class CameraGuideConfig(
    private val videoUrl: String,
    private val autoDownload: Boolean = false,
    val priority: Int = 0
) {
    /**
     * updateShopMaterial reassigns this, and localPath follows the change because it is rebuilt on
     * every read.
     */
    var cacheDir: String = StoragePaths.getBaseDir()

    val localPath: String
        get() = "$cacheDir${File.separator}$videoUrl"

    fun ensureLocal() {
        if (autoDownload) {
            val p = localPath
            if (!FileUtils.isFileExist(p)) {
                FileCopier.copyAssetToFile(videoUrl, p)
            }
        }
    }

    /**
     * Checks only whether the file exists, whatever autoDownload is.
     */
    fun isDownloaded(): Boolean {
        return File(localPath).exists()
    }
}
