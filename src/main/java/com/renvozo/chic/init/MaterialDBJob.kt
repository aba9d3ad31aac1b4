/*
 * Does all its work in the background job. It first deletes stale entries from the shop material
 * folder, then makes three network calls in order, loading the app config, the limited free VIP
 * data and the shop's online data. Each suspending call finishes before the next begins.
 */
package com.renvozo.chic.init

import com.renvozo.chic.app.MtApplication
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.net.FrameworkApi
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.shop.net.ShopApi
import com.renvozo.chic.utils.StoragePaths
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.io.FileUtils
import java.io.File

class MaterialDBJob(application: MtApplication) : BaseInitJob("MaterialDBJob", application) {
    override suspend fun doBGThreadJob(isMainProcess: Boolean, processName: String?) {
        deleteUnUseFile()
        onBgJobStart()
        bgMaterialAPIRequest()
        onBgJobEnd()
    }

    private suspend fun bgMaterialAPIRequest() {
        FrameworkApi.loadAppConfig()
        FrameworkApi.getLimitFreeVip()
        ShopApi.loadOnlineData()
    }

    /**
     * An entry survives only if its absolute path exactly equals some material's currentUnZipPath;
     * any other file or directory is deleted, directories through FileUtils.deleteDirectory.
     * Nothing happens when the folder does not exist.
     */
    private suspend fun deleteUnUseFile() {
        val db = ChicDB.db
        val materialList = db.shopMaterialDao().getMaterials()
        val allowedPath: MutableList<String> = mutableListOf()
        for (meta in materialList) {
            allowedPath.add(meta.currentUnZipPath)
        }
        val shopDir = File(StoragePaths.getShopMaterialDir())
        if (!shopDir.exists()) {
            return
        }
        val shopFiles = shopDir.listFiles()
        shopFiles.forEach {
            if (!allowedPath.contains(it.absolutePath)) {
                val result = if (it.isDirectory) FileUtils.deleteDirectory(it, true)
                else it.delete()
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.s("MaterialDBJob", "deleteUnUseFile result = $result deleteFile = ${it.absolutePath}")
                }
            }
        }
    }

    private fun onBgJobStart() {}

    private fun onBgJobEnd() {}
}
