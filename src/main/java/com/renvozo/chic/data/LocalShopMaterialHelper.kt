/*
 * Decides whether a shop material needs downloading, checks the network and version before any
 * download, and recognises particular materials by id. localShopMap marks ids treated as local,
 * and those ids bypass the version-range check. onShopMaterialDownload calls
 * checkNetWorkAndVersion and, when it passes, hands the material's group to GroupDownloader.
 */
package com.renvozo.chic.data

import android.app.Activity
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.callbackimpl.CommonUIHelper
import com.renvozo.chic.downloader.group.GroupDownloader
import com.renvozo.chic.host.ChicDialogHost
import com.renvozo.chic.net.NetworkUtil
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.utils.VersionUtils
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.ui.toast.ToastUtils

object LocalShopMaterialHelper {

    /**
     * Keys are the material ids treated as local; nothing here reads the Int values.
     */
    private val localShopMap = mutableMapOf<String, Int>()

    init {
        localShopMap[ChicCameraId.CHIC_CAMERA_ID_CAPSULE] = 7
        localShopMap[ChicCameraId.CHIC_CAMERA_ID_CAPSULE_2] = 7
    }

    fun getDefaultLocalMaterialId(): String {
        return ChicCameraId.CHIC_CAMERA_ID_CAPSULE_2
    }

    fun isShopMaterialLocal(materialId: String): Boolean {
        return localShopMap.containsKey(materialId)
    }

    /**
     * Returns false when the material is already usable and nothing was done. Returns true when a
     * download was needed, even when the checks stopped it from starting.
     */
    fun onShopMaterialDownload(material: ShopMaterial, activity: Activity?): Boolean {
        if (material.canUse()) {
            return false
        }
        if (checkNetWorkAndVersion(material, activity)) {
            GroupDownloader.getInstance().downloadManually(material.group)
        }
        return true
    }

    fun checkNetWorkAndVersion(material: ShopMaterial, activity: Activity?): Boolean {
        // The network is checked first, so an offline user sees the network toast rather than an
        // upgrade prompt.
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.getBaseApplication())) {
            CommonUIHelper.showNetworkErrorToast()
            return false
        }

        // Local materials skip the version range check. A material outside this app's version
        // range is not downloaded: the screen's dialog host offers the upgrade.
        if (!isShopMaterialLocal(material.materialId) && !VersionUtils.isVersionInRange(material.maxVersion, material.minVersion)) {
            ChicDialogHost.resolve(activity)?.showUpgradeDialog()
            return false
        }

        // An empty zipUrl still returns true. When the net-environment flag is on, the empty url
        // is only reported by toast and log, and the download is not blocked.
        if (material.zipUrl.isNullOrEmpty()
                && AppSwitches.isNetEnvironmentFlag()) {
            ToastUtils.showToast("url为空，无法下载 $material")
            Debug.c("url为空，无法下载 $material")
        }
        return true
    }


    fun isLiveLog(materialId: String): Boolean {
        return materialId == ChicCameraId.CHIC_CAMERA_ID_LIVE
    }

    fun isLofi(materialId: String): Boolean {
        return materialId == ChicCameraId.CHIC_CAMERA_ID_LOFI
    }

    fun isSmartF(materialId: String): Boolean {
        return materialId == "10011"
    }

    fun isSmartB(materialId: String): Boolean {
        return materialId == "10012"
    }

    fun isSmartG(materialId: String): Boolean {
        return materialId == "10013"
    }

    /**
     * Matches the same three ids as isSmartF, isSmartB and isSmartG, written as literals.
     */
    fun isSmartSeries(materialId: String): Boolean {
        return materialId == "10011" || materialId == "10012" || materialId == "10013"
    }

    fun isMoonFilm(materialId: String): Boolean {
        return materialId == "10015"
    }

    fun isGlam(materialId: String): Boolean {
        return materialId == "10001"
    }

    fun isYamaMook(materialId: String): Boolean {
        return materialId == "10017"
    }

    fun isLofiOrLiveLog(materialId: String): Boolean {
        return isLofi(materialId) || isLiveLog(materialId)
    }

}
