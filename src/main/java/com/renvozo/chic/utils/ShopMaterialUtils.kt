/*
 * Installs a downloaded material. It empties or creates the unzip folder and extracts the saved
 * archive there. Then it updates the download state, use time and version fields, reparses the
 * config, saves the entity and deletes the archive. The return value is the entity's own legality
 * check, so a successful unzip can still return false.
 */
package com.renvozo.chic.utils

import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.library.util.io.FileUtils
import java.io.File

object ShopMaterialUtils {
    /**
     * 是否存在配置文件
     */
    fun hasConfigFile(material: ShopMaterial): Boolean {
        return FileUtils.isFileExist(material.configurationPath)
    }

    /**
     * 执行安装
     * 解压缩，同时检测版本，如果版本变化了，则修改状态
     */
    fun installMaterial(entity: ShopMaterial): Boolean {
        val savePath = entity.absoluteSavePath
        val unzipPath = entity.unzipPath
        // 准备解压目录
        if (FileUtils.isFileExist(unzipPath)) {
            FileUtils.deleteDirectory(File(unzipPath), false)
        } else {
            FileUtils.createDir(unzipPath)
        }

        // 解压缩，更新状态信息
        if (!MaterialUnzipUtils.unzip(savePath, unzipPath)) {
            // On unzip failure the entity is neither updated nor saved, and the archive is kept.
            return false
        }

        entity.setDownloadState(1)
        entity.recentUseTime = System.currentTimeMillis()
        // Only a version change adopts the new version and resets newDownloadState to 0.
        if (entity.currentZipVersion != entity.newZipVersion) {
            entity.currentZipVersion = entity.newZipVersion
            entity.newDownloadState = 0
        }
        entity.parseConfig(false)
        ChicDB.db.shopMaterialDao().updateMaterials(entity)

        // 删除临时的压缩包
        FileUtils.deleteFile(savePath)
        return entity.isFileLegal
    }

}
